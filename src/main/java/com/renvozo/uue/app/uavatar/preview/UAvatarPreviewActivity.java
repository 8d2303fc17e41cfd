package com.renvozo.uue.app.uavatar.preview;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.unity.base.activity.BaseUnityActivity;

import unnamed.FileLogger;
import unnamed.ModelingDataManager;
import unnamed.UAvatarModelingFragment;
import unnamed.UAvatarPreviewPresenter;
import unnamed.UserManager;

/**
 * Hosts the avatar snapshot screen (the user's avatar in the Unity scene, captured, cropped and
 * uploaded as the profile photo) and binds its presenter. Started from My profile with the
 * avatar model in "extra_uavatar_model".
 */
public class UAvatarPreviewActivity extends BaseUnityActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uavatar_preview);

        UAvatarEntity model = getIntent().getParcelableExtra("extra_uavatar_model");
        if (model == null) {
            FileLogger.error("UAvatarPreviewActivity", "UAvatarEntity should not be null..");
            finish();
            return;
        }
        long userId = UserManager.getInstance().getUserId();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // On recreation the fragment restored by the FragmentManager is reused.
        UAvatarModelingFragment fragment =
                (UAvatarModelingFragment) fragmentManager.findFragmentById(R.id.uavatar_preview_container_fl);
        if (fragment == null) {
            fragment = UAvatarModelingFragment.newInstance(model, userId);
            fragmentManager.beginTransaction()
                    .add(R.id.uavatar_preview_container_fl, fragment, "UAvatarModelingFragment")
                    .commit();
        }
        new UAvatarPreviewPresenter(fragment, new ModelingDataManager(getApplicationContext(), userId));
    }
}
