package com.renvozo.uue.app.home.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.scheme.BackToMainTaskActivity;
import com.renvozo.uue.unity.base.activity.BaseUnityActivity;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BusRegistrant;
import unnamed.CallStateManager;
import unnamed.CommonPreferences;
import unnamed.DebouncedClickListener;
import unnamed.DisplayUtils;
import unnamed.FileLogger;
import unnamed.ForegroundTracker;
import unnamed.FragmentUtils;
import unnamed.HomepageFragment;
import unnamed.HomepagePresenter;
import unnamed.HomepageStatistics;
import unnamed.IndexHolder;
import unnamed.IntValueSource;
import unnamed.LocationConfigHelper;
import unnamed.MatchingFragment;
import unnamed.MatchingPresenter;
import unnamed.NetworkUtils2;
import unnamed.SessionDataSourceImpl;
import unnamed.SessionEvent;
import unnamed.SessionListFragment;
import unnamed.SessionListPresenter;
import unnamed.SessionManager;
import unnamed.SimpleTipDialog;
import org.greenrobot.eventbus.Subscribe;
import unnamed.ThemeDataManager;
import unnamed.ThirdPartPushManager;
import unnamed.ThreadPoolTaskExecutor;
import unnamed.TextureDataManager;
import unnamed.TimeLimitHelper;
import unnamed.TimeLimitStateEvent;
import unnamed.UserManager;

/**
 * Hosts three tabs (0 homepage, 1 session list, 2 matching) in one fragment container. currentTab
 * decides back-key handling, bottom icon layout, offset animations and whether the Unity player
 * counts as showing.
 */
public class MainActivity extends BaseUnityActivity implements HomepageFragment.VideoCallListener, HomepageFragment.TextureVisibilityListener {

    private SessionListFragment sessionFragment;
    private HomepageFragment homepageFragment;
    private MatchingFragment matchingFragment;
    private MatchingPresenter matchingPresenter;
    private HomepagePresenter homepagePresenter;
    private SessionListPresenter sessionPresenter;
    private ImageView recordButton;
    private ImageView sessionButton;
    private ImageView videoCallButton;
    private ImageView coverImage;
    private EventHandler eventHandler;
    private TextView unreadBubbleText;
    private View unreadRedDot;
    private boolean isInBackground = false;
    private RelativeLayout sessionLayout;
    private RelativeLayout videoCallLayout;
    private TextView videoCallTipText;
    private ObjectAnimator tipAnimator;
    // 0: homepage, 1: session list, 2: matching
    private int currentTab = 0;

    private int userAvatarId;
    private SimpleTipDialog popupManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initData();
        initState();
        initListeners();
        checkAccountState();
        checkUpdatesSilently(mContext, false);

        // Push binding and scheme dispatch run on a worker thread so onCreate does not wait on
        // them.
        runOnWorkThread(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {

                MeituPush.releaseLazyInit4TurnOn(PushChannel.HUA_WEI);

                ThirdPartPushManager.getInstance().bindUid(mContext, UserManager.getInstance().getUserId());

                // 应用未启动时，将借助此 Activity 分发 Scheme
                boolean isLaunchedFromScheme = getIntent().getBooleanExtra(
                        "extra_launch_from_scheme", false);

                // savedInstanceState is null only on a fresh creation, so a recreated activity
                // does not dispatch the same scheme link a second time.
                if (null == savedInstanceState && isLaunchedFromScheme) {
                    BackToMainTaskActivity.dispatch(mContext, getIntent().getData());
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        FileLogger.debug("MainActivity", "onNewIntent");
        super.onNewIntent(intent);
        // A missing extra falls back to the homepage tab (0).
        currentTab = intent.getIntExtra("extra_show_tab", 0);
        switchTab(currentTab);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FileLogger.debug("MainActivity", "onRestart");
        checkUpdatesSilently(mContext, true);
    }

    @Override
    protected void onStart() {
        FileLogger.debug("MainActivity", "onStart");
        super.onStart();
        CallStateManager.getInstance().reset();
        // isInBackground is set in onStop only when the whole app has left the foreground. Moving
        // to another activity of this app and back therefore does not trigger the refresh.
        if (isInBackground) {
            isInBackground = false;
            refreshOnForeground();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FileLogger.debug("MainActivity", "onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogger.debug("MainActivity", "onResume");
        // The dialog is dismissed only while the matching tab is shown and its presenter exists.
        if (currentTab == 2 && matchingPresenter != null) {
            matchingPresenter.dismissDialog2();
        }
        UAvatarEntity entity = UserManager.getInstance().loadAvatar(UserManager.getInstance().getUserId(), UserManager.getInstance().getArUrl());
        if (entity != null) {
            userAvatarId = entity.getId();
            if (homepagePresenter != null) {
                homepagePresenter.setType(userAvatarId);
            }
        }
        // A fresh non-cancelable dialog is built on every resume, replacing the previous instance.
        popupManager = new SimpleTipDialog(mContext);
        popupManager.setCancelable(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FileLogger.debug("MainActivity", "onPause ");
        // Auto matching is cancelled on pause only when the matching tab is current.
        if (currentTab == 2 && matchingPresenter != null) {
            matchingPresenter.cancelAutoMatch();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The foreground state is sampled at stop time; onStart reads and clears this flag.
        isInBackground = !ForegroundTracker.isAppInForeground();
        FileLogger.debug("MainActivity", "onStop# is going to background: " + isInBackground);
    }

    @Override
    protected void onDestroy() {
        FileLogger.debug("MainActivity", "release");
        super.onDestroy();
        if (homepagePresenter != null) {
            homepagePresenter.detach();
        }
        if (sessionPresenter != null) {
            sessionPresenter.stop();
        }
        if (matchingPresenter != null) {
            matchingPresenter.onMatchRequested();
        }
        // Pairs with the registerReceiver call in initListeners.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (eventHandler != null) {
            eventHandler.unregister();
        }
        cancelTipAnimation();
    }

    @Override
    public void handleMessage(Message msg) {
        // What 2 is the delayed message posted by scheduleNetworkCheck.
        switch (msg.what) {
            case 2:
                logNetworkState();
                break;

            default:
                break;
        }
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The system connectivity action, or the IM core's relay of it on API 24 and later,
            // starts a check.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                    || "com.renvozo.whee.networkchange".equals(action)) {
                scheduleNetworkCheck();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. Matching returns home only when its presenter is not active,
        // and session returns home. On the homepage the fragment gets the first chance to handle
        // it; otherwise the task is moved to the back instead of finishing.
        boolean processed = true;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentTab == 2) {
                if (!matchingPresenter.isActive()) {
                    showHomepageTab();
                }
            } else if (currentTab == 1) {
                showHomepageTab();
            } else if (!(currentTab == 0 && homepageFragment.onKeyDown(keyCode, event))) {
                moveTaskToBack(true);
            }
        } else {
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
    }

    private void initViews() {
        initTopBar();

        recordButton = findViewById(R.id.home_record_iv);
        videoCallButton = findViewById(R.id.home_video_call_iv);
        sessionButton = findViewById(R.id.home_session_iv);
        coverImage = findViewById(R.id.home_page_cover_iv);
        unreadBubbleText = findViewById(R.id.home_session_unread_bubble_tv);
        sessionLayout = findViewById(R.id.home_session_rl);
        unreadRedDot = findViewById(R.id.home_session_unread_red_dot);
        videoCallLayout = findViewById(R.id.home_video_call_rl);
        videoCallTipText = findViewById(R.id.home_video_call_tip_tv);
    }

    private void initData() {
        eventHandler = new EventHandler();
        eventHandler.register();
        // The starting tab must be known before initState calls switchTab; it defaults to the
        // homepage.
        currentTab = getIntent().getIntExtra("extra_show_tab", 0);
        UserManager userManager = UserManager.getInstance();
        UserManager.fetchSettings(userManager.getAccessToken());
        LocationConfigHelper.applyMapConfig(CommonPreferences.getLocationLongitude(),
                CommonPreferences.getLocationLatitude(), CommonPreferences.getLocationCity());
        // The avatar id is loaded here, before restoreFragments, so presenters rebuilt for
        // restored fragments receive it.
        UAvatarEntity entity = userManager.loadAvatar(userManager.getUserId(), userManager.getArUrl());
        if (entity != null) {
            userAvatarId = entity.getId();
        }

        //获取脸聊时长限制
        TimeLimitHelper.fetchTimeLimit(UserManager.getInstance().getAccessToken());
    }

    private void initState() {
        HomepageStatistics.reportPageEnter();
        // This must run before switchTab so fragments already held by the FragmentManager get
        // presenters and are reused rather than created twice.
        restoreFragments();
        switchTab(currentTab);
        updateUnreadBadge();
    }

    private void initListeners() {
        IntentFilter intentFilter = new IntentFilter();
        // The action registered depends on the API level; the receiver reacts to either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intentFilter.addAction("com.renvozo.whee.networkchange");
        } else {
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        registerReceiver(connectivityReceiver, intentFilter);

        sessionButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HomepageStatistics.reportSessionTabClick(currentTab);
                // A tap on the already shown session tab is only reported.
                if (currentTab != 1) {
                    showSessionTab();
                }
            }
        });

        recordButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HomepageStatistics.reportRecordClick(currentTab);
                // The same button starts a recording on the homepage and acts as a way home from
                // the other tabs.
                if (currentTab == 0) {
                    homepagePresenter.resetTextureManager();
                }
                else {
                    showHomepageTab();
                }

            }
        });

        videoCallButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HomepageStatistics.reportVideoCallClick(currentTab);
                if (currentTab != 2) {
                    showMatchingTab();
                    //直接点发起视频聊天的按钮，取消提示
                    if (videoCallTipText.getVisibility() == View.VISIBLE) {
                        videoCallTipText.setVisibility(View.GONE);
                        cancelTipAnimation();
                        TimeLimitHelper.recordShownToday();
                    }
                }
            }
        });
    }

    /**
     * Icons change first. currentTab still holds the previous tab here, and the offset animation
     * runs only when coming from the homepage.
     */
    private void showMatchingTab() {

        setMatchingTabIcons();

        if (currentTab == 0) {
            offsetTabs();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        matchingFragment = (MatchingFragment) fragmentManager
                .findFragmentByTag("MatchingFragment");

        if (null == matchingFragment) {
            matchingFragment = MatchingFragment.newInstance();
            matchingPresenter = new MatchingPresenter(matchingFragment, new ThemeDataManager());
        } else {
            // A fragment found by tag is expected to already have a presenter; restoreFragments
            // creates one for a restored fragment.
            matchingPresenter.showSearching();
        }
        FragmentUtils.switchFragment(R.id.fragment_container_fl,
                fragmentManager,
                R.anim.slide_right_in,
                R.anim.pop_left_out,
                matchingFragment,
                "MatchingFragment",
                sessionFragment,
                homepageFragment);
        // The listener is attached again on every show, and the bottom nav stays visible only
        // while searching.
        matchingPresenter.setListener(new MatchingPresenter.MatchStateListener() {
            @Override
            public void onStateChanged(boolean isSearching) {
                setNavVisible(isSearching);
            }
        });

        // Set last because the checks above compare against the previous tab.
        currentTab = 2;
    }

    //加个接口暂时隐藏or显示底部按钮
    public void setNavVisible(boolean isSearching) {
        recordButton.setVisibility(isSearching ? View.VISIBLE : View.INVISIBLE);
        sessionLayout.setVisibility(isSearching ? View.VISIBLE : View.INVISIBLE);
        videoCallLayout.setVisibility(isSearching ? View.VISIBLE : View.INVISIBLE);
        coverImage.setVisibility(isSearching ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds presenters only for fragments the FragmentManager still holds, for example after
     * the activity is recreated.
     */
    private void restoreFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        sessionFragment = (SessionListFragment) fragmentManager
                .findFragmentByTag("SessionFragment");

        if (null != sessionFragment) {
            sessionPresenter = new SessionListPresenter(new SessionDataSourceImpl(), sessionFragment);
        }

        homepageFragment = (HomepageFragment) fragmentManager
                .findFragmentByTag("HomepageFragment");

        if (homepageFragment != null) {
            homepagePresenter = new HomepagePresenter(homepageFragment,  new TextureDataManager(mContext, UserManager.getInstance().getUserId()),
                    userAvatarId, UserManager.getInstance().getUserEntity(), getIntent().getBooleanExtra("extra_from_register", false));
        }

        matchingFragment = (MatchingFragment) fragmentManager
                .findFragmentByTag("MatchingFragment");
        if (null != matchingFragment) {
            matchingPresenter = new MatchingPresenter(matchingFragment, new ThemeDataManager());
        }
    }

    /**
     * Any index other than 0, 1 or 2 falls back to the homepage.
     */
    private void switchTab(int tab) {
        if (tab == 1) {
            showSessionTab();
        } else if (tab == 0) {
            showHomepageTab();
        } else if (tab == 2) {
            showMatchingTab();
        } else {
            showHomepageTab();
        }
    }

    private void showSessionTab() {
        setSessionTabIcons();

        // Offsets are applied only when leaving the homepage; currentTab is updated at the end of
        // this method.
        if (currentTab == 0) {
            offsetTabs();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        sessionFragment = (SessionListFragment) fragmentManager
                .findFragmentByTag("SessionFragment");

        if (null == sessionFragment) {
            sessionFragment = SessionListFragment.newInstance();
            sessionPresenter = new SessionListPresenter(new SessionDataSourceImpl(), sessionFragment);
        }

        FragmentUtils.switchFragment(R.id.fragment_container_fl,
                fragmentManager,
                R.anim.slide_left_in,
                R.anim.pop_right_out,
                sessionFragment,
                "SessionFragment",
                homepageFragment,
                matchingFragment);
        currentTab = 1;
    }

    private void showHomepageTab() {
        setHomepageTabIcons();
        // Offsets are cleared whenever the homepage is reached from another tab.
        if (currentTab != 0) {
            resetTabOffsets();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        homepageFragment = (HomepageFragment) fragmentManager
                .findFragmentByTag("HomepageFragment");

        if (null == homepageFragment) {
            // A newly created homepage takes the register flag from the launching intent.
            boolean isFromRegister = getIntent().getBooleanExtra("extra_from_register", false);
            homepageFragment = HomepageFragment.newInstance(isFromRegister);
            homepagePresenter = new HomepagePresenter(homepageFragment,
                    new TextureDataManager(mContext, UserManager.getInstance().getUserId()),
                    userAvatarId, UserManager.getInstance().getUserEntity(), isFromRegister);
        }

        // The slide direction depends on the previous tab: from the session tab it slides in from
        // the right, otherwise from the left.
        if (currentTab == 1) {
            FragmentUtils.switchFragment(R.id.fragment_container_fl,
                    fragmentManager,
                    R.anim.slide_right_in,
                    R.anim.pop_left_out,
                    homepageFragment,
                    "HomepageFragment",
                    sessionFragment,
                    matchingFragment);
        } else {
            FragmentUtils.switchFragment(R.id.fragment_container_fl,
                    fragmentManager,
                    R.anim.slide_left_in,
                    R.anim.pop_right_out,
                    homepageFragment,
                    "HomepageFragment",
                    sessionFragment,
                    matchingFragment);
        }

        currentTab = 0;
        // The limited-time tip is refreshed every time the homepage is shown.
        updateChatTip();
    }

    private void setHomepageTabIcons() {
        coverImage.setImageDrawable(null);
        recordButton.setImageResource(R.drawable.homepage_record_whee_ic);
        sessionButton.setImageResource(R.drawable.homepage_session_ic);
        videoCallButton.setImageResource(R.drawable.homepage_video_call_ic);

        // Homepage layout uses 53dp side buttons and a 94dp record button; the other tabs use 45dp
        // for the selected button and 39.5dp for the other.
        setViewSize(sessionButton, DisplayUtils.dpToPx(53), DisplayUtils.dpToPx(53));
        setViewSize(videoCallButton, DisplayUtils.dpToPx(53), DisplayUtils.dpToPx(53));
        setViewSize(recordButton, DisplayUtils.dpToPx(94), DisplayUtils.dpToPx(94));
    }

    private void setMatchingTabIcons() {
        coverImage.setImageResource(R.drawable.homepage_blue_cover);
        sessionButton.setImageResource(R.drawable.homepage_session_grey_ic);
        recordButton.setImageResource(R.drawable.home_session_logo_ic);
        videoCallButton.setImageResource(R.drawable.homepage_video_call_pressed_ic);

        setViewSize(videoCallButton, DisplayUtils.dpToPx(45), DisplayUtils.dpToPx(45));
        setViewSize(sessionButton, DisplayUtils.dpToPx(39.5f), DisplayUtils.dpToPx(39.5f));
        setViewSize(recordButton, DisplayUtils.dpToPx(83), DisplayUtils.dpToPx(70));

    }

    private void setSessionTabIcons() {
        coverImage.setImageResource(R.drawable.homepage_white_cover);
        sessionButton.setImageResource(R.drawable.home_page_session_pressed_ic);
        recordButton.setImageResource(R.drawable.home_session_logo_ic);
        videoCallButton.setImageResource(R.drawable.homepage_video_call_grey_ic);

        setViewSize(sessionButton, DisplayUtils.dpToPx(45), DisplayUtils.dpToPx(45));
        setViewSize(videoCallButton, DisplayUtils.dpToPx(39.5f), DisplayUtils.dpToPx(39.5f));
        setViewSize(recordButton, DisplayUtils.dpToPx(83), DisplayUtils.dpToPx(70));
    }

    private void setViewSize(ImageView view, int width, int height) {
        // This cast requires each button's parent to be a RelativeLayout; otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public void resetTabOffsets() {
        // Each view animates from its current translation, so an interrupted offset still returns
        // smoothly to 0 over 500ms.
        ObjectAnimator.ofFloat(sessionLayout, "translationX", sessionLayout.getTranslationX(), 0).setDuration(500).start();
        ObjectAnimator.ofFloat(videoCallLayout, "translationX", videoCallLayout.getTranslationX(), 0).setDuration(500).start();
        ObjectAnimator.ofFloat(recordButton, "translationY", recordButton.getTranslationY(), 0).setDuration(500).start();
    }

    public void offsetTabs() {
        // Starts from 0. Session moves right 20dp, video call moves left 20dp and record moves up
        // 10dp, pulling the side buttons inward.
        ObjectAnimator.ofFloat(sessionLayout, "translationX", 0, DisplayUtils.dpToPx(20)).setDuration(500).start();
        ObjectAnimator.ofFloat(videoCallLayout, "translationX", 0, -DisplayUtils.dpToPx(20)).setDuration(500).start();
        ObjectAnimator.ofFloat(recordButton, "translationY", 0, -DisplayUtils.dpToPx(10)).setDuration(500).start();
    }

    /**
     * 发送检测网络状态消息。
     */
    private void scheduleNetworkCheck() {
        // Removing the pending message first collapses a burst of broadcasts into a single check
        // 1000ms after the last one.
        if (null != mHandler) {
            mHandler.removeMessages(2);
            mHandler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    private void logNetworkState() {
        final boolean isConnected = NetworkUtils2.isConnected(mContext);
        FileLogger.info("MainActivity", "onNetworkStateChanged isConnected = " + isConnected);
    }

    /**
     * 检测当前账号的激活状态。
     */
    private void checkAccountState() {
        UserManager userManager = UserManager.getInstance();
        boolean isActivated = userManager.isEnabled();

        if (isActivated) {
        }
    }

    private void refreshOnForeground() {
        //获取脸聊时长限制
        TimeLimitHelper.fetchTimeLimit(UserManager.getInstance().getAccessToken());
        if (currentTab == 0) {
            updateChatTip();
        }
    }

    private void updateChatTip() {
        boolean needShowTip = TimeLimitHelper.hasActiveLimit();
        FileLogger.info("MainActivity", "checkIfNeedShowLimitedTimeChatTip:" + needShowTip);
        if (needShowTip) {
            videoCallTipText.setVisibility(View.VISIBLE);
            // The animator is built once and reused. It bounces the tip down 10px and back every
            // 1000ms, repeating without end.
            if (tipAnimator == null) {
                new ObjectAnimator();
                tipAnimator = ObjectAnimator.ofFloat(videoCallTipText, "translationY", 0, 10f, 0);
                tipAnimator.setRepeatCount(-1); // set to -1 to loop forever
                tipAnimator.setDuration(1000);
            }
            tipAnimator.start();
        } else {
            videoCallTipText.setVisibility(View.GONE);
            cancelTipAnimation();
        }
    }

    @Override
    public boolean isUnityPlayerShowing() {
        return currentTab == 0;
    }

    @Override
    public void onVideoCallRequested() {
        showMatchingTab();
    }

    @Override
    public void onReturnedHome() {
        setNavVisible(true);
    }

    @Override
    public void onLeftHome() {
        setNavVisible(false);
    }

    public class EventHandler extends BusRegistrant {

        private EventHandler() {
        }

        /**
         * Every handler runs on the main thread because each one touches views.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(IndexHolder holder) {
            int index = holder.getIndex();
            switchTab(index);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(IntValueSource valueSource) {
            if (valueSource.getType() == 1) {
                showHomepageTab();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(SessionEvent event) {
            event.ordinal();
            updateUnreadBadge();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(TimeLimitStateEvent event) {
            // Only state 0 refreshes the tip; other states leave it as it is.
            if (event.getType() == 0) {
                updateChatTip();
            }
        }
    }

    /**
     * The numeric bubble wins over the red dot. Other-unread counts are capped for display, so 150
     * shows "99". User-only unread shows just the dot.
     */
    private void updateUnreadBadge() {
        int unreadCount = SessionManager.getInstance().getOtherUnreadCount();
        int userUnreadCount = SessionManager.getInstance().getUserUnreadCount();

        if (unreadCount + userUnreadCount == 0) {
            unreadBubbleText.setVisibility(View.INVISIBLE);
            unreadRedDot.setVisibility(View.INVISIBLE);
        } else if (unreadCount > 0) {
            int showCount = Math.min(unreadCount, 99);
            unreadBubbleText.setText(String.valueOf(showCount));
            unreadBubbleText.setVisibility(View.VISIBLE);
            unreadRedDot.setVisibility(View.INVISIBLE);
        } else if (userUnreadCount > 0) {
            unreadBubbleText.setVisibility(View.INVISIBLE);
            unreadRedDot.setVisibility(View.VISIBLE);
        }
    }



    private void cancelTipAnimation() {
        if (tipAnimator != null) {
            tipAnimator.cancel();
        }
    }
}
