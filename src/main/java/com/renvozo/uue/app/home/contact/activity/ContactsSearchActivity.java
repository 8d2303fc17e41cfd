/*
 * Shows a single SearchFriendFragment in container_fl; unlike the contacts screen, no presenter is
 * created here.
 */
package com.renvozo.uue.app.home.contact.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.SearchFriendFragment;

public class ContactsSearchActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_search);
        FragmentManager fm = getSupportFragmentManager();
        String ContactsSearchTAG = "ContactsSearchFragment";
        // Reusing the fragment restored under this tag after recreation keeps a duplicate from
        // being stacked in the container.
        SearchFriendFragment fragment = (SearchFriendFragment) fm.findFragmentByTag(ContactsSearchTAG);
        if (fragment == null) {
            fragment = SearchFriendFragment.newInstance();
            fm.beginTransaction().add(R.id.container_fl, fragment, ContactsSearchTAG).commitAllowingStateLoss();
        }
    }
}
