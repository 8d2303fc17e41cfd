/*
 * Shows the match-call theme screen: onCreate sets the layout, then addThemeFragment places a
 * MatchThemeFragment in its container, reusing one the fragment manager already holds, and builds
 * a MatchThemePresenter around it with a new ThemeDataManager.
 */
package com.renvozo.uue.app.randomcall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.MatchThemeFragment;
import unnamed.MatchThemePresenter;
import unnamed.ThemeDataManager;

public class MatchCallThemeActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_call_theme);

        addThemeFragment();
    }

    private void addThemeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        MatchThemeFragment themeFragment = (MatchThemeFragment) fragmentManager
                .findFragmentById(R.id.theme_fragment_fl);
        // A fragment is created only when none was restored; commitAllowingStateLoss lets the
        // transaction go ahead even after state was saved, where commit would throw.
        if (themeFragment == null) {
            themeFragment = MatchThemeFragment.newInstance();
            fragmentManager.beginTransaction()
                    .replace(R.id.theme_fragment_fl, themeFragment)
                    .commitAllowingStateLoss();
        }
        // A presenter is built on every onCreate, for either the new or the restored fragment.
        new MatchThemePresenter(mContext, themeFragment, new ThemeDataManager());
    }
}
