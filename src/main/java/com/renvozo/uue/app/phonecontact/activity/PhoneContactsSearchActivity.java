/*
 * Shows the contact search screen. onCreate reuses or adds the search fragment, then builds a
 * presenter that pairs it with the shared PhoneContactManager instance, so the fragment must exist
 * before the presenter is made.
 */
package com.renvozo.uue.app.phonecontact.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.PhoneContactManager;
import unnamed.UserContactListPresenter;
import unnamed.PhoneContactsSearchFragment;

public class PhoneContactsSearchActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contacts_search);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looked up by tag rather than container id, so the tag used here has to match the one
        // given when the fragment is added below.
        PhoneContactsSearchFragment phoneContactsSearchFragment = (PhoneContactsSearchFragment) fragmentManager
                .findFragmentByTag("PhoneContactsSearchFragment");
        if (phoneContactsSearchFragment == null) {
            phoneContactsSearchFragment = PhoneContactsSearchFragment.newInstance();

            // commitAllowingStateLoss lets the add go through even after the activity's state was
            // saved, at the price that the add can be lost if the activity is later restored from
            // that state.
            fragmentManager.beginTransaction()
                    .add(R.id.container_fl, phoneContactsSearchFragment, "PhoneContactsSearchFragment")
                    .commitAllowingStateLoss();
        }

        new UserContactListPresenter(phoneContactsSearchFragment, PhoneContactManager.getInstance());
    }
}
