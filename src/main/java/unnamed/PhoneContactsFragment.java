/*
 * Shows the synced phone-contact list below a search header and forwards taps to the presenter,
 * which drives the screen back through the PhoneContactView methods. The top bar style comes from
 * the fragment arguments and decides which top bar control is shown and which one closes the
 * screen. Views are found, the list is set up and listeners are bound in onViewCreated. The
 * presenter is started from a runnable posted in onActivityCreated and stopped in onDestroy.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.phonecontact.activity.PhoneContactsSearchActivity;
import com.renvozo.uue.app.phonecontact.data.PhoneContactUserEntity;
import com.renvozo.uue.app.profile.activity.ProfileActivity;
import com.renvozo.uue.app.searchforfriend.verify.activity.FriendVerifyMessageActivity;
import com.renvozo.uue.baseui.headerviewrecyclerview.TRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsFragment extends BaseFragment implements PhoneContactContract.PhoneContactView {

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    private final static String topBarSyleExtra = "arg_top_bar_style";

    protected LinearLayout searchHeader;
    private int topBarStyle; // 1: complete button on the right; otherwise back icon on the left
    private TRecyclerView recyclerView;
    private TextView emptyView;
    private PhoneContactAdapter adapter;
    private PhoneContactContract.PhoneContactPresenter presenter;

    public PhoneContactsFragment() {
        // Required empty public constructor
    }

    @Override
    public void setPresenter(PhoneContactContract.PhoneContactPresenter presenter) {
        attachPresenter(presenter);
    }

    public static PhoneContactsFragment newInstance(int topBarStyle) {
        PhoneContactsFragment fragment = new PhoneContactsFragment();
        Bundle args = new Bundle();
        args.putInt(topBarSyleExtra, topBarStyle);
        fragment.setArguments(args);
        return fragment;
    }

    public void attachPresenter(PhoneContactContract.PhoneContactPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments or without this key, topBarStyle stays 0 and the back-icon variant is
        // used.
        Bundle arguments = getArguments();
        if (arguments != null) {
            topBarStyle = arguments.getInt(topBarSyleExtra, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupRecyclerView();
        bindListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Posting to the view runs presenter.start after work already queued on it, when the
        // adapter and listeners from onViewCreated exist; a presenter must be attached by then.
        getView().post(new Runnable() {
            @Override
            public void run() {
                presenter.start();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked because the fragment can be destroyed before any presenter was attached.
        if (presenter != null) {
            presenter.stop();
        }
    }

    private void initViews() {
        initTopBar();

        recyclerView = (TRecyclerView) findViewById(R.id.phone_contacts_result_rv);
        emptyView = (TextView) findViewById(R.id.phone_contacts_search_none_tv);
    }

    private void setupRecyclerView() {
        // Style 1 shows a text button on the right; any other value shows the back icon.
        // bindListeners repeats the same test, so the clickable container matches the visible
        // control.
        if (topBarStyle == 1) {
            setTopBarRightTextView(R.string.complete);
        } else {
            setTopBarLeftTextViewIconWithIntrinsicSize(R.drawable.common_top_bar_left_icon);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        addSearchHeader();

        ListDivider listDivider = new ListDivider(mContext, 1);
        listDivider.setLeftOffset((int) mContext.getResources().getDimension(R.dimen.contacts_list_item_divider_left_margin));
        listDivider.setRightOffset((int) mContext.getResources().getDimension(R.dimen.contacts_list_item_right_padding));
        // Index 0 is the search header added above, so no divider is drawn under it.
        listDivider.addSkipIndices(new int[]{0});
        recyclerView.addItemDecoration(listDivider);

        // Starts empty; showContacts fills it when the presenter delivers a list.
        adapter = new PhoneContactAdapter(new ArrayList<PhoneContactUserEntity>(0));
        // Matches the single search header, so adapter item positions start after it.
        adapter.setHeaderCount(1);
        recyclerView.setAdapter(adapter);
    }

    private void addSearchHeader() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.common_search_header, recyclerView, false);
        searchHeader = (LinearLayout) headerView.findViewById(R.id.common_search_ll);
        TextView hintTextView = (TextView) headerView.findViewById(R.id.common_search_tv);
        hintTextView.setText(R.string.search_friend);
        recyclerView.addHeaderView(headerView);
    }

    private void bindListeners() {
        if (topBarStyle == 1) {
            setTopBarRightContainerOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    finishActivity();
                }
            });
        } else {
            setTopBarLeftContainerOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    finishActivity();
                }
            });
        }

        // Tapping the search header does not filter here; it only calls presenter.refreshContacts.
        searchHeader.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.refreshContacts();
            }
        });

        adapter.setOnItemClickListener(new PhoneContactAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, PhoneContactUserEntity user) {
                // Relation 1 calls inviteUser and 0 calls inviteContact; any other value ignores
                // the tap. The sync turns server relation 3 into 1, so those rows take the
                // inviteUser path.
                int relation = user.getRelevance();
                if (relation == 1) {
                    presenter.inviteUser(mContext, user);
                } else if (relation == 0) {
                    presenter.inviteContact(mContext, user);
                }
            }

            @Override
            public void onItemOperate(View view, int position, PhoneContactUserEntity user) {
                int relation = user.getRelevance();
                // The side action calls followUser for every non-zero relation.
                if (relation != 0) {
                    presenter.followUser(user);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showContacts(List<PhoneContactUserEntity> userList) {
        // INVISIBLE rather than GONE keeps each view's layout space, so swapping them with
        // showError does not shift the layout.
        emptyView.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.replaceItems(userList);
    }

    @Override
    public void showLoading() {
        ToastUtils.showText(mContext, R.string.common_network_disable);
    }

    @Override
    public void hideLoading() {
        String loading = mContext.getResources().getString(R.string.loading);
        showLoadingDialog(mContext, loading, false);
    }


    @Override
    public void showEmpty() {
        dismissLoadingDialog();
    }

    @Override
    public void showError() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showToast(String errorMsg) {
        // A null or empty server message falls back to the generic request-failed text.
        String msg = TextUtils.isEmpty(errorMsg) ? mContext.getResources().getString(R.string.common_request_failed) : errorMsg;
        ToastUtils.showToast(mContext, msg);
    }

    @Override
    public void addUserToList(UserEntity user) {
        startActivity(ProfileActivity.newIntent(mContext, user));
    }

    @Override
    public void removeUser(UserEntity user) {
        Intent intent = new Intent(mContext, FriendVerifyMessageActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
    }

    @Override
    public void hideContact(long userId) {
        adapter.updateContactStatus(userId, 3);
    }

    @Override
    public void addContact(PhoneContactUserEntity user) {
        ToastUtils.showText(mContext, R.string.phone_contacts_register_invitation_sent);
    }

    @Override
    public void showInviteSms(PhoneContactUserEntity contact, String errorMsg) {
        // Falls back to the fixed invite-failed text when no server message was given.
        String msg = TextUtils.isEmpty(errorMsg) ? mContext.getResources().getString(R.string.phone_contacts_register_invitation_send_failed) : errorMsg;
        ToastUtils.showToast(mContext, msg);
    }

    @Override
    public void showRefreshing() {
        Intent intent = new Intent(mContext, PhoneContactsSearchActivity.class);
        startActivity(intent);
    }
}
