/*
 * Shows a ClearCacheFragment inside container_fl, reusing the existing one when the activity is
 * recreated.
 */
package com.renvozo.uue.app.clearcache;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.ClearCacheFragment;

public class ClearCacheActivity extends BaseAppCompatActivity {

    public ClearCacheActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);

        FragmentManager fm = getSupportFragmentManager();

        // A restored fragment is found here, so a new one is added only on the first creation.
        ClearCacheFragment clearCacheFragment = (ClearCacheFragment) fm.findFragmentById(R.id.container_fl);
        if (clearCacheFragment == null) {
            clearCacheFragment = ClearCacheFragment.newInstance();
            fm.beginTransaction().add(R.id.container_fl, clearCacheFragment, "FeedbackFragment").commit();
        }
    }

}
