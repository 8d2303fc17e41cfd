/*
 * Hosts the effect screen. It reads an avatar entity from the intent and reuses or adds the effect
 * fragment in container_fl. It then builds a presenter that links that fragment with a model made
 * for the current user id and the avatar's id. Key presses go to the fragment.
 */
package com.renvozo.uue.app.pixareffect.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.unity.base.activity.BaseUnityActivity;

import unnamed.PixarEffectFragment;
import unnamed.PixarEffectModelImpl;
import unnamed.PixarEffectPresenter;
import unnamed.UserManager;

public class PixarEffectActivity extends BaseUnityActivity {

    private PixarEffectFragment effectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pixar_effect);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The entity is dereferenced for its id when the presenter is built, so the intent must
        // carry this extra.
        UAvatarEntity uAvatarEntity = getIntent().getParcelableExtra("extra_uavatar_model");
        long userId = UserManager.getInstance().getUserId();
        // Looking up by container first reuses the fragment restored after recreation instead of
        // adding a second one. A new presenter is still built on every onCreate.
        effectFragment = (PixarEffectFragment) fragmentManager.findFragmentById(R.id.container_fl);
        if (effectFragment == null) {
            effectFragment = PixarEffectFragment.newInstance(uAvatarEntity);
            fragmentManager.beginTransaction()
                    .add(R.id.container_fl, effectFragment, "PixarEffectFragment")
                    .commit();
        }

        new PixarEffectPresenter(effectFragment, new PixarEffectModelImpl(this, userId), mContext,
                uAvatarEntity.getId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the fragment exists, only its result decides, and the superclass handler never
        // runs.
        if (effectFragment != null) {
            return effectFragment.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
