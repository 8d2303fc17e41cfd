/*
 * Holds one UnityPlayer and moves its view between container layouts. The singleton builds the
 * player on the application object from ForegroundTracker, tags its view with a fixed ID and
 * starts a background HandlerThread. pause, resume, lowMemory, configurationChanged and
 * windowFocusChanged are queued on that thread in call order, while injectEvent, requestFocus and
 * quit run on the caller's thread. addUnityView detaches the view from any previous parent,
 * attaches it full size to the new container, and records that container's size after its next
 * layout pass.
 */
package com.renvozo.uue.unity.manager;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.renvozo.uue.R;
import com.renvozo.uue.unity.constants.Constants;
import com.unity3d.player.UnityPlayer;

import unnamed.FileLogger;
import unnamed.ForegroundTracker;

/**
 * UnityPlayer管理类
 */
public final class UnityPlayerManager {
    private static final String TAG = "UnityPlayerManager";
    /**
     * volatile, so double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UnityPlayerManager sInstance;
    private UnityPlayer mUnityPlayer;
    /**
     * The last container passed to addUnityView. Used to skip re-adding and to drop layout results
     * from an older container.
     */
    private ViewGroup mUnityContainer;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * Size from the latest completed layout of the current container. Until that layout runs,
     * these keep the previous container's values, or zero.
     */
    private int mUnityContainerWidth;
    private int mUnityContainerHeight;

    private UnityPlayerManager() {
        // The subclass leaves touches on its view unhandled. Input can still be passed explicitly
        // through injectEvent.
        mUnityPlayer = new SafeCloseUnityPlayer(ForegroundTracker.getInstance().getApplication());
        FrameLayout unityPlayerView = mUnityPlayer.getView();
        // A fixed ID lets layouts look up the player view by R.id.unity_player_view.
        unityPlayerView.setId(R.id.unity_player_view);

        initHandlerThread();
    }

    private void initHandlerThread() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
        }

        if (mHandler == null) {
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    public static UnityPlayerManager getInstance() {
        if (sInstance == null) {
            synchronized (UnityPlayerManager.class) {
                if (sInstance == null) {
                    sInstance = new UnityPlayerManager();
                }
            }
        }

        return sInstance;
    }

    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }

    /**
     * Lifecycle calls are posted. They run on the handler thread in the order made, and this
     * method returns before Unity handles them.
     */
    public void pause() {
        if (mUnityPlayer != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mUnityPlayer.pause();
                }
            });
        }
    }

    public void resume() {
        if (mUnityPlayer != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mUnityPlayer.resume();
                }
            });
        }
    }

    public void lowMemory() {
        if (mUnityPlayer != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mUnityPlayer.lowMemory();
                }
            });
        }
    }

    public void configurationChanged(final Configuration newConfig) {
        if (mUnityPlayer != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mUnityPlayer.configurationChanged(newConfig);
                }
            });
        }
    }

    public void windowFocusChanged(final boolean hasFocus) {
        if (mUnityPlayer != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mUnityPlayer.windowFocusChanged(hasFocus);
                }
            });
        }
    }

    /**
     * Runs at once on the caller's thread, unlike the lifecycle calls. Returns false when there is
     * no player.
     */
    public boolean injectEvent(InputEvent event) {
        if (mUnityPlayer != null) {
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }

    public void requestFocus() {
        if (mUnityPlayer != null) {
            mUnityPlayer.requestFocus();
        }
    }

    /**
     * Called directly, not posted, so it does not wait behind queued lifecycle tasks. The handler
     * thread keeps running.
     */
    public void quit() {
        if (mUnityPlayer != null) {
            mUnityPlayer.quit();
        }
    }

    public View getView() {
        if (mUnityPlayer != null) {
            return mUnityPlayer.getView();
        } else {
            return null;
        }
    }

    /**
     * 将UnityPlayer加入容器中
     *
     * @param unityContainer 容纳UnityPlayer的容器
     */
    public void addUnityView(final ViewGroup unityContainer) {
        // Adding the current container again does nothing, so the view is not removed and
        // re-added.
        if (unityContainer == mUnityContainer) {
            return;
        }

        // A view can have only one parent, and addView throws for a child that already has one, so
        // the view is detached first.
        removePreviousContainerUnityView();

        mUnityContainer = unityContainer;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mUnityContainer.addView(UnityPlayerManager.getInstance().getView(), params);
        FileLogger.debug(Constants.TAG_ANDROID_UNITY_FLOW, getClass().getSimpleName() + " 添加UnityPlayer到Layout中" + unityContainer.toString());
        // The width and height may still be zero until the container is laid out, so they are read
        // in the next layout pass. The listener removes itself after one pass.
        mUnityContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // If another container was added in the meantime, this stale result is dropped so
                // it cannot overwrite the newer size.
                if (unityContainer == mUnityContainer) {
                    mUnityContainerWidth = unityContainer.getWidth();
                    mUnityContainerHeight = unityContainer.getHeight();
                }
                unityContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 将上一个容器中的Unity移除
     */
    public void removePreviousContainerUnityView() {
        // Detaches the player from whatever parent holds it, whether or not that parent is
        // mUnityContainer. mUnityContainer is not changed here.
        FrameLayout unityPlayerView = UnityPlayerManager.getInstance().getUnityPlayer();
        ViewGroup parent = (ViewGroup) unityPlayerView.getParent();

        if (parent != null) {
            FileLogger.debug(Constants.TAG_ANDROID_UNITY_FLOW, getClass().getSimpleName() + "从Layout中移除UnityPlayer" + parent.toString());
            parent.removeView(unityPlayerView);
        }
    }

    /**
     * 从当前容器中移除
     * @param container 当前容纳UnityPlayer的容器
     */
    public void removeUnityView(ViewGroup container) {
        // Acts only when the container has children. removeView does nothing if the player view is
        // not among them. mUnityContainer and the stored size stay as they were.
        if (container != null && container.getChildCount() > 0) {
            FileLogger.debug(Constants.TAG_ANDROID_UNITY_FLOW, getClass().getSimpleName() + "从Layout中移除UnityPlayer");
            container.removeView(UnityPlayerManager.getInstance().getView());
        }
    }

    public int getUnityContainerWidth() {
        return mUnityContainerWidth;
    }

    public int getUnityContainerHeight() {
        return mUnityContainerHeight;
    }

    /**
     * 不处理触摸事件的UnityPlayer
     */
    static class SafeCloseUnityPlayer extends UnityPlayer {

        public SafeCloseUnityPlayer(ContextWrapper contextWrapper) {
            super(contextWrapper);
        }

        /**
         * Returning false reports each touch as unhandled, so the view's parent receives it.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }
    }
}
