/*
 * Places one CommentRecordFragment in container_fl, reusing the one restored under its tag, and
 * then wires it to a CommentRecordPresenter.
 */
package com.renvozo.uue.app.home.session.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.CommentRecordFragment;
import unnamed.CommentRecordPresenter;

public class CommentRecordActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_record);
        FragmentManager fm = getSupportFragmentManager();
        String TAG = "CommentRecordFragment";
        CommentRecordFragment fragment = (CommentRecordFragment)fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = CommentRecordFragment.newInstance();
            fm.beginTransaction().add(R.id.container_fl, fragment, TAG).commitAllowingStateLoss();
        }
        // Runs for new and restored fragments alike, so each activity instance builds a fresh
        // presenter; mContext comes from the base activity and nothing here keeps the presenter.
        new CommentRecordPresenter(mContext, fragment);
    }
}
