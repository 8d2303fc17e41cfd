/*
 * Full-screen host for a TakePhotoFragment that passes the launching intent's "extra_from" value
 * to the fragment and hands key presses to it.
 */
package com.renvozo.uue.app.camera;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.TakePhotoFragment;

public class TakePhotoActivity extends BaseAppCompatActivity {

    private TakePhotoFragment takePhotoFragment;

    public TakePhotoActivity() {
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);

        FragmentManager fm = getSupportFragmentManager();
        // Defaults to 0 when the intent carries no "extra_from" extra.
        int from = getIntent().getIntExtra("extra_from", 0);

        // After a configuration change the fragment manager restores the fragment on its own, so
        // the lookup comes first; creating one unconditionally would stack a second fragment in
        // the same container.
        takePhotoFragment = (TakePhotoFragment) fm.findFragmentById(R.id.take_photo_container_fl);
        if (takePhotoFragment == null) {
            takePhotoFragment = TakePhotoFragment.newInstance(from);
            fm.beginTransaction().add(R.id.take_photo_container_fl, takePhotoFragment, "TakePhotoFragment")
              .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment exists, its return value alone decides whether the key event is
        // consumed; the default activity handling is used only when there is no fragment.
        return takePhotoFragment != null ? takePhotoFragment.onKeyDown(keyCode, event) : super.onKeyDown(keyCode,
                event);
    }

}
