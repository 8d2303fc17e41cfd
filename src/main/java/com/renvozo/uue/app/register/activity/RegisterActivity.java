/*
 * Opens the registration screen. createIntent packs gender, avatar, config path and user head
 * values into one nested Bundle. onCreate unpacks them, hosts a RegisterFragment in the container
 * and builds a RegisterPresenter for that fragment with those values. Key presses go to the
 * fragment when one exists.
 */
package com.renvozo.uue.app.register.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.Gender;
import unnamed.RegisterFragment;
import unnamed.RegisterPresenter;
import unnamed.UserInfoUpdaterImpl;

/**
 * Register entry
 */
public class RegisterActivity extends BaseAppCompatActivity {
    /**
     * Every value goes into a Bundle stored under a single extra, and onCreate reads it back with
     * the same key strings. Renaming a key on only one side leaves onCreate with missing values.
     */
    public static Intent createIntent(Context context, String arAvatar, String avatar, int gender,
                                      String localConfigPath, String userHead, String userHeadUrl) {
        Intent intent = new Intent(context, RegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_REGISTER_GENDER", gender);
        bundle.putString("KEY_REGISTER_AR_AVATAR", arAvatar);
        bundle.putString("key_register_local_config_path", localConfigPath);
        bundle.putString("key_register_avatar", avatar);
        bundle.putString("key_register_user_head_path", userHead);
        bundle.putString("key_register_user_head_url", userHeadUrl);
        intent.putExtra("extra_register_bundle", bundle);
        return intent;
    }

    private RegisterFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Bundle bundle = getIntent().getBundleExtra("extra_register_bundle");
        // These defaults apply only when the intent carries no bundle at all, for example when the
        // activity is started without createIntent.
        int gender = Gender.Unknown.getValue();
        String arAvatar = "";
        String localConfigPath = "";
        String avatar = "";
        String userHeadPath = "";
        String userHeadUrl = "";
        if (bundle != null) {
            // Once a bundle is present, a missing key gives 0 for gender and null for each string,
            // not the defaults above.
            gender = bundle.getInt("KEY_REGISTER_GENDER");
            arAvatar = bundle.getString("KEY_REGISTER_AR_AVATAR");
            localConfigPath = bundle.getString("key_register_local_config_path");
            avatar = bundle.getString("key_register_avatar");
            userHeadPath = bundle.getString("key_register_user_head_path");
            userHeadUrl = bundle.getString("key_register_user_head_url");
        }
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the old fragment. A new one
        // is added only when none is found in the container, so two fragments are never stacked.
        fragment = (RegisterFragment) fm.findFragmentById(R.id.container_fl);
        if (fragment == null) {
            fragment = RegisterFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.container_fl, fragment, "RegisterFragment")
                    .commit();
        }
        // A new presenter is built on every onCreate, also when the fragment was restored, and is
        // paired with the values just read from the intent. Its reference is not kept in this
        // activity.
        new RegisterPresenter(
                fragment,
                new UserInfoUpdaterImpl(),
                gender,
                arAvatar,
                localConfigPath,
                avatar,
                userHeadPath,
                userHeadUrl
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment's return value is the answer, so the superclass handling runs only while no
        // fragment exists.
        if (fragment != null) {
            return fragment.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
