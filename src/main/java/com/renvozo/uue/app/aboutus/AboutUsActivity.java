/*
 * Shows the About Us screen by inflating a layout with a container and placing one AboutUsFragment
 * in it.
 */
package com.renvozo.uue.app.aboutus;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.AboutUsFragment;

public class AboutUsActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        FragmentManager fragmentManager = getSupportFragmentManager();
        AboutUsFragment aboutUsFragment =
                (AboutUsFragment) fragmentManager.findFragmentById(R.id.container_fl);
        // After recreation the manager has already restored the fragment into the container, so a
        // fragment is added only on first launch; adding again would stack a second copy.
        if (aboutUsFragment == null) {
            aboutUsFragment = AboutUsFragment.newInstance();
            fragmentManager.beginTransaction()
                    .add(R.id.container_fl, aboutUsFragment, "AboutUsFragment")
                    .commit();
        }
    }

}
