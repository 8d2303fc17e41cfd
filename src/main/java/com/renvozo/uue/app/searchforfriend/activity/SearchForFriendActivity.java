/*
 * Hosts the friend search screen by placing one search fragment in the container and wiring a
 * presenter to it with a user search API.
 */
package com.renvozo.uue.app.searchforfriend.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;

import unnamed.SearchForFriendFragment;
import unnamed.SearchFriendPresenter2;
import unnamed.SearchUserApi;

public class SearchForFriendActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_for_friend);

        FragmentManager fm = getSupportFragmentManager();
        SearchForFriendFragment fragment =
                (SearchForFriendFragment) fm.findFragmentById(R.id.container_fl);

        // Null only on a fresh start.
        if (fragment == null) {
            fragment = SearchForFriendFragment.newInstance();
            fm.beginTransaction()
                    .add(R.id.container_fl, fragment, "SearchForFriendFragment")
                    .commit();
        }

        // Runs on every onCreate, including after recreation, so a restored fragment also gets a
        // fresh presenter.
        new SearchFriendPresenter2(fragment, new SearchUserApi());
    }
}
