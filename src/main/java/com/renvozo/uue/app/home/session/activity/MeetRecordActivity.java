/*
 * Puts one MeetRecordFragment in container_fl, found by tag or newly added, then hands it with
 * mContext to a new MeetRecordPresenter.
 */
package com.renvozo.uue.app.home.session.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.MeetRecordFragment;
import unnamed.MeetRecordPresenter;

public class MeetRecordActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_record);
        FragmentManager fm = getSupportFragmentManager();
        String TAG = "MeetRecordFragment";
        // A non-null result means the system restored the fragment after recreation; adding again
        // would put two in the container.
        MeetRecordFragment fragment = (MeetRecordFragment)fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = MeetRecordFragment.newInstance();
            fm.beginTransaction().add(R.id.container_fl, fragment, TAG).commitAllowingStateLoss();
        }
        new MeetRecordPresenter(mContext, fragment);
    }
}
