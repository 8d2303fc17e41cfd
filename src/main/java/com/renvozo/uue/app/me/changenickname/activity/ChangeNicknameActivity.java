/*
 * Shows a ChangeNicknameFragment built from the current user's entity in container_fl.
 */
package com.renvozo.uue.app.me.changenickname.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.UserManager;
import unnamed.ChangeNicknameFragment;

public class ChangeNicknameActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        FragmentManager fm = getSupportFragmentManager();
        String ChangeNicknameTAG = "ChangeNicknameFragment";
        // The lookup is by container id while the add below also sets a tag; a fragment restored
        // into container_fl is reused, and getUserEntity is read only when a new one is made.
        ChangeNicknameFragment fragment = (ChangeNicknameFragment) fm.findFragmentById(R.id.container_fl);
        if (fragment == null) {
            fragment = ChangeNicknameFragment.newInstance(UserManager.getInstance().getUserEntity());
            fm.beginTransaction().add(R.id.container_fl, fragment, ChangeNicknameTAG).commit();
        }
    }
}
