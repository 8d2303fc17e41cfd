/*
 * Drives the steps after the account SDK reports a login, as a singleton EventBus subscriber.
 * Callers must give it a context and register it before the events arrive. A login-success event
 * stores the tokens in UserManager and fetches the user's profile. A known user is saved and
 * logged in locally, an unknown id opens registration, and errors bring a retry-or-cancel dialog.
 * LoginState events finish the flow: local success opens ResourceLoadingActivity, and progress
 * failures are retried up to twice before returning to the login screen. Every exit path finishes
 * the weakly held login activity and calls release, so the next getInstance starts fresh.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.uue.R;
import com.renvozo.uue.app.common.user.entity.MyUserEntity;
import com.renvozo.uue.app.login.activity.LoginActivity;
import com.renvozo.uue.app.startup.resourceload.activity.ResourceLoadingActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美图账户系统包装类，主要用来处理登录逻辑
 */
public class MtAccountHelper {
    /**
     * Set only by the lifecycle event of type 1, and held weakly so the singleton does not keep
     * the login screen alive. It supplies the window for dialogs and is finished on every exit
     * path.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Set through setContext. It is used for strings, toasts and starting activities, even after
     * the login activity may be gone.
     */
    private Context context;
    /**
     * Created on the first show and reused after that. resetState drops it so the next show builds
     * one for the current activity.
     */
    private Dialog loadingDialog;
    private CommonDialog remindDialog;
    /**
     * Number of retries made after LOGIN_PROGRESS_FAILED; only resetState sets it back to 0.
     */
    private int retryCount = 0;

    /**
     * Token and id from the last profile fetch, kept so retryLogin can log in again; -1 means
     * there is no id yet.
     */
    private String userToken = null;
    private long userId = -1;

    /**
     * volatile, so the double-checked creation in getInstance never hands out a partly built
     * helper.
     */
    private volatile static MtAccountHelper instance;

    public static MtAccountHelper getInstance() {
        if (instance == null) {
            synchronized (MtAccountHelper.class) {
                if (instance == null) {
                    instance = new MtAccountHelper();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Clearing instance makes the next getInstance build a new helper with no token, retry count
     * or activity. That helper must be registered and given a context again.
     */
    public void release() {
        unregisterEventBus();
        instance = null;
    }

    public void registerEventBus() {
        // EventBus rejects registering the same subscriber twice, so this check lets the method be
        // called repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** 当LoginActivity生命周期改变时触发*/
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AccountLifecycleEvent event) {
        int eventType = event.getEventType();
        FileLogger.info("MtAccountHelper", "AccountSdkLifecycleEvent: " + eventType);
        // Only type 1 is used, and it replaces any earlier activity reference.
        if (eventType == 1) {
            activityRef = new WeakReference<>(event.getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AccountLoginSuccessEvent event) {
        // The four values read from MTAccount are copied to UserManager before the profile request
        // uses the token.
        String token = MTAccount.a();
        long expireTime = MTAccount.b();
        String refresh_token = MTAccount.c();
        long tokenIssueTime = MTAccount.d();
        FileLogger.info("MtAccountHelper", "AccountSdkLoginSuccessEvent: token and refresh token received");
        UserManager.getInstance().setAccessToken(token);
        UserManager.getInstance().setExpireTime(expireTime);
        UserManager.getInstance().setRefreshToken(refresh_token);
        UserManager.getInstance().setTokenIssueTime(tokenIssueTime);

        fetchUserInfo(token);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AccountLogoutEvent event) {
        FileLogger.info("MtAccountHelper", "AccountSdkLogoutEvent: ");
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AccountActivityFinishEvent e) {
        FileLogger.info("MtAccountHelper", "AccountSdkActivityFinishEvent: ");
        // Posts ActionEvent type 1 when the SDK's activity finishes.
        EventBus.getDefault().post(ActionEvent.create(1));
    }

    /**
     * 请求后台获取用户详细信息
     */
    private void fetchUserInfo(final String userToken) {
        FileLogger.info("MtAccountHelper", "getUserInfo#");
        // Kept in the field so retries and the error dialog reuse the same token.
        this.userToken = userToken;

        // The loading dialog stays up along the success path. It is dismissed only on
        // LOCAL_LOGIN_SUCCESS, on registration or on an error.
        showLoadingDialog(R.string.login_ing, false);
        UserManager.requestAccountInfo(userToken, new SuccessCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject jsonData = new JSONObject(data);
                            int errorCode = jsonData.getInt("error_code");
                            // error_code 0 saves the parsed profile, remembers its id and starts
                            // the local login. 3020004 means the id is unknown, so registration
                            // opens. Any other code shows the retry dialog with the server's msg.
                            if (errorCode == 0) {
                                JSONObject json = jsonData.getJSONObject("data");
                                MyUserEntity myUserEntity = UserEntityParser.parseUserEntity(json);
                                UserManager.getInstance().saveUserEntity(myUserEntity);
                                userId = myUserEntity.getUserId();
                                loginWithToken(MtAccountHelper.this.userToken, userId);
                            }
                            // 返回用户ID不存在 -> 注册用户信息
                            else if (errorCode == 3020004) {
                                FileLogger.error("MtAccountHelper", "getUserInfo# go to Register");
                                dismissLoadingDialog();
                                navigateToRegister();
                            } else {
                                showUserInfoError(MtAccountHelper.this.userToken, jsonData.optString("msg"));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON and request errors both show the retry dialog without
                            // a message.
                            e.printStackTrace();
                            showUserInfoError(userToken, null);
                        }
                    }
                },
                new ErrorCallback() {
                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        showUserInfoError(userToken, null);
                    }
                });
    }

    /**
     * 尚未注册的用户，跳转到ResourceLoadingActivity，显示为注册界面
     */
    private void navigateToRegister() {
        Intent intent = new Intent(context, ResourceLoadingActivity.class);
        intent.putExtra("extra_from", 3);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // The login screen is finished after the new screen is started, and the helper then
        // releases itself, which ends this flow.
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.finish();
        }
        release();
    }

    /**
     * 本地记录uid和token
     */
    private void loginWithToken(String userToken, long userId) {
        // Stores the uid and token locally. retryLogin calls this again with the saved values
        // after LOGIN_PROGRESS_FAILED.
        UserManager.getInstance().saveTokens(null, userId, userToken);
    }

    /** 处理登录成功或失败事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginState event) {
        FileLogger.error("MtAccountHelper", "onEventMainThread#LoginEvent: " + event, true);
        String msg;
        // Delivered on the main thread, so toasts, dialogs and activity starts run directly.
        // States not listed here are ignored.
        switch (event) {
            case LOCAL_LOGIN_SUCCESS:
                //本地账户系统登陆成功，跳转到ResourceLoadingActivity进入APP
                FileLogger.info("MtAccountHelper",
                        "Login#LoginEvent: LOCAL_LOGIN_SUCCESS time:" + new SimpleDateFormat
                                ("MM月dd号 HH:mm:ss:SSS").format(new Date(System.currentTimeMillis())), true);
                // The user is enabled and the push service is bound to the uid before the loading
                // dialog closes and the app screen opens.
                UserManager.getInstance().setEnabled(true);
                ThirdPartPushManager.getInstance().bindUidAndRebindToken(UserManager.getInstance().getUserId());
                dismissLoadingDialog();
                enterResourceLoading();
                break;
            case LOGIN_PROGRESS_FAILED:
                msg = event.getMessage();
                // With valid saved credentials this allows two retries: the first and second
                // failures retry as retryCount goes 0 to 1 to 2, and the third failure shows the
                // error and returns to login.
                if (retryCount < 2) {
                    retryLogin();
                } else {
                    showLoginError(msg);
                }
                break;
            case LOGIN_TOKEN_INVALID:
                FileLogger.error("MtAccountHelper", "Login#LoginEvent: " + event.toString(), true);
                showLoginError(event.getMessage());
                break;
        }
    }

    private void retryLogin() {
        // A retry counts only when the saved token and id are still valid; otherwise login fails
        // with the invalid-token text.
        boolean isLoginInfoValid = LoginManager.isLoginInfoValid(userId, userToken);
        if (isLoginInfoValid) {
            retryCount++;
            loginWithToken(userToken, userId);
        } else {
            showLoginError(context.getString(R.string.login_token_invalid));
        }
    }

    /**
     * 返回到登录页面，显示错误信息
     *
     * @param errorString 错误信息
     */
    private void showLoginError(String errorString) {
        String errorMsg = context.getResources().getString(R.string.login_failed);
        // Release builds always show the generic failure text. Debug builds show the given message
        // when it is not empty.
        if (AppConfig2.isDebug()) {
            errorMsg = TextUtils.isEmpty(errorString) ? errorMsg : errorString;
        }
        ToastUtils.showLongToast(context, errorMsg);
        returnToLogin();
    }

    /**
     * 获取用户信息错误时提示用户
     */
    private void showUserInfoError(final String accessToken, final String msg) {
        LgLoadingReporter.reportFail("用户信息错误");
        FileLogger.error("MtAccountHelper", "showGetUserInfoFailedDialog# msg = " + msg);
        // Reached from the request callbacks. The dialog work is handed to ThreadPoolTaskExecutor
        // instead of being done inline.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                String title = context.getResources().getString(R.string.login_failed_dialog_title);
                String message = context.getResources().getString(R.string.login_failed_dialog_message);
                // Retry fetches the profile again with the same token; cancel logs out and ends
                // the flow.
                showRetryDialog(title, message,
                        R.string.login_failed_dialog_btn_retry,
                        new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                LgLoadingReporter.reportReloading("用户信息错误重试");
                                dismissRemindDialog();
                                fetchUserInfo(accessToken);
                            }
                        },
                        R.string.login_failed_dialog_btn_cancel,
                        new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                dismissRemindDialog();
                                logoutAndExit();
                            }
                        }
                );
            }
        });
    }

    /**
     * Finishes the login screen, wipes the stored user data and releases the helper, so no login
     * is left in progress.
     */
    private void logoutAndExit() {
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.finish();
        }

        UserManager.getInstance().clearUserData();
        release();
    }

    private void enterResourceLoading() {
        Intent intent = new Intent(context, ResourceLoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

        Activity activity = activityRef.get();
        if (activity != null) {
            // The transition is set right after startActivity and before finish, so it applies to
            // this switch.
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
            activity.finish();
        }
        release();
    }

    private void returnToLogin() {
        // resetState runs first and already releases the helper. Stored user data is then cleared,
        // and a fresh LoginActivity replaces the current one.
        resetState();
        UserManager.getInstance().clearUserData();

        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);

        Activity activity = activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }

    private void resetState() {
        retryCount = 0;
        userToken = null;
        userId = -1;
        dismissLoadingDialog();
        // Dropping the dialog makes the next showLoadingDialog create one on the current activity,
        // instead of reusing one tied to a finished screen.
        loadingDialog = null;
        release();
    }

    /** 显示正在加载旋转框*/
    private void showLoadingDialog(int messageResId, boolean showTips) {
        // Nothing is shown when the activity is gone. A BadTokenException from a window that is no
        // longer valid is caught and only printed.
        Activity activity = activityRef.get();
        if (activity != null) {
            if (loadingDialog == null) {
                loadingDialog = DialogFactory.createLoadingDialog(activity, context.getString(messageResId), showTips,
                        null);
            }
            try {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            } catch (WindowManager.BadTokenException ex) {
                ex.printStackTrace();
            }
        }
    }

    /** 隐藏正在加载的旋转框*/
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                // The dialog's base context is checked so dismiss is skipped on a finishing or
                // destroyed activity. isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so
                // older devices check isFinishing alone. An IllegalArgumentException from dismiss
                // is caught and printed.
                Context context = ((ContextWrapper) loadingDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                            loadingDialog.dismiss();
                        }
                    } else {
                        if (!((Activity) context).isFinishing()) {
                            loadingDialog.dismiss();
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void showRetryDialog(String title, String message, int positiveTextResId, View.OnClickListener
            positiveClickListener, int negativeTextResId, View.OnClickListener negativeClickListener) {
        // Each call builds a new dialog into remindDialog. Back and outside touches cannot cancel
        // it, so the user must pick one of its buttons.
        Activity activity = activityRef.get();
        if (activity != null) {
            remindDialog = DialogFactory.createStyledDialog(activity,
                    title, message,
                    positiveTextResId, positiveClickListener,
                    negativeTextResId, negativeClickListener);
            remindDialog.setCancelable(false);
            remindDialog.setCanceledOnTouchOutside(false);
            remindDialog.show();
        }
    }

    private void dismissRemindDialog() {
        // Only the latest dialog from showRetryDialog is dismissed.
        if (remindDialog != null) {
            remindDialog.dismiss();
        }
    }
}
