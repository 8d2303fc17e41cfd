/*
 * Shows the phone contacts list. onCreate reuses or adds the list fragment in the container, then
 * pairs it with a presenter built from the application context and the shared PhoneContactManager
 * instance. The top-bar style comes from the launching intent and is only read when the fragment
 * is first created.
 */
package com.renvozo.uue.app.phonecontact.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.PhoneContactListPresenter;
import unnamed.PhoneContactManager;
import unnamed.PhoneContactsFragment;

public class PhoneContactsActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_contacts);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The lookup by container id finds a fragment the manager restored, so a recreated
        // activity does not stack a second list.
        PhoneContactsFragment phoneContactsFragment = (PhoneContactsFragment) fragmentManager.findFragmentById(R
                .id.container_fl);
        if (phoneContactsFragment == null) {
            // The style defaults to 0 when the intent has no "extra_top_bar_style", and it is only
            // passed on when a new fragment is made.
            int topBarStyle = getIntent().getIntExtra("extra_top_bar_style", 0);
            phoneContactsFragment = PhoneContactsFragment.newInstance(topBarStyle);
            fragmentManager.beginTransaction().add(R.id.container_fl, phoneContactsFragment, "PhoneContactsFragment")
                    .commit();
        }

        // 创建 Presenter
        new PhoneContactListPresenter(mContext.getApplicationContext(), phoneContactsFragment, PhoneContactManager
                .getInstance());

    }

}
