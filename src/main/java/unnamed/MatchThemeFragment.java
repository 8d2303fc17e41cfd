/*
 * Shows the list of match themes in a vertical RecyclerView and forwards user actions to a
 * ThemeListPresenter. The left top-bar button confirms the selection, the debounced right button
 * sends it through loadThemes, and each item toggle goes to toggleTheme. The presenter must be
 * bound through setPresenter before the view is created, because onViewCreated calls
 * presenter.start. Results come back through showThemes and updateTheme, which post adapter
 * changes through the executor, and through three toast callbacks.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvozo.uue.R;
import com.renvozo.uue.app.randomcall.data.entity.VideoCallMatchThemeEntity;
import com.renvozo.uue.baseui.headerviewrecyclerview.TRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 随机通话类型页面.
 */

public class MatchThemeFragment extends BaseFragment implements ThemeListContract.ThemeListView {

    /**
     * Set when a presenter's constructor calls setPresenter; until then it is null, which callers
     * detect through getPresenter.
     */
    private ThemeListContract.ThemeListPresenter presenter;
    private TRecyclerView recyclerView;
    private LinearLayout emptyView;
    private LinearLayoutManager layoutManager;
    /**
     * Starts with an empty list; filled only by showThemes and changed per row by updateTheme.
     */
    private MatchThemeAdapter adapter;

    @Override
    public void setPresenter(ThemeListContract.ThemeListPresenter presenter) {
        bindPresenter(presenter);
    }

    public static MatchThemeFragment newInstance() {
        Bundle args = new Bundle();
        MatchThemeFragment fragment = new MatchThemeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_call_theme,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views, list and listeners are set up before presenter.start, because start can push
        // cached themes to the adapter straight away.
        initViews();
        initRecyclerView();
        initTopBarListeners();
        presenter.start();
        MatchTracker.trackVtpc();
    }

    private void initViews() {
        recyclerView = (TRecyclerView) findViewById(R.id.random_theme_rv);
        emptyView = (LinearLayout) findViewById(R.id.random_topic_empty_ll);
        initTopBar();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 12 dp gap below every item.
                outRect.bottom = DisplayUtils.dpToPx(12.0F);
            }
        });
        // With no item animator, an updateTheme call redraws the row without a change animation.
        recyclerView.setItemAnimator(null);
        // Item toggles go to presenter.toggleTheme, which enforces the selection limits before
        // anything changes.
        adapter = new MatchThemeAdapter(new ArrayList<>(),
                new MatchThemeAdapter.ThemeChangeListener() {
                    @Override
                    public void onThemeChanged(int position, VideoCallMatchThemeEntity entity) {
                        presenter.toggleTheme(position, entity);
                    }
                });
        recyclerView.setAdapter(adapter);
    }

    private void initTopBarListeners() {
        mTopBar.setTopBarLeftContainerOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button confirms the current choice through the presenter.
                presenter.confirmThemes();
            }
        });

        // Debounced so rapid taps do not send several selection requests.
        mTopBar.setTopBarRightContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.loadThemes();
            }
        });
    }

    public void bindPresenter(ThemeListContract.ThemeListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showThemes(final List<VideoCallMatchThemeEntity> themes) {
        // The list is replaced and scrolled back to the top inside a task posted through the
        // executor.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                adapter.replaceItems(themes);
                layoutManager.scrollToPosition(0);
            }
        });
    }

    /**
     * Shows the selection-limit tip; the presenter calls this when a fourth theme would be picked.
     */
    @Override
    public void showLoading() {
        ToastUtils.showText(mContext, R.string.theme_select_limited_tip);
    }

    @Override
    public void updateTheme(final int position, final VideoCallMatchThemeEntity theme) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                adapter.updateTheme(position, theme);
            }
        });
    }

    /**
     * Shows the network-unavailable toast using the foreground context; called when the presenter
     * finds no network.
     */
    @Override
    public void hideLoading() {
        ToastUtils.showText(ForegroundTracker.getInstance().getContext(),
                R.string.common_network_disable);
    }

    @Override
    public void showEmpty() {
        // Used when the last selected theme would be unselected.
        ToastUtils.showText(mContext, R.string.theme_atleast_select_one_tip);
    }

    public ThemeListContract.ThemeListPresenter getPresenter() {
        return presenter;
    }
}
