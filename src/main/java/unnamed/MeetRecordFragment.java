/*
 * Shows the meet records in a recycler view, opens the other user's profile on tap and lets the
 * user delete a record through a popup. Once the view exists it builds and attaches the adapter,
 * wires the back button and asks the presenter to load. The presenter answers through showRecords.
 * A long press goes to the presenter, which calls showPopupMenu here. The popup's action calls
 * presenter.deleteRecord, which calls removeItem back.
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

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.message.entity.MeetRecordMessage;
import com.renvozo.uue.R;
import com.renvozo.uue.app.profile.activity.ProfileActivity;
import com.renvozo.uue.baseui.headerviewrecyclerview.TRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MeetRecordFragment extends BaseFragment implements MeetRecordContract.View2 {

    private TRecyclerView recyclerView;

    /**
     * Set only through setPresenter or bindPresenter. MeetRecordPresenter's constructor calls
     * setPresenter, so it must be built before onViewCreated, which calls loadData on it.
     */
    private MeetRecordContract.Presenter presenter;

    private MeetRecordAdapter adapter;

    /**
     * Created on the first long press and reused for every later one.
     */
    private ActionPopupWindow popupWindow;

    @Override
    public void setPresenter(MeetRecordContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meet_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The adapter is created here, before setupRecyclerView attaches it, and loadData starts
        // only after both steps.
        initAdapterListeners();
        setupRecyclerView();
        initBackButton();
        presenter.loadData();
    }

    private void initBackButton() {
        setTopBarLeftContainerOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void initViews() {
        recyclerView = (TRecyclerView) findViewById(R.id.meet_record_rv);
        initTopBar();
    }

    private void initAdapterListeners() {
        adapter = new MeetRecordAdapter(new ArrayList<MeetRecordMessage>());
        adapter.setOnItemLongClickListener(new RecyclerListAdapter.OnItemLongClickListener<MeetRecordMessage>() {
            @Override
            public void onItemLongClick(View view, final int position, final MeetRecordMessage data) {
                presenter.showPopupMenu(view, data, position);
            }
        });
        adapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener<MeetRecordMessage>() {
            @Override
            public void onItemClick(View v, int position, MeetRecordMessage data) {
                // Null rows are ignored. The record's user is copied into the profile that is
                // opened.
                if (data != null) {
                    UserEntity user = new UserEntity();
                    // The id comes from getToId, and the avatar address goes in the peer key.
                    user.setUserId(data.getToId());
                    user.setNickname(data.getNickName());
                    user.setPeerKey(data.getAvatar());
                    Intent intent = ProfileActivity.newIntent(mContext, user);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    public static MeetRecordFragment newInstance() {
        Bundle argument = new Bundle();
        MeetRecordFragment fragment = new MeetRecordFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    public void bindPresenter(MeetRecordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showRecords(final List<MeetRecordMessage> messages) {
        // MeetRecordPresenter calls this from inside an executor task, so the replacement goes
        // through the executor's post rather than straight to the adapter.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                adapter.replaceItems(messages);
            }
        });
    }

    @Override
    public void showPopupMenu(View anchorView, final MeetRecordMessage message, final int position) {
        if (popupWindow == null) {
            popupWindow = new ActionPopupWindow(mContext);
        }
        // Set again on every show, so the shared popup deletes the record and position of the
        // latest long press.
        popupWindow.setOnActionClickListener(new ActionPopupWindow.OnActionClickListener() {
            @Override
            public void onActionClick() {
                presenter.deleteRecord(message, position);
            }
        });
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        View contentView = popupWindow.getContentView();
        if (contentView != null) {
            // The popup is centred on the anchor and raised by half its height. For example, an
            // anchor at (100, 500), 400 wide, with content measured at 200 by 80, gives (200,
            // 460).
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                    location[0] + anchorView.getWidth() / 2 - contentView.getMeasuredWidth() / 2,
                    location[1] - contentView.getMeasuredHeight() / 2);
        }
    }

    @Override
    public void removeItem(int position) {
        adapter.removeItem(position);
    }
}
