/*
 * Shows the notification permission guide by placing a guide fragment in its container and binding
 * an auto-start presenter to it with a privilege tip model.
 */
package com.renvozo.uue.app.settings.notifypermitguide.activity;

import android.os.Bundle;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.AutoStartPresenter;
import unnamed.PermitGuideFragment;
import unnamed.PrivilegeTipModel;

/**
 * 通知权限设置引导页面
 */
public class NotifyPermitGuideActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_permit_guide);

        PermitGuideFragment permitGuideFragment = (PermitGuideFragment) getSupportFragmentManager()
                .findFragmentById(R.id.notify_permit_guide_container_fl);

        // Created only on a fresh start; after recreation the restored fragment is reused.
        if (permitGuideFragment == null) {
            permitGuideFragment = PermitGuideFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.notify_permit_guide_container_fl, permitGuideFragment, "NotifyPermitGuideFragment").commit();
        }

        // Built on every onCreate, so a restored fragment gets a new presenter too.
        new AutoStartPresenter(permitGuideFragment, new PrivilegeTipModel());
    }

}
