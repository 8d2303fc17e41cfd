/*
 * Shows the friend verification message screen, passing the user from the launching intent to a
 * single fragment in the container.
 */
package com.renvozo.uue.app.searchforfriend.verify.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.FriendVerifyMessageFragment;

public class FriendVerifyMessageActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_verify_message);

        FragmentManager fm = getSupportFragmentManager();
        FriendVerifyMessageFragment fragment =
                (FriendVerifyMessageFragment) fm.findFragmentById(R.id.container_fl);
        // The extra is read only when no fragment was restored, so it is not read again after
        // recreation.
        if (fragment == null) {
            // If the intent has no user extra this is null, and null is passed on to the fragment.
            UserEntity user = getIntent().getParcelableExtra("user");
            fragment = FriendVerifyMessageFragment.newInstance(user);
            fm.beginTransaction()
                    .add(R.id.container_fl,
                            fragment,
                            "FriendVerifyMessageFragment")
                    .commit();
        }
    }
}
