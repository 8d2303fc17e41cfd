/*
 * Hosts one guide fragment in the container view and routes key presses to it. On re-creation the
 * fragment is first looked up by its tag and reused, so a second copy is not added on top of a
 * restored one.
 */
package com.renvozo.uue.app.startup.mediaguide.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.MediaGuideFragment;

public class MediaGuideActivity extends BaseAppCompatActivity {

    private MediaGuideFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediaguide);
        addGuideFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once addGuideFragment has run, fragment is non-null, so the fragment's own onKeyDown
        // decides whether a key is consumed; the super call covers only a null fragment.
        return fragment != null ? fragment.onKeyDown(keyCode, event)
                : super.onKeyDown(keyCode, event);
    }

    private void addGuideFragment() {
        fragment = (MediaGuideFragment) getSupportFragmentManager()
                .findFragmentByTag("MediaGuideFragment");
        if (fragment == null) {
            fragment = MediaGuideFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_fl, fragment, "MediaGuideFragment").commit();
        }
    }
}
