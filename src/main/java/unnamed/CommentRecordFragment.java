/*
 * Shows the comment records in a recycler view and lets the user delete one through a popup. Once
 * the view exists it builds and attaches the adapter, wires the back button and asks the presenter
 * to load. The presenter answers through showRecords. A long press goes to the presenter, which
 * calls showPopupMenu here. The popup's action calls presenter.deleteRecord, which then calls
 * removeItem to drop the row.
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
import com.prirara.msg.message.entity.CommentRecordMessage;
import com.renvozo.uue.R;
import com.renvozo.uue.app.oneliketag.activity.OneLikeTagActivity;
import com.renvozo.uue.baseui.headerviewrecyclerview.TRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommentRecordFragment extends BaseFragment implements CommentRecordContract.View2 {

    private TRecyclerView recyclerView;

    /**
     * Set only through setPresenter or bindPresenter. CommentRecordPresenter's constructor calls
     * setPresenter, so the presenter must be built before onViewCreated runs; otherwise loadData
     * is called on null.
     */
    private CommentRecordContract.Presenter presenter;

    private CommentRecordAdapter adapter;

    /**
     * Created on the first long press and reused for every later one.
     */
    private ActionPopupWindow popupWindow;

    @Override
    public void setPresenter(CommentRecordContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order is needed: initViews finds the recycler view, initAdapterListeners creates the
        // adapter, setupRecyclerView attaches it, and loading starts last, so returning records
        // always find an adapter.
        initViews();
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
        recyclerView = (TRecyclerView) findViewById(R.id.comment_record_rv);
        initTopBar();
    }

    private void initAdapterListeners() {
        adapter = new CommentRecordAdapter(new ArrayList<CommentRecordMessage>());
        adapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener<CommentRecordMessage>() {
            @Override
            public void onItemClick(View v, int position, CommentRecordMessage data) {
                // The user passed on comes from the signed-in user's values in UserManager, not
                // from the tapped record, so every row opens the same screen.
                UserEntity user = new UserEntity();
                user.setUserId(UserManager.getInstance().getUserId());
                user.setNickname(UserManager.getInstance().getScreenName());
                user.setPeerKey(UserManager.getInstance().getLocation());

                Intent intent = OneLikeTagActivity.newIntent(mContext, user);
                mContext.startActivity(intent);
            }
        });
        adapter.setOnItemLongClickListener(new RecyclerListAdapter.OnItemLongClickListener<CommentRecordMessage>() {
            @Override
            public void onItemLongClick(View view, final int position, final CommentRecordMessage data) {
                presenter.showPopupMenu(view, data, position);
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    public static CommentRecordFragment newInstance() {
        Bundle argument = new Bundle();
        CommentRecordFragment fragment = new CommentRecordFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    public void bindPresenter(CommentRecordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showRecords(final List<CommentRecordMessage> messages) {
        // The presenter calls this from inside an executor task, so the replacement is handed to
        // the executor's post instead of being applied to the adapter on that task.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                adapter.replaceItems(messages);
            }
        });
    }

    @Override
    public void showPopupMenu(View anchorView, final CommentRecordMessage message, final int position) {
        if (popupWindow == null) {
            popupWindow = new ActionPopupWindow(mContext);
        }

        // Set again on every show, so the shared popup deletes the message and position of the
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
            // anchor at (100, 500) that is 400 wide, with content measured at 200 by 80, gives
            // (100 + 200 - 100, 500 - 40) = (200, 460).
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
