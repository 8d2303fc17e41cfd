/*
 * Drives the Unity-backed splash: it attaches the Unity player view, waits for the main scene to
 * load, then routes to the media guide, resource loading, login, or the main scene via resource
 * loading. Login results arrive as EventBus events on the main thread; pendingTokenInvalid holds a
 * token failure seen before Unity was ready, waitingLoginResult marks that safeLogin awaits a
 * local token login, and mainSceneStarted keeps the main scene from starting twice. A handler
 * message sends the user to login if no success event arrives within 1500 ms.
 */
package com.renvozo.uue.app.startup.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.uue.R;
import com.renvozo.uue.app.login.activity.LoginActivity;
import com.renvozo.uue.app.startup.mediaguide.activity.MediaGuideActivity;
import com.renvozo.uue.app.startup.resourceload.activity.ResourceLoadingActivity;
import com.renvozo.uue.unity.base.activity.BaseUnityActivity;
import com.renvozo.uue.unity.callback.UnityMainSceneLoadCallback;
import com.renvozo.uue.unity.manager.UnityPlayerManager;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.CommonPreferences;
import unnamed.UserManager;
import unnamed.ToastUtils;
import unnamed.SplashNavigator;
import unnamed.ThirdPartPushManager;
import unnamed.FileLogger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.LoginState;
import unnamed.LoginManager2;

public class SplashActivity extends BaseUnityActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Message codes handled in handleMessage; MSG_GOTO_LOGIN is the 1500 ms login timeout sent by
     * safeLogin and removed on a local login success.
     */
    private static final int MSG_TRY_GOTO_MAIN_TIME_OUT = 1001;
    private static final int MSG_GOTO_LOGIN = 1002;

    private ImageView channelImageView;
    private boolean pendingTokenInvalid;
    private boolean waitingLoginResult;
    private boolean mainSceneStarted;

    /**
     * Fires when the Unity main scene finishes loading; handling moves to the UI thread, where a
     * token failure deferred while Unity loaded takes priority over normal routing. A load failure
     * is only logged here.
     */
    private UnityMainSceneLoadCallback unityLoadCallback = new UnityMainSceneLoadCallback() {
        @Override
        public void onLoadSuccess(Object result) {
            FileLogger.warn(TAG, "UnityMainSceneLoadCallback onLoadSuccess");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!pendingTokenInvalid) {
                        tryLogin();
                    } else {
                        handleTokenInvalid();
                    }
                }
            });
        }

        @Override
        public void onLoadFailure(int errorCode, String errorMessage) {
            FileLogger.error(TAG, "UnityMainSceneLoadCallback onLoadFailure");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marked before super.onCreate, so the mark is set before any base-class setup runs.
        SplashNavigator.markSplashShown();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        bindChannelView();
        restoreSession();
        showChannelIcon();
        // Registration comes before initializeUnity, which may call tryLogin at once and lead
        // safeLogin to wait for a login event.
        registerEventBus();

        initializeUnity();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the shared Unity view and drops the scene listener so a later load does not
        // call back into this destroyed activity.
        removeUnityView();
        UnityManager.getInstance().unregisterMainSceneLoadListener(unityLoadCallback);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void removeUnityView() {
        RelativeLayout unityPlayerContainer = (RelativeLayout) findViewById(R.id.unity_player_container);
        ViewParent unityParent = UnityPlayerManager.getInstance().getView().getParent();
        if (unityParent != null){
            unityPlayerContainer.removeView(UnityPlayerManager.getInstance().getView());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave while loading or routing is pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GOTO_LOGIN:
                FileLogger.info(TAG, "handleMessage#MSG_GOTO_LOGIN", true);
                gotoLogin();
            case MSG_TRY_GOTO_MAIN_TIME_OUT:
                // The timeout route is skipped once the activity is already finishing.
                if (!isFinishing()) {
                    FileLogger.info(TAG, "Login#MSG_TRY_GOTO_MAIN_TIME_OUT", true);
                    gotoLogin();
                }
                break;

            default:
                break;
        }
    }

    private void restoreSession() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggedIn()) {
            UserManager.fetchUserInfo(userManager.getAccessToken());
        }
    }

    private void bindChannelView() {
        channelImageView = (ImageView) findViewById(R.id.splash_channel_iv);
    }

    private void showChannelIcon() {
        try (InputStream iconStream = getAssets().open("channel/icon_channel.png")) {
            final Bitmap bitmap = BitmapFactory.decodeStream(iconStream);
            channelImageView.setImageBitmap(bitmap);
            channelImageView.setVisibility(View.VISIBLE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginState loginEvent) {
        FileLogger.info(TAG, "onEventMainThread#LoginEvent " + loginEvent, true);
        switch (loginEvent) {
            case LOCAL_TOKEN_LOGIN_SUCCESS:
                // Acts only while safeLogin is waiting: cancels its 1500 ms timeout and goes on to
                // the main scene.
                if (waitingLoginResult) {
                    mHandler.removeMessages(MSG_GOTO_LOGIN);
                    gotoMainScene();
                }
                break;

            case LOGIN_TOKEN_INVALID:
            case LOGIN_TOKEN_EXPIRED:
                FileLogger.info(TAG, "onEventMainThread#LoginEvent: " + loginEvent);
                // Routing to login needs Unity loaded; otherwise the flag is set and onLoadSuccess
                // handles it instead of tryLogin.
                if (UnityManager.getInstance().isUnityInitialized()) {
                    handleTokenInvalid();
                } else {
                    pendingTokenInvalid = true;
                }
                break;

            default:
                FileLogger.debug(TAG, "Login#LoginEvent: " + loginEvent.toString());
                break;
        }
    }

    private void handleTokenInvalid() {
        UserManager.getInstance().clearUserData();
        ToastUtils.showText(mContext, R.string.login_token_invalid);
        gotoLogin();
    }

    private void tryLogin() {
        // Checks run in a fixed order: guide video first, then a logged-in user, then a bare
        // access token, and only with none of these does it go to login.
        if (CommonPreferences.isShowGuideVideo()) {
            FileLogger.info(TAG, "tryLogin# shouldShowGuideVideo, go to create mediaGuide", true);
            gotoMediaGuide();
        } else {
            boolean isUserLogin = UserManager.getInstance().isLoggedIn();
            if (isUserLogin) {
                FileLogger.info(TAG, "tryLogin# isUserInfoValid=true, local login", true);
                safeLogin();
            } else {
                boolean isTokenValid = UserManager.getInstance().hasAccessToken();
                if (isTokenValid) {
                    FileLogger.info(TAG, "tryLogin# isUserInfoValid=false, isTokenValid=true, go to create avatar", true);
                    // A token without a logged-in user goes to resource loading with extra_from 3
                    // and no scheme data.
                    gotoResourceLoading();
                } else {
                    FileLogger.info(TAG, "tryLogin# isUserInfoValid=false, isTokenValid=false, go to LoginActivity", true);
                    gotoLogin();
                }
            }
        }
    }

    private void safeLogin() {
        String token = UserManager.getInstance().getAccessToken();
        boolean isTokenValid = UserManager.getInstance().hasAccessToken();
        FileLogger.info(TAG, "safeLogin# isTokenValid = " + isTokenValid + ", loginToken = " + (token == null ? "null" : "***"));
        boolean result = LoginManager2.getInstance().hasValidSession();
        // Both a valid session and a stored token give an immediate main scene; otherwise the
        // screen waits up to 1500 ms for LOCAL_TOKEN_LOGIN_SUCCESS before MSG_GOTO_LOGIN fires.
        if (result && isTokenValid) {
            gotoMainScene();
        } else {
            waitingLoginResult = true;
            mHandler.sendEmptyMessageDelayed(MSG_GOTO_LOGIN, 1500);
        }
    }

    private void gotoResourceLoading() {
        removeUnityView();
        Intent intent = new Intent(mContext, ResourceLoadingActivity.class);
        intent.putExtra("extra_from", 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void gotoLogin() {
        if (mHandler != null) {
            // Clearing every callback and message cancels the pending login timeout and any
            // delayed main scene start, so only this route proceeds.
            mHandler.removeCallbacksAndMessages(null);
        }
        ThirdPartPushManager.getInstance().unbindUid();
        removeUnityView();
        Intent intent = new Intent(mContext, LoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing login activity in the task and closes
        // activities above it rather than stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void gotoMediaGuide() {
        Intent intent = new Intent(mContext, MediaGuideActivity.class);
        startActivity(intent);
        finish();
    }

    private void gotoMainScene() {
        // Both safeLogin and the login success event can reach here; the flag lets only the first
        // call start the main scene.
        if (!mainSceneStarted) {
            mainSceneStarted = true;
            UserManager.getInstance().setEnabled(false);
            final Intent resourceIntent = new Intent(mContext, ResourceLoadingActivity.class);
            // Carries the scheme-launch flag and data URI forwarded by PreSplash on to resource
            // loading.
            resourceIntent.putExtra("extra_launch_from_scheme", getIntent().getBooleanExtra("extra_launch_from_scheme", false));
            resourceIntent.setData(getIntent().getData());
            removeUnityView();
            if (mHandler != null) {
                // The next screen starts after 1000 ms; gotoLogin clears this runnable if it runs
                // first.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(resourceIntent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }, 1000);
            }

        }
    }

    private void initializeUnity() {
        FileLogger.warn(TAG, "UnityManager initializeUnity");
        // On first use the scene listener is registered and the player view is moved into this
        // container at index 0, below other children; if Unity is already initialized, routing
        // starts at once without waiting for a load.
        if (!UnityManager.getInstance().isUnityInitialized()) {
            UnityManager.getInstance().registerMainSceneLoadListener(unityLoadCallback);
            RelativeLayout unityPlayerContainer = (RelativeLayout) findViewById(R.id.unity_player_container);
            // Detaches the view from any earlier container first, since a view can have only one
            // parent.
            UnityPlayerManager.getInstance().removePreviousContainerUnityView();
            unityPlayerContainer.addView(UnityPlayerManager.getInstance().getView(), 0);
        } else {
            tryLogin();
        }
    }
}
