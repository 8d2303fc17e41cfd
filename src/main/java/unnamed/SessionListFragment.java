/*
 * Home session list. It shows session rows, or an empty view with an invite link, plus a status
 * bar for the server connection. It binds views, builds the adapter, wires listeners and then
 * starts the presenter, which pushes sessions and connection states back through the View2
 * methods. Tapping a row opens the screen for its kind. A long press shows a popup whose action
 * hands the row to presenter.onSessionClick; that either deletes it or comes back through
 * showDeleteDialog. onDestroy stops the presenter.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.friendrequests.activity.FriendRequestsActivity;
import com.renvozo.uue.app.home.contact.activity.ContactsActivity;
import com.renvozo.uue.app.home.session.activity.CommentRecordActivity;
import com.renvozo.uue.app.home.session.activity.MeetRecordActivity;
import com.renvozo.uue.app.searchforfriend.activity.SearchForFriendActivity;
import com.renvozo.uue.baseui.headerviewrecyclerview.TRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SessionListFragment extends BaseFragment implements SessionContract.View2 {

    /**
     * Set through setPresenter, which SessionListPresenter's constructor calls. It must be in
     * place before onViewCreated calls start; onDestroy checks it for null.
     */
    private SessionContract.Presenter presenter;

    private TRecyclerView recyclerView;

    private LinearLayout emptyView;

    private TextView inviteView;

    private SessionAdapter adapter;

    private TextView networkStatusView;

    /**
     * Created on the first long press and shared by every later one.
     */
    private ActionPopupWindow popupWindow = null;

    @Override
    public void setPresenter(SessionContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    public static SessionListFragment newInstance() {
        // No arguments are set on this fragment.
        return new SessionListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_session_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first because initRecyclerView uses the recycler view.
        // initRecyclerView creates the adapter that initListeners needs. start comes after both,
        // so pushed sessions find an adapter.
        bindViews();
        initRecyclerView();
        initListeners();
        presenter.start();

        // The contacts guide dialog is shown whenever UserPreferences returns false for the
        // current user's id. Nothing in this fragment changes that value, so it appears again on
        // each view creation until it is set elsewhere.
        if (!UserPreferences.isPhoneContactsGuide(UserManager.getInstance().getUserId(), false)) {
            PhoneContactsGuideDialog guideDialog = new PhoneContactsGuideDialog();
            guideDialog.show(getFragmentManager(), "PhoneContactsGuideDialogFragment");
        }
    }

    private void initListeners() {
        setTopBarRightContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                startActivity(new Intent(mContext, ContactsActivity.class));
            }
        });

        adapter.setOnItemLongClickListener(new RecyclerListAdapter.OnItemLongClickListener<PeerProfile>() {
            @Override
            public void onItemLongClick(View view, int position, final PeerProfile data) {
                // The presenter passes this straight back to showPopupMenu below.
                presenter.showPopupMenu(view, data);
            }
        });

        adapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener<PeerProfile>() {
            @Override
            public void onItemClick(View v, int position, PeerProfile data) {
                Intent intent;
                // The kind code picks the target screen. Any other kind, such as 0, does nothing
                // on tap.
                switch (data.getKind()) {
                    // friend request list
                    case 1001:
                        intent = new Intent(mContext, FriendRequestsActivity.class);
                        mContext.startActivity(intent);
                        break;
                    // comment record list
                    case 1002:
                        mContext.startActivity(new Intent(mContext, CommentRecordActivity.class));
                        break;
                    // meet record list
                    case 1003:
                        mContext.startActivity(new Intent(mContext, MeetRecordActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });

        inviteView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                startActivity(new Intent(mContext, SearchForFriendActivity.class));
            }
        });
    }

    private void bindViews() {
        networkStatusView = (TextView) findViewById(R.id.home_chat_network_status_tv);
        recyclerView = (TRecyclerView) findViewById(R.id.home_chat_list_rv);
        emptyView = (LinearLayout) findViewById(R.id.home_chat_list_empty_ll);
        inviteView = (TextView) findViewById(R.id.home_chat_list_empty_invite_tv);
    }

    private void initRecyclerView() {
        adapter = new SessionAdapter(new ArrayList<PeerProfile>());

        // Adds a 100dp spacer header, an empty View inside a FrameLayout, to the recycler view
        // before the adapter is set.
        FrameLayout headerView = new FrameLayout(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(100.0F));
        headerView.addView(new View(mContext), lp);
        recyclerView.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        initTopBar();
    }

    public void bindPresenter(SessionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSessions(List<PeerProfile> sessions) {
        // A null or empty list leaves the current rows and visibility unchanged. The presenter
        // switches to the empty view itself in that case.
        if (sessions != null && sessions.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.replaceItems(sessions);
        }
    }

    @Override
    public void showContent() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void addSession(PeerProfile wrapper) {
        // Null is ignored. Otherwise the empty view is swapped for the list, and the adapter's
        // updateSession places the row.
        if (wrapper != null) {
            showContent();
            adapter.updateSession(wrapper);
        }
    }

    @Override
    public void updateSession(PeerProfile wrapper) {
        // Like addSession, but the row goes to the adapter's refreshSession instead.
        if (wrapper != null) {
            showContent();
            adapter.refreshSession(wrapper);
        }
    }

    @Override
    public void showConnectingStatus() {
        // Used when the connection succeeds: the bar is hidden. The text set here is not visible,
        // and both calls that show the bar set their own text first.
        networkStatusView.setVisibility(View.GONE);
        networkStatusView.setText(R.string.connecting_server);
    }

    @Override
    public void showNetworkStatus() {
        // Without a network the bar says the network is disabled; otherwise it shows the
        // connecting text.
        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            networkStatusView.setText(R.string.common_network_disable);
        } else {
            networkStatusView.setText(R.string.connecting_server);
        }
        networkStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConnectFailed() {
        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            networkStatusView.setText(R.string.common_network_disable);
        } else {
            // When the network is available but the connection failed, the bar says the server
            // cannot be reached.
            networkStatusView.setText(R.string.can_not_connect_server);
        }
        networkStatusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void removeSession(String sessionKey) {
        // Removal is handed to the adapter's markRead with the session key; no row is removed here
        // directly.
        adapter.markRead(sessionKey);
    }

    @Override
    public void refreshUser(UserEntity user) {
        adapter.updateUser(user);
    }

    @Override
    public void showPopupMenu(View anchorView, final PeerProfile profile) {
        if (popupWindow == null) {
            popupWindow = new ActionPopupWindow(mContext);
        }
        popupWindow.setOnActionClickListener(new ActionPopupWindow.OnActionClickListener() {
            @Override
            public void onActionClick() {
                // The popup's single action goes to onSessionClick, which decides by kind whether
                // to delete at once or ask first.
                presenter.onSessionClick(profile);
            }
        });

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        View contentView = popupWindow.getContentView();
        if (contentView != null) {
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    location[0] + anchorView.getWidth() / 2 - contentView.getMeasuredWidth() / 2,
                    location[1] - contentView.getMeasuredHeight() / 2);
        }
    }

    @Override
    public void showDeleteDialog(final PeerProfile wrapper) {
        showDialog(mContext, getString(R.string.common_remind), getString(R.string.session_delete_remind_tip),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming deletes through the presenter and then closes the dialog.
                        presenter.deleteSession(wrapper);
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop unregisters the presenter's event subscriber. The check covers a fragment that was
        // never given a presenter.
        if (presenter != null) {
            presenter.stop();
        }
    }
}
