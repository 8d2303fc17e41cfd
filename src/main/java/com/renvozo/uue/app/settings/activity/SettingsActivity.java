/*
 * Shows the settings screen by placing one settings fragment in the container, created only on a
 * fresh start.
 */
package com.renvozo.uue.app.settings.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.SettingsFragment;

public class SettingsActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        FragmentManager fm = getSupportFragmentManager();
        SettingsFragment fragment =
                (SettingsFragment) fm.findFragmentById(R.id.container_fl);

        // After recreation the fragment manager has already restored the fragment, so adding
        // another here would stack a duplicate.
        if (fragment == null) {
            fragment = SettingsFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.container_fl,
                            fragment,
                            "SettingsFragment")
                    .commit();
        }
    }

}
