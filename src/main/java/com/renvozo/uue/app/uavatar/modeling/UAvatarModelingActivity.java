/*
 * Opens the avatar modeling screen on top of a Unity-based base activity. It reads the avatar
 * entity, style folder name, head image path and origin from the launching intent, reuses or adds
 * the modeling fragment, and then builds a presenter wired to that fragment with the current
 * user's id and access token. Key presses go to the fragment whenever it exists.
 */
package com.renvozo.uue.app.uavatar.modeling;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.unity.base.activity.BaseUnityActivity;

import unnamed.FileLogger;
import unnamed.ModelingFragment;
import unnamed.TextureCategoryLoader;
import unnamed.UAvatarModelingPresenter;
import unnamed.UserManager;

public class UAvatarModelingActivity extends BaseUnityActivity {

    private ModelingFragment modelingFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uavatar_modeling);

        FragmentManager fragmentManager = getSupportFragmentManager();

        Intent intent = getIntent();
        UAvatarEntity drawInfo = intent.getParcelableExtra("extra_uavatar_model");
        String styleFolderName = intent.getStringExtra("extra_uavatar_style_folder_name");
        String usrHeadPath = intent.getStringExtra("extra_usr_head_path");
        // Without an avatar entity, onCreate logs and returns early, so no fragment or presenter
        // is created and onKeyDown falls back to the default handling.
        if (drawInfo == null) {
            FileLogger.error("UAvatarModelingActivity", "UAvatarEntity should not be null..");
            return;
        }

        // Defaults to 1 when the launching intent does not set it.
        int from = intent.getIntExtra("extra_from", 1);
        // After the activity is recreated, the fragment manager restores the fragment, so it is
        // looked up first and only created and added when absent; this avoids a second copy in the
        // container.
        modelingFragment = (ModelingFragment) fragmentManager.findFragmentById(R.id.uavatar_modeling_container_fl);
        if (modelingFragment == null) {
            modelingFragment = ModelingFragment.newInstance(from, drawInfo, styleFolderName, usrHeadPath);
            fragmentManager.beginTransaction()
                    .add(R.id.uavatar_modeling_container_fl, modelingFragment, "UAvatarModelingFragment")
                    .commit();
        }

        final long userId = UserManager.getInstance().getUserId();
        final String accessToken = UserManager.getInstance().getAccessToken();
        // The presenter is not stored in a field. A new one is built on every onCreate, including
        // after recreation, around whichever fragment instance was found or added.
        new UAvatarModelingPresenter(
                mContext,
                modelingFragment,
                new TextureCategoryLoader(getApplicationContext(), userId),
                drawInfo.getId(), drawInfo, usrHeadPath, userId, accessToken, from);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (modelingFragment != null) {
            // The fragment's result is returned as it is, so the activity's own key handling runs
            // only when no fragment exists.
            return modelingFragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
