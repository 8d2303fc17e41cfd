package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirara.msg.relation.entity.InvitationEntity;
import com.renvozo.uue.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求列表: the friend requests received, newest first, each with an accept button. Opened
 * from the session list, the contacts header, or the "friend_request" scheme (launchApp); in the
 * last case leaving it opens the app's start screen, since no screen of the app lies below.
 */
public class FriendRequestsFragment extends BaseFragment implements FriendRequestsContract.View {

    private static final String ARG_LAUNCH_APP = "arg_launch_app";

    private FriendRequestsContract.Presenter presenter;

    private ListView listView;

    private TextView emptyView;

    private FriendRequestsAdapter adapter;

    private boolean launchApp;

    public static FriendRequestsFragment newInstance(boolean launchApp) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_LAUNCH_APP, launchApp);
        FriendRequestsFragment fragment = new FriendRequestsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void setPresenter(FriendRequestsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            launchApp = getArguments().getBoolean(ARG_LAUNCH_APP, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_requests, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTopBar();
        setTopBarTitle(R.string.contacts_friend_requests);
        setTopBarLeftContainerOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        listView = (ListView) findViewById(R.id.friend_requests_lv);
        emptyView = (TextView) findViewById(R.id.friend_requests_empty_tv);
        adapter = new FriendRequestsAdapter(mContext, new ArrayList<InvitationEntity>());
        adapter.setAcceptListener(new FriendRequestsAdapter.AcceptListener() {
            @Override
            public void onAccept(InvitationEntity request) {
                presenter.accept(request);
            }
        });
        listView.setAdapter(adapter);
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && launchApp) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        if (launchApp && getActivity() != null) {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            if (intent != null) {
                startActivity(intent);
            }
        }
        finishActivity();
    }

    @Override
    public void showRequests(List<InvitationEntity> requests) {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter.replaceItems(requests);
    }

    @Override
    public void showEmpty() {
        adapter.replaceItems(new ArrayList<InvitationEntity>());
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String message) {
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showText(mContext, R.string.common_request_failed);
        } else {
            ToastUtils.showToast(mContext, message);
        }
    }
}
