/*
 * Shows the user's profile through a MyProfileFragment and connects it to a MyProfilePresenter
 * with a new ProfileRemoteDataSource.
 */
package com.renvozo.uue.app.me.myprofile.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.UserManager;
import unnamed.ProfileRemoteDataSource;
import unnamed.MyProfileFragment;
import unnamed.MyProfilePresenter;

public class MyProfileActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        FragmentManager fm = getSupportFragmentManager();
        String myProfileTAG = "MyProfileFragment";
        // Found by container id; the current user entity is read only when no fragment is there
        // yet.
        MyProfileFragment fragment = (MyProfileFragment) fm.findFragmentById(R.id.container_fl);
        if (fragment == null) {
            fragment = MyProfileFragment.newInstance(UserManager.getInstance().getUserEntity());
            fm.beginTransaction().add(R.id.container_fl, fragment, myProfileTAG).commit();
        }
        // Built on every onCreate, including after recreation, so a restored fragment also gets a
        // presenter.
        new MyProfilePresenter(fragment, new ProfileRemoteDataSource());
    }
}
