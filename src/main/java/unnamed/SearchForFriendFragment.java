/*
 * Hosts the friend search screen as the View2 side of the contract. Once the activity is created,
 * it finds its views, sets up the result list and a fixed invite-platform list, and wires
 * listeners that forward input to the presenter. It then opens the keyboard after a delay and
 * starts the presenter. Each of clearSearch, showSearchResults and showSearchEmpty leaves exactly
 * one of three areas visible: the results, the none text or the platform list. The presenter must
 * be attached through setPresenter before onActivityCreated, since start and every listener call
 * it.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.profile.activity.ProfileActivity;
import com.renvozo.uue.app.searchforfriend.data.SearchUserEntity;
import com.renvozo.uue.app.searchforfriend.verify.activity.FriendVerifyMessageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找朋友 Fragment
 */
public class SearchForFriendFragment extends BaseFragment implements SearchForFriendContract.View2 {
    private SearchForFriendContract.Presenter presenter;

    private RecyclerView resultList;
    private TextView noneText;

    private SearchResultAdapter resultAdapter;

    private RecyclerView platformList;
    private InvitePlatformAdapter platformAdapter;

    private EditText searchEdit;
    private TextView cancelText;
    private ImageButton clearButton;
    private RelativeLayout rootLayout;


    @Override
    public void setPresenter(SearchForFriendContract.Presenter presenter) {
        // Delegates to attachPresenter, which is the same store made public for direct callers.
        attachPresenter(presenter);
    }

    public static SearchForFriendFragment newInstance() {
        return new SearchForFriendFragment();
    }

    public void attachPresenter(SearchForFriendContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_for_friends, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initEmptyViews();
        setupLists();
        setupListeners();
        // Waits 300 ms after setup, then asks for the soft keyboard on the search field. The post
        // goes through the field, so it runs on the UI thread.
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(mContext, searchEdit);
            }
        }, 300);
        // start comes after every listener is wired, so any display call the presenter makes right
        // away finds the views ready.
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideSoftInput(mContext);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is still referenced here, so it must not have been detached before the
        // fragment is destroyed.
        presenter.onDestroy();
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_et);
        cancelText = (TextView) findViewById(R.id.search_cancel_tv);
        clearButton = (ImageButton) findViewById(R.id.search_clear_ib);
        noneText = (TextView) findViewById(R.id.search_for_friend_search_none_tv);
        rootLayout = (RelativeLayout) findViewById(R.id.search_for_friend_search_rl);
        resultList = (RecyclerView) findViewById(R.id.search_for_friend_search_result_rv);
        platformList = (RecyclerView) findViewById(R.id.search_for_friend_invite_platform_rv);
    }

    private void initEmptyViews() {

    }

    private void setupLists() {
        searchEdit.setHint(R.string.search_for_friend_please_input_phone_number);

        // Results
        resultAdapter = new SearchResultAdapter(new ArrayList<>(0));
        // With no item animator, notifyItemChanged from updateFriendRelation redraws a row in
        // place without a change animation.
        resultList.setItemAnimator(null);
        resultList.setLayoutManager(new LinearLayoutManager(mContext));
        final ListDivider resultDivider = new ListDivider(
                LinearLayoutManager.VERTICAL,
                mContext.getResources().getDrawable(R.drawable.search_for_friends_list_divider_with_margin_lr));
        resultList.addItemDecoration(resultDivider);
        resultList.setAdapter(resultAdapter);
        // Results start hidden and the platform list shown. clearSearch restores this same state.
        resultList.setVisibility(View.GONE);

        // Platform recommendations
        platformList.setItemAnimator(null);
        platformList.setLayoutManager(new LinearLayoutManager(mContext));
        final ListDivider platformDivider = new ListDivider(
                LinearLayoutManager.VERTICAL,
                mContext.getResources().getDrawable(R.drawable.search_for_friends_list_divider_with_margin_lr));
        platformList.addItemDecoration(platformDivider);
        // Both enum values are added in declaration order, and the invite rows appear in that
        // order.
        List<InvitePlatform> platforms = new ArrayList<>();
        platforms.add(InvitePlatform.INVITE_QQ_FRIEND);
        platforms.add(InvitePlatform.INVITE_WECHAT_FRIEND);
        platformAdapter = new InvitePlatformAdapter(platforms);
        platformList.setAdapter(platformAdapter);
        platformList.setVisibility(View.VISIBLE);
    }

    private void setupListeners() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a search, and the field text is passed as it is,
                // even when it has no characters. Returning false in both branches leaves the
                // editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    presenter.searchUsers(mContext, searchEdit.getText().toString());
                    KeyboardUtils.hideSoftInput(mContext);
                    return false;
                }

                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing one character shows the clear button. Deleting back to zero
                // length makes it INVISIBLE, which keeps its space in the layout.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is not emptied here. The View2 method clearSearch is what clears the
                // text and the results.
                presenter.clearInput();
            }
        });
        resultList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard at the first touch of a tap or drag. Returning false lets the
                // list still scroll and deliver row clicks.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardUtils.hideSoftInput(mContext);
                }
                return false;
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mContext);
                // Both this root tap and the cancel text hide the keyboard before closing the
                // hosting activity.
                finishActivity();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(mContext);
                finishActivity();
            }
        });
        resultAdapter.setOnItemClickListener(new SearchResultAdapter.OnSearchResultClickListener() {

            @Override
            public void onAddClick(View view, int position, SearchUserEntity item) {
                // A SearchUserEntity is passed where the contract expects a UserEntity, so each
                // result serves as a user here.
                presenter.sendFriendRequest(item);
            }

            @Override
            public void onItemClick(View view, int position, SearchUserEntity item) {

                presenter.openProfile(mContext, item);
            }
        });
        platformAdapter.setOnItemClickListener(new InvitePlatformAdapter.OnPlatformClickListener() {
            @Override
            public void onPlatformClick(int position, InvitePlatform platform) {
                FragmentActivity activity = getActivity();
                // The invite is skipped when the fragment is detached or its activity is already
                // finishing.
                if (activity != null && !activity.isFinishing()) {
                    presenter.inviteOnPlatform(platform, getActivity());
                }
            }
        });
    }

    @Override
    public void showNetworkError() {
        ToastUtils.showText(mContext, R.string.common_network_disable);
    }

    @Override
    public void showLoading() {
        showLoadingDialog(mContext,mContext.getResources().getString(R.string.loading),false);
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void clearSearch() {

        // Restores the starting state from setupLists: empty field, no result rows, and the
        // platform list shown.
        searchEdit.getText().clear();
        resultAdapter.clear();
        resultList.setVisibility(View.GONE);
        noneText.setVisibility(View.GONE);
        platformList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchResults(List<SearchUserEntity> items) {
        // The result list is shown even when items is empty. The separate empty state comes only
        // from showSearchEmpty.
        resultAdapter.replaceItems(items);
        resultList.setVisibility(View.VISIBLE);
        noneText.setVisibility(View.GONE);
        platformList.setVisibility(View.GONE);
    }

    @Override
    public void showSearchEmpty(String keyword) {
        resultList.setVisibility(View.GONE);
        noneText.setVisibility(View.VISIBLE);
        platformList.setVisibility(View.GONE);
    }

    @Override
    public void openProfile(UserEntity user) {
        startActivity(ProfileActivity.newIntent(mContext, user));
    }

    @Override
    public void openVerifyMessage(UserEntity user) {
        Intent intent = new Intent(mContext, FriendVerifyMessageActivity.class);
        // The user travels under the extra key "user", and the receiving activity reads it back by
        // that key.
        intent.putExtra("user", user);
        startActivity(intent);
    }

    @Override
    public void markFriendRequested(long userId) {
        // Relation 3 is the value SearchResultAdapter draws as a disabled, selected add button.
        resultAdapter.updateFriendRelation(userId, 3);
    }

    @Override
    public void showShareNotInstalled(int appNameRes) {
        // Inserts the text of the app name resource into the share_platform_not_installed format
        // string.
        ToastUtils.showToast(mContext, String.format(getString(R.string.share_platform_not_installed), getString(appNameRes)));
    }
}
