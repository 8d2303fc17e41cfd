/*
 * Hosts the phone-contacts guide screen. onCreate reuses or adds the guide fragment in the
 * container, and onKeyDown offers every key press to that fragment before the activity's own
 * handling.
 */
package com.renvozo.uue.app.phonecontact.guide;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.PhoneContactsGuideFragment;

public class PhoneContactsGuideActivity extends BaseAppCompatActivity {
    /**
     * Set in onCreate, which onKeyDown relies on having run, since it calls the fragment without a
     * null check.
     */
    PhoneContactsGuideFragment guideFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_contacts_guide);

        FragmentManager fragmentManager = getSupportFragmentManager();
        guideFragment = (PhoneContactsGuideFragment) fragmentManager.findFragmentById(R.id.container_fl);
        if (guideFragment == null) {
            guideFragment = PhoneContactsGuideFragment.newInstance();

            fragmentManager.beginTransaction().add(R.id.container_fl, guideFragment, "PhoneContactsGuideFragment")
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the fragment reports the key as handled, the activity's default handling, such as
        // back closing the screen, is skipped.
        if (guideFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
