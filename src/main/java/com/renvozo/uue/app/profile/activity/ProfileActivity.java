/*
 * Hosts the profile screen for a given user. newIntent packs the UserEntity into a nested bundle;
 * onCreate unpacks it, attaches or reuses the ProfileFragment in the container, and wires a
 * ProfilePresenterImpl with the signed-in user's id and access token. Key presses are then
 * forwarded to the fragment.
 */
package com.renvozo.uue.app.profile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.unity.base.activity.BaseUnityActivity;

import unnamed.AnimationRepository;
import unnamed.AvatarDelegate;
import unnamed.ProfileFragment;
import unnamed.ProfilePresenterImpl;
import unnamed.UserManager;

public class ProfileActivity extends BaseUnityActivity {

    private ProfileFragment profileFragment;

    public static Intent newIntent(Context context, UserEntity user) {
        Intent intent = new Intent(context, ProfileActivity.class);
        Bundle data = new Bundle();
        // The user sits in a Bundle stored under the same key, so onCreate must read it with
        // getBundleExtra and then getParcelable.
        data.putParcelable("extra_user_entity", user);
        intent.putExtra("extra_user_entity", data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Bundle data = getIntent().getBundleExtra("extra_user_entity");
        // Without the bundle there is no user to show, so the activity closes before touching
        // fragments.
        if (data == null) {
            finish();
            return;
        }
        UserEntity user = data.getParcelable("extra_user_entity");
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the fragment, so looking it
        // up first avoids adding a second copy.
        profileFragment = (ProfileFragment) fragmentManager.findFragmentById(R.id.container_fl);
        if (profileFragment == null) {
            profileFragment = ProfileFragment.newInstance();
            fragmentManager.beginTransaction()
                    .add(R.id.container_fl, profileFragment, "ProfileFragment")
                    .commit();
        }

        long userId = UserManager.getInstance().getUserId();
        String accessToken = UserManager.getInstance().getAccessToken();
        // Built after the fragment is resolved, so the presenter gets the instance actually in the
        // container, whether new or restored.
        new ProfilePresenterImpl(profileFragment, new AnimationRepository(mContext, user, userId),
                userId, accessToken, new AvatarDelegate());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment decides key handling whenever it exists; super is used only when onCreate
        // finished early without one.
        return profileFragment != null ? profileFragment.onKeyDown(keyCode, event) :
                super.onKeyDown(keyCode, event);
    }
}
