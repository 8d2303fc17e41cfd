/*
 * Hosts the like-tag screen for one user. A caller builds the launch intent with newIntent, and
 * onCreate unpacks the user, attaches the fragment to the container and wires a presenter to that
 * fragment and a repository for the same user. The user travels inside a nested Bundle stored
 * under the same key as the Parcelable, so the reading side must fetch that Bundle first.
 */
package com.renvozo.uue.app.oneliketag.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.OneLikeTagFragment;
import unnamed.LikeTagRepository;
import unnamed.OneLikeTagPresenter;

/**
 * 「我的标签」页面mvp View容器
 */

public class OneLikeTagActivity extends BaseAppCompatActivity {

    public static Intent newIntent(Context context, UserEntity userEntity) {
        Intent intent = new Intent(context, OneLikeTagActivity.class);
        Bundle bundle = new Bundle();
        // The user is wrapped in a Bundle, and that Bundle becomes the extra, so onCreate reads it
        // back with getBundleExtra rather than a Parcelable lookup.
        bundle.putParcelable("extra_user_entity", userEntity);
        intent.putExtra("extra_user_entity", bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_like_tag);

        Bundle bundle = getIntent().getBundleExtra("extra_user_entity");
        // An intent not built by newIntent carries no such Bundle, and the activity closes at once
        // instead of building a fragment with no user.
        if (bundle == null) {
            finish();
            return;
        }
        UserEntity userEntity = bundle.getParcelable("extra_user_entity");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the earlier fragment, and
        // looking it up by container id avoids adding a second copy.
        OneLikeTagFragment oneLikeTagFragment = (OneLikeTagFragment) fragmentManager.findFragmentById(R.id.container_fl);
        if (oneLikeTagFragment == null) {
            oneLikeTagFragment = OneLikeTagFragment.newInstance(userEntity);
            fragmentManager.beginTransaction().add(R.id.container_fl, oneLikeTagFragment, "OneLikesInfoFragment")
                    .commit();
        }

        // A presenter is built on every onCreate, including when the fragment was restored, and is
        // given the fragment as its view and a repository for the same user.
        new OneLikeTagPresenter(oneLikeTagFragment, new LikeTagRepository(userEntity));
    }
}
