/*
 * Opens a share screen for a share mode with an optional video path. The static builders pack
 * those values into a nested bundle, and onCreate unpacks them with defaults. It then places or
 * reuses the share fragment and hands the mode, the path and a share helper to a presenter that
 * drives that fragment.
 */
package com.renvozo.uue.app.pixareffect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.EmoticonShareFragment;
import unnamed.GifSharePresenter;
import unnamed.ShareHelper;

public class PixarShareActivity extends BaseAppCompatActivity {

    /**
     * Builds the same intent as the overload below but without a path, so the receiver falls back
     * to the empty string.
     */
    public static Intent createIntent(Context context, int shareMode) {
        Intent intent = new Intent(context, PixarShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("extra_share_mode", shareMode);
        intent.putExtra("bundle_share_wrap", bundle);
        return intent;
    }

    public static Intent createIntent(Context context, int shareMode, String videoPath) {
        Intent intent = new Intent(context, PixarShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("extra_share_mode", shareMode);
        bundle.putString("extra_share_video_path", videoPath);
        intent.putExtra("bundle_share_wrap", bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String videoPath = "";
        int shareMode = 0;
        // Both values travel inside the bundle stored under "bundle_share_wrap". Without it, mode
        // 0 and an empty path are used.
        Bundle bundle = getIntent().getBundleExtra("bundle_share_wrap");
        if(null != bundle) {
            shareMode = bundle.getInt("extra_share_mode", 0);
            videoPath = bundle.getString("extra_share_video_path", "");
        }

        setContentView(R.layout.activity_gif_share);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Lookup is by tag, so the fragment restored after recreation is reused.
        // commitAllowingStateLoss lets the add run even after state was saved, at the risk of that
        // add not being restored.
        EmoticonShareFragment fragment = (EmoticonShareFragment) fragmentManager.findFragmentByTag("EmoticonShareFragment");
        if (fragment == null) {
            fragment = EmoticonShareFragment.newInstance(shareMode);
            fragmentManager.beginTransaction().add(R.id.container_fl, fragment, "EmoticonShareFragment").commitAllowingStateLoss();
        }

        new GifSharePresenter(mContext, fragment, shareMode, videoPath, new ShareHelper());
    }
}
