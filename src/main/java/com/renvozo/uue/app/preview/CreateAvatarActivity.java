/*
 * Shows the avatar preview screen. It passes an image path and a caller code from the intent into
 * a preview fragment, which is added once to preview_container_fl and reused after recreation. It
 * also consumes the back key.
 */
package com.renvozo.uue.app.preview;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.renvozo.uue.R;
import com.renvozo.uue.unity.base.activity.BaseUnityActivity;

import unnamed.ArAvatarPreviewFragment;

public class CreateAvatarActivity extends BaseUnityActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This is 0 when the caller sends no "extra_from". picPath is null when "extra_image_url"
        // is missing.
        int from = getIntent().getIntExtra("extra_from", 0);
        ArAvatarPreviewFragment arAvatarPreviewFragment = (ArAvatarPreviewFragment) fragmentManager.findFragmentById(
                R.id.preview_container_fl);
        String picPath = getIntent().getStringExtra("extra_image_url");
        if (null == arAvatarPreviewFragment) {
            arAvatarPreviewFragment = ArAvatarPreviewFragment.newInstance(picPath, from);
            fragmentManager.beginTransaction()
                    .add(R.id.preview_container_fl, arAvatarPreviewFragment, "CreateAvatarFragment")
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks back as consumed, so the default back handling never runs. Other
        // keys go to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
