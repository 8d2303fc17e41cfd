package unnamed;

import android.widget.AbsListView;

import com.bumptech.glide.RequestManager;

/**
 * 配合Glide,滚动时停止加载
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {


    /**
     * Must be non-null: the idle state and every enabled pause state call it.
     */
    private RequestManager requestManager;
    private final boolean pauseOnTouchScroll;
    private final boolean pauseOnFling;
    private final AbsListView.OnScrollListener scrollListener;

    /**
     * Constructor
     *
     * @param pauseOnTouchScroll Whether {@link RequestManager} should pause requests during touch scrolling
     * @param pauseOnFling       Whether {@link RequestManager} should pause requests during fling
     */
    public PauseOnScrollListener(RequestManager requestManager, boolean pauseOnTouchScroll, boolean pauseOnFling) {
        this(requestManager, pauseOnTouchScroll, pauseOnFling, null);
    }

    /**
     * Constructor
     *
     * @param pauseOnTouchScroll Whether {@link RequestManager} should pause requests during touch scrolling
     * @param pauseOnFling       Whether {@link RequestManager} should pause requests during fling
     * @param customListener     Your custom {@link AbsListView.OnScrollListener} for {@linkplain AbsListView list view} which also should get scroll
     *                           events
     */
    public PauseOnScrollListener(RequestManager requestManager, boolean pauseOnTouchScroll, boolean pauseOnFling,
                                 AbsListView.OnScrollListener customListener) {
        this.requestManager = requestManager;
        this.pauseOnTouchScroll = pauseOnTouchScroll;
        this.pauseOnFling = pauseOnFling;
        scrollListener = customListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // resumeRequests() runs on every return to idle regardless of the flags. pauseRequests()
        // runs only for the scroll states whose flag is set, so with both flags false only
        // resumeRequests() is ever called. States
        // without a case just fall through to forwarding.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                requestManager.resumeRequests();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnTouchScroll) {
                    requestManager.pauseRequests();
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    requestManager.pauseRequests();
                }
                break;
        }
        // The custom listener, which may be null, always gets the event after requestManager has
        // been called.
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

}
