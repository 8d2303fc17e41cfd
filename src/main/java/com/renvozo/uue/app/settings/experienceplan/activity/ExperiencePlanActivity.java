/*
 * Hosts the experience plan screen in a single fragment, found by tag or created with the
 * accept-view flag from the intent, and lets that fragment handle key presses.
 */
package com.renvozo.uue.app.settings.experienceplan.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.ExperiencePlanFragment;

public class ExperiencePlanActivity extends BaseAppCompatActivity {

    private ExperiencePlanFragment mPlanFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experienceplan);
        initPlanFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once a fragment is held, every key goes to it and its return value alone decides whether
        // the key is consumed; the activity default runs only when none exists.
        if (mPlanFragment != null) {
            return mPlanFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initPlanFragment() {
        mPlanFragment = (ExperiencePlanFragment) getSupportFragmentManager().findFragmentByTag(
                "ExperiencePlanFragment");
        if (mPlanFragment == null) {
            // Defaults to false when the launching intent lacks the extra.
            boolean extraShowAcceptView = getIntent()
                    .getBooleanExtra("extra_show_accept_view", false);
            mPlanFragment = ExperiencePlanFragment.newInstance(extraShowAcceptView);
            getSupportFragmentManager().beginTransaction().add(R.id.container_fl,
                    mPlanFragment, "ExperiencePlanFragment").commit();
        }
    }
}
