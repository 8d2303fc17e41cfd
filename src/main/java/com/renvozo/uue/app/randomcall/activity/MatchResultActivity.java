/*
 * Shows the match-result screen: onCreate sets the layout, then addResultFragment places a
 * MatchResultFragment in its container, reusing one the fragment manager already holds, and builds
 * a MatchResultPresenter around it.
 */
package com.renvozo.uue.app.randomcall.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.MatchResultFragment;
import unnamed.MatchResultPresenter;

public class MatchResultActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_result);

        addResultFragment();
    }

    private void addResultFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        MatchResultFragment resultFragment = (MatchResultFragment) fragmentManager
                .findFragmentById(R.id.match_result_fragment_fl);
        // A fragment is created only when none was restored; commitAllowingStateLoss avoids the
        // exception commit throws once state has been saved.
        if (resultFragment == null) {
            resultFragment = MatchResultFragment.newInstance();
            fragmentManager.beginTransaction()
                    .replace(R.id.match_result_fragment_fl, resultFragment)
                    .commitAllowingStateLoss();
        }
        // A presenter is built on every onCreate, for either the new or the restored fragment.
        new MatchResultPresenter(resultFragment, mContext);
    }
}
