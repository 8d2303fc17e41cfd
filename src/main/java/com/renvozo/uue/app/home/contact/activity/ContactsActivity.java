/*
 * Hosts one ContactsFragment in container_fl and, on every onCreate, pairs it with a new
 * SearchFriendPresenter backed by a new ContactsModel.
 */
package com.renvozo.uue.app.home.contact.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.ContactsFragment;
import unnamed.ContactsModel;
import unnamed.SearchFriendPresenter;

public class ContactsActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        FragmentManager fm = getSupportFragmentManager();
        String ContactsTAG = "ContactsFragment";
        // After recreation the FragmentManager restores the tagged fragment, so finding it first
        // avoids adding a second copy; commitAllowingStateLoss does not throw if state was already
        // saved.
        ContactsFragment fragment = (ContactsFragment)fm.findFragmentByTag(ContactsTAG);
        if (fragment == null) {
            fragment = ContactsFragment.newInstance();
            fm.beginTransaction().add(R.id.container_fl, fragment, ContactsTAG).commitAllowingStateLoss();
        }
        // Runs for both new and restored fragments, and the activity keeps no reference to the
        // presenter.
        new SearchFriendPresenter(fragment, new ContactsModel());
    }
}
