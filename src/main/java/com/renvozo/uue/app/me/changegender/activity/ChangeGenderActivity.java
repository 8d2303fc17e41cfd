/*
 * Hosts a ChangeGenderFragment and routes key presses to it, keeping the fragment in a field so
 * onKeyDown can reach it.
 */
package com.renvozo.uue.app.me.changegender.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.ChangeGenderFragment;

public class ChangeGenderActivity extends BaseAppCompatActivity {

    /**
     * Set by initFragment during onCreate to the restored or newly added fragment.
     */
    private ChangeGenderFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changegender);
        initFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the fragment exists its result is returned and super.onKeyDown is not called, so
        // the fragment alone decides whether the key is consumed.
        if (fragment != null) {
            return fragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        String TAG = "ChangeGenderFragment";
        fragment = (ChangeGenderFragment)fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = ChangeGenderFragment.newInstance();
            // Plain commit throws IllegalStateException if called after state is saved; here it
            // only runs from onCreate.
            fm.beginTransaction().add(R.id.container_fl, fragment, TAG).commit();
        }
    }
}
