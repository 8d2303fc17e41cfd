/*
 * Shows the feedback screen by hosting a FeedbackFragment in the container_fl frame of its layout.
 */
package com.renvozo.uue.app.feedback;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.FeedbackFragment;

/**
 * 意见反馈页面。
 */
public class FeedbackActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        // 加载Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FeedbackFragment feedbackFragment = (FeedbackFragment) fragmentManager
                .findFragmentById(R.id.container_fl);
        // After recreation the FragmentManager has already restored the fragment into the
        // container, so a new one is added only when none is found; otherwise a second copy would
        // be stacked.
        if (feedbackFragment == null) {
            feedbackFragment = FeedbackFragment.newInstance();
            fragmentManager.beginTransaction()
                    .add(R.id.container_fl, feedbackFragment, "FeedbackFragment")
                    .commit();
        }
    }
}
