/*
 * Hosts the friend requests screen. It places a FriendRequestsFragment in container_fl, pairs it
 * with a FriendRequestsPresenter over a new FriendRequestsModel, and lets the fragment handle key
 * presses first.
 */
package com.renvozo.uue.app.friendrequests.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.FriendRequestsModel;
import unnamed.FriendRequestsFragment;
import unnamed.FriendRequestsPresenter;

/**
 * 好友请求页面。
 */
public class FriendRequestsActivity extends BaseAppCompatActivity {

    private FriendRequestsFragment mFriendRequestsFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_requests);

        Intent intent = getIntent();
        // A missing extra reads as false; the flag reaches the fragment only when a new one is
        // created below.
        boolean launchApp = intent.getBooleanExtra("extra_launch_from_scheme", false);

        // 加载Fragment
        final FragmentManager fragmentManager = getSupportFragmentManager();
        mFriendRequestsFragment =
                (FriendRequestsFragment) fragmentManager.findFragmentById(R.id.container_fl);
        // Whether restored or new, the fragment is given a fresh presenter each time onCreate
        // runs; the presenter is not kept in a field here.
        if (mFriendRequestsFragment == null) {
            mFriendRequestsFragment = FriendRequestsFragment.newInstance(launchApp);
            fragmentManager.beginTransaction()
                    .add(R.id.container_fl, mFriendRequestsFragment,
                            "FriendRequestsFragment")
                    .commit();
        }

        // 创建 Presenter
        new FriendRequestsPresenter(mFriendRequestsFragment, new FriendRequestsModel());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment field is set in onCreate, so key events after it find a fragment; a true
        // return skips the activity's default key handling.
        if (mFriendRequestsFragment.onKeyDown(keyCode, event)) {
            // Fragment 处理了该事件
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
