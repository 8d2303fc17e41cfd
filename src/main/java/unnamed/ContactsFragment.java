/*
 * Hosts the contacts screen: a list whose header row holds search, friend search, friend requests
 * and phone-contacts entries, with a letter sidebar bound to the list. onViewCreated finds the
 * views, builds the list and adapter, then wires the listeners. Taps go to the presenter, which
 * calls back into the view methods here to navigate, fill the list or set the badge. The presenter
 * is started on each resume and each time the fragment is shown again, and is released on destroy.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.friendrequests.activity.FriendRequestsActivity;
import com.renvozo.uue.app.home.contact.activity.ContactsSearchActivity;
import com.renvozo.uue.app.phonecontact.activity.PhoneContactsActivity;
import com.renvozo.uue.app.profile.activity.ProfileActivity;
import com.renvozo.uue.app.searchforfriend.activity.SearchForFriendActivity;
import com.renvozo.uue.baseui.sidebar.ListViewSidebar;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 */

public class ContactsFragment extends BaseFragment implements ContactsContract2.ContactsView {
    /**
     * Must be set before the fragment resumes; onResume and the click handlers use it without a
     * null check.
     */
    private ContactsContract2.ContactsPresenter presenter;
    private View headerView;
    private View searchBarView;
    private View searchForFriendView;
    private View friendRequestsView;
    private View phoneContactsView;
    private TextView friendRequestsCountView;
    private TextView phoneContactsPermissionIndicator;
    private ListView contactsListView;
    private ContactsAdapter adapter;
    private ListViewSidebar sidebar;

    @Override
    public void setPresenter(ContactsContract2.ContactsPresenter presenter) {
        setContactsPresenter((ContactsContract2.ContactsPresenter) presenter);
    }

    public void setContactsPresenter(ContactsContract2.ContactsPresenter presenter) {
        this.presenter = presenter;
    }

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first: setupList and bindListeners use the views found here.
        bindViews();
        setupList();
        // Must follow setupList, which creates the adapter that this attaches the row listener to.
        bindListeners();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting on every resume refreshes the list and badge after returning from a screen
        // opened here.
        presenter.start();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment that is shown again gets no onResume, so start is also called here.
        if (!hidden) {
            presenter.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    private void bindViews() {
        initTopBar();
        contactsListView = (ListView) findViewById(R.id.contacts_contact_list_lv);
        sidebar = (ListViewSidebar) findViewById(R.id.contacts_sidebar);

        // header view
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.contacts_list_header, contactsListView, false);
        // The header is inflated with the list as parent but not attached, so it gets list layout
        // params; its children are looked up in the header, not in the fragment's root.
        searchBarView = headerView.findViewById(R.id.common_search_ll);
        searchForFriendView = headerView.findViewById(R.id.contacts_search_for_friend_rl);
        friendRequestsView = headerView.findViewById(R.id.contacts_friend_requests_rl);
        friendRequestsCountView = (TextView) headerView.findViewById(R.id.contacts_friend_requests_unread_count_tv);
        phoneContactsView = headerView.findViewById(R.id.contacts_phone_contacts_rl);
        phoneContactsPermissionIndicator = (TextView) headerView.findViewById(R.id.contacts_phone_contacts_permission_indicator_tv);
    }

    private void setupList() {
        // The header is added before setAdapter, because ListView on older platforms rejects a
        // header added after an adapter is set.
        contactsListView.addHeaderView(headerView);
        // Starts empty and is filled later through showContacts.
        adapter = new ContactsAdapter(mContext, new ArrayList<UserEntity>(0));
        // Lets the adapter hide the video-call button on the signed-in user's own row.
        adapter.setCurrentUserId(UserManager.getInstance().getUserId());
        contactsListView.setAdapter(adapter);

        // sidebar
        sidebar.setContainHeader(true);
        sidebar.setListView(contactsListView);
        sidebar.setFloatLetterText((TextView) findViewById(R.id.contacts_float_header));
        sidebar.setSideTextSize(10.0F);
        sidebar.setTextColor(R.color.contacts_side_bar_text_color);
        sidebar.setSectionTextSpace(mContext.getResources().getDimension(R.dimen.contacts_list_side_bar_section_text_space));

        // The phone-contacts notice shows only while the contacts-read permission is not held.
        setPhoneContactsIndicator(PermissionRequester.hasPermission("android.permission.READ_CONTACTS"));
    }

    private void bindListeners() {
        mTopBar.setTopBarLeftContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View sender) {
                // Back in the top bar closes the host activity.
                finishActivity();
            }
        });
        searchBarView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View sender) {
                presenter.onSearchBarClick();
            }
        });

        searchForFriendView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View sender) {
                presenter.onSearchForFriendClick();
            }
        });

        friendRequestsView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View sender) {
                presenter.onFriendRequestsClick();
            }
        });

        phoneContactsView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View sender) {
                requestContactsPermission();
            }
        });

        adapter.setActionListener(new ContactsAdapter.ContactsItemListener() {

            @Override
            public void onVideoCallClick(View sender, int position, UserEntity item) {
                // Without a network no call is started and a toast is shown instead; the toast is
                // skipped when mContext is null.
                if (!NetworkUtils2.isNetworkAvailable(ForegroundTracker.getInstance().getContext())) {
                    if (mContext != null) {
                        ToastUtils.showText(mContext, R.string.common_network_disable);
                    }
                } else {
                    presenter.onVideoCallClick(item);
                }
            }

            @Override
            public void onItemClick(View sender, int position, UserEntity item) {
                presenter.onContactClick(item);
            }
        });

        contactsListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.withFragment(this), false, true));
    }

    @Override
    public void showContacts(List<UserEntity> contacts) {
        // The presenter's list should already be ordered by initial, which the headers and sidebar
        // rely on.
        adapter.replaceItems(contacts);
    }

    @Override
    public void openSearchForFriend() {
        startActivity(new Intent(mContext, SearchForFriendActivity.class));
    }

    @Override
    public void openFriendRequests() {
        startActivity(new Intent(mContext, FriendRequestsActivity.class));
    }

    @Override
    public void setFriendRequestsBadge(int count) {
        // Zero or a negative count hides the badge; INVISIBLE keeps its space in the row.
        if (count > 0) {
            friendRequestsCountView.setText(String.valueOf(count));
            friendRequestsCountView.setVisibility(View.VISIBLE);
        } else {
            friendRequestsCountView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void openPhoneContacts() {
        startActivity(new Intent(mContext, PhoneContactsActivity.class));
    }

    @Override
    public void openProfile(UserEntity userEntity) {
        startActivity(ProfileActivity.newIntent(mContext, userEntity));
    }

    @Override
    public void openChat(UserEntity userEntity) {
        ChatLauncher.start(mContext, userEntity);
    }

    @Override
    public void openContactsSearch() {
        startActivity(new Intent(mContext, ContactsSearchActivity.class));
    }
    /**
     * true clears and hides the notice; false shows the disabled-permission text.
     */
    private void setPhoneContactsIndicator(boolean checkReadContactsPermission) {
        if (checkReadContactsPermission) {
            phoneContactsPermissionIndicator.setText("");
            phoneContactsPermissionIndicator.setVisibility(View.GONE);
        } else {
            phoneContactsPermissionIndicator.setText(mContext.getString(R.string.contacts_phone_contacts_disable));
            phoneContactsPermissionIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void requestContactsPermission() {
        // The presenter is told only when every requested permission is granted. A denial or a
        // partial result keeps the notice and shows the explanation dialog with the denied list.
        PermissionRequester.requestPermission("android.permission.READ_CONTACTS", new PermissionCallback() {
            @Override
            public void onAllGranted(List<PermissionInfo> list, boolean isNew) {
                presenter.onPhoneContactsPermissionGranted();
                setPhoneContactsIndicator(true);
            }

            @Override
            public void onAllDenied(List<PermissionInfo> deniedList) {
                setPhoneContactsIndicator(false);
                new PermissionDialogHelper().showPermissionDialog(getContext(), deniedList, null);
            }

            @Override
            public void onResult(List<PermissionInfo> approvedList, List<PermissionInfo> deniedList) {
                setPhoneContactsIndicator(false);
                new PermissionDialogHelper().showPermissionDialog(getContext(), deniedList, null);
            }
        });
    }
}
