/*
 * Base screen for the app's activities. It logs each lifecycle step, reports resume and pause to
 * the analytics agent, clears notifications on resume, and refreshes the badge once the app is in
 * the background. When the last activity of the main profile is destroyed, it releases
 * UnityPlayerManager and FaceInfoManager. Screens other than the browser, splash and login screens
 * register an inner EventBus subscriber in onCreate that handles LoginState events on the main
 * thread; MainActivity feeds it by checking login info on a worker thread at every resume and
 * posting LOGIN_TOKEN_EXPIRED when the check fails. A kick-out runs once per instance and ends on
 * the login screen, and the remaining methods forward to an optional CommonTopBar and to a
 * DialogHelper, doing nothing when the target is null.
 */
package com.renvozo.uue.app.common.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.common.browser.BrowserActivity;
import com.renvozo.uue.app.home.activity.MainActivity;
import com.renvozo.uue.app.login.activity.LoginActivity;
import com.renvozo.uue.app.startup.activity.SplashActivity;
import com.renvozo.uue.baseui.topbar.CommonTopBar;
import com.renvozo.uue.unity.manager.FaceInfoManager;
import com.renvozo.uue.unity.manager.UnityPlayerManager;
import com.umeng.analytics.MobclickAgent;
import com.whee.effects.emoticon.emoji.EmojiconTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ForegroundTracker;
import unnamed.ProfileManager;
import unnamed.ThreadPoolTaskExecutor;
import unnamed.CommonDialog;
import unnamed.DialogHelper;
import unnamed.RemindDialog;
import unnamed.ActivityStackManager;
import unnamed.MessageHandlerCallback;
import unnamed.WeakMessageHandler;
import unnamed.UserManager;
import unnamed.ToastUtils;
import unnamed.AppNotifier;
import unnamed.SplashNavigator;
import unnamed.UpdateManager;
import unnamed.ThirdPartPushManager;
import unnamed.FileLogger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.LoginState;
import unnamed.LoginManager2;

/**
 * Abstract, so every screen extends it and inherits the lifecycle hooks; a subclass that overrides
 * a lifecycle method must call super to keep the logging, analytics, login subscription and
 * cleanup done here.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity implements MessageHandlerCallback {

    private static final String TAG = "BaseAppCompatActivity";

    /**
     * Set to this in onCreate and null before then, so the kick-out handlers and the int-id left
     * icon setter, which use it, need onCreate to have run.
     */
    protected Context mContext;

    /**
     * Built with this activity as its callback, so messages it dispatches arrive in handleMessage
     * below.
     */
    protected WeakMessageHandler mHandler = new WeakMessageHandler(this);

    /**
     * Created and registered only in onCreate, and only when startPreSplash returned false and
     * needListenToLoginEvent allows it; otherwise it stays null, which onDestroy checks before
     * unregistering.
     */
    private EventBusSubscriber mEventBusSubscriber;

    /**
     * Set the first time a kick-out or token-expiry event is handled and never reset, so later
     * LoginState events on this instance are ignored.
     */
    private boolean mIsKickedOut;

    /**
     * Built lazily by showKickOutDialog and dismissed in onDestroy if it is still showing.
     */
    private CommonDialog mKickOutDialog;

    /**
     * Null until initTopBar runs, and stays null if the layout has no R.id.common_top_bar view;
     * every top-bar method below checks it first.
     */
    protected CommonTopBar mTopBar;

    /**
     * Created together with the activity, so the null checks in the dialog methods only matter if
     * a subclass clears this field.
     */
    protected DialogHelper mDialogHelper = new DialogHelper();

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        FileLogger.info(TAG, getClass().getSimpleName() + " onCreate");
        // startPreSplash is told whether this is the browser screen; when it returns true, no
        // subscriber is created, so this instance receives no LoginState events and onDestroy has
        // nothing to unregister.
        if (!SplashNavigator.startPreSplash(this, isSubProcessActivity())) {
            // Browser, splash and login screens skip the subscription, so they never show the
            // kick-out dialog and never redirect themselves to the login screen.
            if (needListenToLoginEvent()) {
                mEventBusSubscriber = new EventBusSubscriber();
                mEventBusSubscriber.register();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FileLogger.info(TAG, getClass().getSimpleName() + " onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();

        FileLogger.info(TAG, getClass().getSimpleName() + " onStart");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FileLogger.info(TAG, getClass().getSimpleName() + " onRestoreInstanceState " + savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogger.info(TAG, getClass().getSimpleName() + " onResume");

        // The browser screen is left out of analytics here, and the same check guards onPause,
        // onStop, notification clearing and the login subscription.
        if (!isSubProcessActivity()) {
            MobclickAgent.onResume(this);
        }

        // Notification clearing is handed to the shared thread pool instead of running on the main
        // thread, and the browser check is repeated inside the task.
        runOnWorkThread(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                if (!isSubProcessActivity()) {
                    AppNotifier.getInstance().clearAll();
                }
            }
        });
        // Only MainActivity checks login validity on resume; the check runs on a worker thread and
        // its result reaches the subscribers on the main thread through EventBus.
        if (this instanceof MainActivity) {
            checkLoginInfoAndNotifyValid();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isSubProcessActivity()) {
            MobclickAgent.onPause(this);
        }

        FileLogger.info(TAG, getClass().getSimpleName() + " onPause");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FileLogger.info(TAG, getClass().getSimpleName() + " onSaveInstanceState " + outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FileLogger.info(TAG, getClass().getSimpleName() + " onStop");

        // The badge is updated only when ForegroundTracker reports that the app is not in the
        // foreground; the browser screen never triggers it.
        if (!isSubProcessActivity() && !ForegroundTracker.isAppInForeground()) {
            AppNotifier.getInstance().updateBadge();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLogger.info(TAG, getClass().getSimpleName() + " release");
        // The toast state is reset on every destroy, not only on the last one.
        ToastUtils.reset();
        // Release happens only when the stack manager reports zero activities and this runs in the
        // main profile; even then the player and the face data are released only for a logged-in
        // user.
        if (ActivityStackManager.getInstance().getActivityCount() == 0 && ProfileManager.isMainProfile(this)) {
            FileLogger.debug(TAG, "释放unity资源");
            if (UserManager.getInstance().isLoggedIn()) {
                UnityPlayerManager.getInstance().quit();
                FaceInfoManager.getInstance().release();
            }
        } else {
            FileLogger.debug(TAG, "未释放unity资源");
        }
        // Pairs with the registration in onCreate: the subscriber is an inner class that holds
        // this activity, so leaving it registered on the default EventBus would keep the activity
        // reachable.
        if (mEventBusSubscriber != null) {
            mEventBusSubscriber.unregister();
        }
        // The dialog belongs to this activity's window, so it is closed here if it is still
        // showing when the activity goes away.
        if (mKickOutDialog != null && mKickOutDialog.isShowing()) {
            mKickOutDialog.dismiss();
        }
    }

    /**
     * All background work in this class goes through the shared ThreadPoolTaskExecutor singleton,
     * and subclasses can use the same entry point.
     */
    protected void runOnWorkThread(ThreadPoolTaskExecutor.PriorityTask task) {
        ThreadPoolTaskExecutor.getInstance().execute(task);
    }

    /**
     * A new UpdateManager is built on each call and nothing is cached; the notification flag goes
     * straight to checkUpdate.
     */
    protected void checkUpdatesSilently(Context context, boolean isShowNotification) {
        UpdateManager upm = new UpdateManager(context);
        upm.checkUpdate(isShowNotification);
    }

    /**
     * Empty default for the callback of mHandler; a subclass that sends messages through mHandler
     * must override this to act on them.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Only BrowserActivity and its subclasses count here. This single check drives the analytics,
     * notification, badge and login-subscription exclusions.
     */
    private boolean isSubProcessActivity() {
        return this instanceof BrowserActivity;
    }

    /**
     * Static nested class holding only a WeakReference, so a task waiting in the pool keeps no
     * strong reference to the activity; if the activity has already been collected when the task
     * runs, the check is skipped.
     */
    static class LoginCheckTask extends ThreadPoolTaskExecutor.PriorityTask {

        private WeakReference<BaseAppCompatActivity> activityRef;

        LoginCheckTask(BaseAppCompatActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void doWork() {
            BaseAppCompatActivity activity = activityRef.get();
            if (activity != null) {
                // Runs on the pool thread. The internal method touches no views, and its result
                // reaches the UI through EventBus.
                activity.checkLoginInfoAndNotifyValidInternal();
            }
        }
    }

    /**
     * Reached only from onResume of MainActivity.
     */
    private void checkLoginInfoAndNotifyValid() {
        runOnWorkThread(new LoginCheckTask(this));
    }

    /**
     * A valid result is only logged. An invalid one posts LOGIN_TOKEN_EXPIRED, which every
     * registered subscriber receives on the main thread.
     */
    private void checkLoginInfoAndNotifyValidInternal() {
        boolean hasValidLoginInfo = LoginManager2.getInstance().hasValidLoginInfo();
        FileLogger.info(TAG, getClass().getSimpleName() + " checkLoginInfoAndNotifyValidInternal valid = "
                + hasValidLoginInfo, true);
        if (!hasValidLoginInfo) {
            EventBus.getDefault().post(LoginState.LOGIN_TOKEN_EXPIRED);
        }
    }

    /**
     * True for every screen except BrowserActivity, SplashActivity, LoginActivity and their
     * subclasses.
     */
    private boolean needListenToLoginEvent() {
        return !isSubProcessActivity() && !(this instanceof SplashActivity) && !(this instanceof LoginActivity);
    }

    /**
     * Runs at most once per instance. Every subscribed activity that handles the event clears the
     * stack cache and the user data and shows its own dialog, but only the activity currently on
     * top of the stack unbinds the push uid, so at most one instance does the unbind.
     */
    private void onKickedOut(Context context, String message) {
        if (!mIsKickedOut) {
            mIsKickedOut = true;
            Activity mainActivity = ActivityStackManager.getInstance().getTopActivity();
            if (mainActivity != null && this == mainActivity) {
                ThirdPartPushManager.getInstance().unbindUid();
            }
            ActivityStackManager.getInstance().clearCache();
            UserManager.getInstance().clearUserData();
            // onEventMainThread passes mContext, so the dialog is created on this activity.
            showKickOutDialog(context, message);
        }
    }

    /**
     * The dialog is built only on the first call and reused, so the title, message and listener
     * from that first call stay in place; because of the mIsKickedOut guard in onKickedOut, this
     * method is reached only once per instance anyway.
     */
    private void showKickOutDialog(final Context context, String message) {
        if (mKickOutDialog == null) {
            mKickOutDialog = new CommonDialog(context, R.style.common_dialog);
            mKickOutDialog.setTitleText(context.getResources().getString(R.string.log_out_notification));
            mKickOutDialog.setMessageText(message);
            // After showOkOnly the one visible button is the cancel button labelled with
            // R.string.ok, so its click listener carries the whole exit path.
            mKickOutDialog.setCancelText(R.string.ok);
            mKickOutDialog.showOkOnly();
            mKickOutDialog.setCancelClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Order: close the dialog, finish the other activities through
                    // finishAllExcept, start LoginActivity with a fade transition, then finish
                    // this activity.
                    mKickOutDialog.dismiss();
                    ActivityStackManager.getInstance().finishAllExcept(BaseAppCompatActivity.this);
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }
            });
            // With both flags off, neither the back key nor a touch outside can close the dialog,
            // so the button above is the only way out.
            mKickOutDialog.setCanceledOnTouchOutside(false);
            mKickOutDialog.setCancelable(false);
        }
        mKickOutDialog.show();
    }

    /**
     * Registered on the default EventBus in place of the activity itself; register and unregister
     * check isRegistered first, so a second call to either does nothing.
     */
    public class EventBusSubscriber {

        /**
         * Private, so only the enclosing activity creates it, in onCreate.
         */
        private EventBusSubscriber() {
        }

        public void register() {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        public void unregister() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * ThreadMode.MAIN delivers on the main thread even when the event comes from the pool
         * thread in checkLoginInfoAndNotifyValidInternal, so the dialog and activity calls here
         * run on the UI thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(LoginState e) {
            FileLogger.info(TAG, BaseAppCompatActivity.this.getClass().getSimpleName() + " LoginEvent = " + e);
            // There is no default branch, so any LoginState value not listed below is logged and
            // then ignored.
            switch (e) {
                // These two cases share one path. A non-empty message from the event wins;
                // otherwise a positive uid builds a conflict message, and anything else falls back
                // to R.string.login_token_invalid.
                case KICKED_OUT:
                case LOGIN_TOKEN_INVALID:
                    String message = "";
                    long uid = e.getUid();
                    String token = e.getToken();
                    String messageCopy = e.getMessage();

                    if (TextUtils.isEmpty(messageCopy)) {
                        // The uid is passed to new Date as epoch milliseconds and formatted with
                        // the pattern in R.string.log_out_time_format (for example, 60000 is one
                        // minute after the epoch). The message is then the conflict prefix, time,
                        // conflict-in string, token and conflict-relative string joined in that
                        // order. A uid of 0 or below skips this branch.
                        if (uid > 0) {
                            String timestamp = new SimpleDateFormat(getString(R.string.log_out_time_format)).format(
                                    new Date(uid));
                            message = getString(R.string.log_out_connect_conflict) + timestamp
                                    + getString(R.string.log_out_connect_conflict_in)
                                    + token + getString(R.string.log_out_connect_conflict_relative);
                        } else {
                            message = getString(R.string.login_token_invalid);
                        }
                    } else {
                        message = messageCopy;
                    }
                    onKickedOut(mContext, message);
                    break;
                // This case ignores the uid and token: it uses the event's message when it is
                // non-empty and R.string.log_out_abnormal otherwise, then takes the same
                // onKickedOut path.
                case KICKED_OUT_BLOCK:
                    String msg = e.getMessage();
                    String abnormal = getString(R.string.log_out_abnormal);
                    msg = TextUtils.isEmpty(msg) ? abnormal : msg;
                    onKickedOut(mContext, msg);
                    break;
                // Handled here instead of through onKickedOut: no dialog is shown, and the user
                // gets a toast and goes straight to LoginActivity.
                case LOGIN_TOKEN_EXPIRED:
                    if (!mIsKickedOut) {
                        mIsKickedOut = true;
                        Activity mainActivity = ActivityStackManager.getInstance().getTopActivity();
                        // Only the top activity acts: it unbinds the push uid, shows the toast,
                        // finishes the others, clears the user data, then starts login and
                        // finishes itself. The flag is set before this check, so an instance that
                        // is not on top also stops reacting to later kick-out events.
                        if (mainActivity != null && BaseAppCompatActivity.this == mainActivity) {
                            ThirdPartPushManager.getInstance().unbindUid();
                            ToastUtils.showText(mContext, R.string.login_token_invalid);
                            ActivityStackManager.getInstance().finishAllExcept(BaseAppCompatActivity.this);
                            UserManager.getInstance().clearUserData();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
            }
        }
    }

    protected void initTopBar() {
        // Must run after setContentView, because findViewById searches the current layout; until
        // then, every top-bar method below does nothing.
        mTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
    }

    protected void setTopBarRightEnableWithTextColorChange(boolean enable) {
        // Uses R.color.primary_disable_text_in_theme_white for the right text when disabled and
        // R.color.top_bar_right_text when enabled, then toggles the container; both calls go
        // through the null-safe setters.
        setTopBarRightTextColor(getResources().getColor(enable ? R.color.top_bar_right_text :
                R.color.primary_disable_text_in_theme_white));
        setTopBarRightContainerEnable(enable);
    }

    /**
     * 设置TopBar标题
     */
    public void setTopBarTitle(CharSequence title) {
        // Forwards only when the top bar exists; every setter below follows the same guard, so a
        // call made before initTopBar is silently lost.
        if (mTopBar != null) {
            mTopBar.setTopBarTitle(title);
        }
    }

    public void setTopBarTitleTextColor(@ColorInt int textColor) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitleTextColor(textColor);
        }
    }

    /**
     * 设置TopBar标题
     */
    public void setTopBarTitle(@StringRes int titleId) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitle(titleId);
        }
    }

    public void setTopBarTitleMaxWidth(int maxWidth) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitleMaxWidth(maxWidth);
        }
    }

    public void setTopBarTitleSingleLine(boolean isSingle) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitleSingleLine(isSingle);
        }
    }

    public void setTopBarTitleEllipsize(TextUtils.TruncateAt where) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitleEllipsize(where);
        }
    }

    public void setTopBarSubTitle(CharSequence title) {
        if (mTopBar != null) {
            mTopBar.setTopBarSubTitle(title);
        }
    }

    public void setTopBarSubTitle(@StringRes int resId) {
        if (mTopBar != null) {
            mTopBar.setTopBarSubTitle(resId);
        }
    }

    public void setTopBarSubTitleVisibility(boolean visibility) {
        if (mTopBar != null) {
            mTopBar.setTopBarSubTitleVisibility(visibility);
        }
    }

    /**
     * The listener is passed on unchanged; without a top bar it is dropped, so register it only
     * after initTopBar.
     */
    public void setTopBarLeftContainerOnClickListener(View.OnClickListener listener) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftContainerOnClickListener(listener);
        }
    }

    public void setTopBarRightContainerOnClickListener(View.OnClickListener onClickListener) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightContainerOnClickListener(onClickListener);
        }
    }

    public void setTopBarLeftTextView(@StringRes int resId, Drawable icon) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftTextView(resId, icon);
        }
    }


    public void setTopBarLeftTextViewDrawablePadding(int padding) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftTextViewDrawablePadding(padding);
        }
    }

    public void setTopBarRightTextViewDrawablePadding(int padding) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightTextViewDrawablePadding(padding);
        }
    }

    /**
     * 设置TopBar左边的文本框
     */
    public void setTopBarLeftTextView(@StringRes int res) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftTextView(res);
        }
    }

    public void setTopBarLeftTextView(CharSequence resString) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftTextView(resString);
        }
    }

    public void setTopBarLeftTextViewIconWithIntrinsicSize(@DrawableRes int iconId) {
        if (mTopBar != null) {
            // The drawable is resolved here with ContextCompat against mContext, whereas the int
            // overload for the right icon passes the resource id on unresolved.
            mTopBar.setTopBarLeftTextViewIconWithIntrinsicSize(ContextCompat.getDrawable(mContext, iconId));
        }
    }

    public void setTopBarLeftContainerVisibility(boolean visibility) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftContainerVisibility(visibility);
        }
    }

    public void setTopBarRightContainerVisibility(boolean visibility) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightContainerVisibility(visibility);
        }
    }

    public void setTopBarLeftTextViewBackground(Drawable drawable) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftTextViewBackground(drawable);
        }
    }

    public void setTopBarRightTextViewBackground(Drawable drawable) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightTextViewBackground(drawable);
        }
    }

    public void setTopBarLeftContainerAlpha(float alpha) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftContainerAlpha(alpha);
        }
    }

    public void setTopBarRightContainerAlpha(float alpha) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightContainerAlpha(alpha);
        }
    }

    public void setTopBarLeftContainerEnable(boolean enable) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftContainerEnable(enable);
        }
    }

    public void setTopBarRightContainerEnable(boolean enable) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightContainerEnable(enable);
        }
    }

    /**
     * 设置TopBar左边TextView的图标
     */
    public void setTopBarLeftTextViewIconWithIntrinsicSize(Drawable icon) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftTextViewIconWithIntrinsicSize(icon);
        }
    }

    public void setTopBarRightTextViewIconWithIntrinsicSize(Drawable icon) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightTextViewIconWithIntrinsicSize(icon);
        }
    }

    public void setTopBarRightTextViewIconWithIntrinsicSize(@DrawableRes int iconId) {
        // Passes the raw drawable id to the top bar, unlike the left-icon int overload, which
        // resolves it first.
        if (mTopBar != null) {
            mTopBar.setTopBarRightTextViewIconWithIntrinsicSize(iconId);
        }
    }

    public void setTopBarLeftTextViewIcon(Drawable icon) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftTextViewIcon(icon);
        }
    }

    public void setTopBarRightTextViewIcon(Drawable icon) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightTextViewIcon(icon);
        }
    }

    public void setTopBarTitleLeftIcon(Drawable icon) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitleLeftIcon(icon);
        }
    }

    public void setTopBarTitleRightIcon(Drawable icon) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitleRightIcon(icon);
        }
    }

    /**
     * 设置TopBar右边的文本框
     */
    public void setTopBarRightTextView(CharSequence text) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightTextView(text);
        }
    }

    /**
     * 设置TopBar右边的文本框
     */
    public void setTopBarRightTextView(@StringRes int strId) {
        if (mTopBar != null) {
            // The string id is resolved here with getString and the text is forwarded, whereas the
            // int overloads for the title and subtitle forward the id itself.
            mTopBar.setTopBarRightTextView(getString(strId));
        }
    }

    public void setTopBarRightTextColor(@ColorInt int color) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightTextColor(color);
        }
    }


    public void setTopBarTitleLeftIconWithIntrinsicSize(Drawable icon) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitleLeftIconWithIntrinsicSize(icon);
        }
    }

    public void setTopBarTitleRightIconWithIntrinsicSize(Drawable icon) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitleRightIconWithIntrinsicSize(icon);
        }
    }

    public void setTopBarBackgroundColor(@ColorInt int color) {
        if (mTopBar != null) {
            mTopBar.setTopBarBackgroundColor(color);
        }
    }

    public void setTopBarLoadingHeight(int heightInPixel) {
        if (mTopBar != null) {
            mTopBar.setTopBarLoadingHeight(heightInPixel);
        }
    }

    public void setTopBarLoadingWidth(int widthInPixel) {
        if (mTopBar != null) {
            mTopBar.setTopBarLoadingWidth(widthInPixel);
        }
    }

    public void setTopBarLoadingDrawable(@DrawableRes int resId) {
        if (mTopBar != null) {
            mTopBar.setTopBarLoadingDrawable(resId);
        }
    }

    public void setTopBarLoadingVisibility(boolean visibility) {
        if (mTopBar != null) {
            mTopBar.setTopBarLoadingVisibility(visibility);
        }
    }

    public void setTopBarSecondTitleHeight(int heightInPixel) {
        if (mTopBar != null) {
            mTopBar.setTopBarSecondTitleHeight(heightInPixel);
        }
    }

    public void setTopBarSecondTitleWidth(int widthInPixel) {
        if (mTopBar != null) {
            mTopBar.setTopBarSecondTitleWidth(widthInPixel);
        }
    }

    public void setTopBarSecondTitlePadding(int left, int top, int right, int bottom) {
        if (mTopBar != null) {
            mTopBar.setTopBarSecondTitlePadding(left, top, right, bottom);
        }
    }

    public void setTopBarSecondTitleTextSize(float textSize) {
        if (mTopBar != null) {
            mTopBar.setTopBarSecondTitleTextSize(textSize);
        }
    }

    public void setTopBarSecondTitleColor(@ColorInt int textColor) {
        if (mTopBar != null) {
            mTopBar.setTopBarSecondTitleColor(textColor);
        }
    }

    public void setTopBarSecondTitleText(CharSequence secondTitle) {
        if (mTopBar != null) {
            mTopBar.setTopBarSecondTitleText(secondTitle);
        }
    }

    public void setTopBarSecondTitleText(@StringRes int resId) {
        if (mTopBar != null) {
            mTopBar.setTopBarSecondTitleText(resId);
        }
    }

    public void setTopBarSecondTitleBg(Drawable drawable) {
        if (mTopBar != null) {
            mTopBar.setTopBarSecondTitleBg(drawable);
        }
    }

    public void setTopBarSecondTitleBg(@DrawableRes int drawableId) {
        if (mTopBar != null) {
            mTopBar.setTopBarSecondTitleBg(drawableId);
        }
    }

    public void setTopBarSecondTitleVisibility(boolean visibility) {
        if (mTopBar != null) {
            mTopBar.setTopBarSecondTitleVisibility(visibility);
        }
    }

    public TextView getTopBarSecondTitleTv() {
        if (mTopBar != null) {
            // Returns null when there is no top bar, so callers must check the result before using
            // the view; the other view getters below behave the same.
            return mTopBar.getTopBarSecondTitleTv();
        } else {
            return null;
        }
    }

    public EmojiconTextView getTopBarSubtitleTv() {
        if (mTopBar != null) {
            return mTopBar.getTopBarSubtitleTv();
        } else {
            return null;
        }
    }

    public EmojiconTextView getTopBarTitleTv() {
        if (mTopBar != null) {
            return mTopBar.getTopBarTitleTv();
        } else {
            return null;
        }
    }

    public TextView getTopBarLeftTv() {
        if (mTopBar != null) {
            return mTopBar.getTopBarLeftTv();
        } else {
            return null;
        }
    }

    public TextView getTopBarRightTv() {
        if (mTopBar != null) {
            return mTopBar.getTopBarRightTv();
        } else {
            return null;
        }
    }

    public int getTopBarLeftTvColor() {
        // Falls back to 0 when there is no top bar; the colour and size getters below use the same
        // fallback.
        return mTopBar != null ? mTopBar.getTopBarLeftTvColor() : 0;
    }

    public int getTopBarRightTvColor() {
        return mTopBar != null ? mTopBar.getTopBarRightTvColor() : 0;
    }

    public int getTopBarTitleTvColor() {
        return mTopBar != null ? mTopBar.getTopBarTitleTvColor() : 0;
    }

    public int getTopBarSubTitleTvColor() {
        return mTopBar != null ? mTopBar.getTopBarSubTitleTvColor() : 0;
    }

    public int getTopBarLeftTvWidth() {
        return mTopBar != null ? mTopBar.getTopBarLeftTvWidth() : 0;
    }

    public int getTopBarLeftTvHeight() {
        return mTopBar != null ? mTopBar.getTopBarLeftTvHeight() : 0;
    }

    public int getTopBarRightTvWidth() {
        return mTopBar != null ? mTopBar.getTopBarRightTvWidth() : 0;
    }

    public int getTopBarRightTvHeight() {
        return mTopBar != null ? mTopBar.getTopBarRightTvHeight() : 0;
    }

    public int getTopBarTitleWidth() {
        return mTopBar != null ? mTopBar.getTopBarTitleWidth() : 0;
    }

    public int getTopBarTitleHeight() {
        return mTopBar != null ? mTopBar.getTopBarTitleHeight() : 0;
    }

    public int getTopBarSubtitleWidth() {
        return mTopBar != null ? mTopBar.getTopBarSubtitleWidth() : 0;
    }

    public int getTopBarSubtitleHeight() {
        return mTopBar != null ? mTopBar.getTopBarSubtitleHeight() : 0;
    }

    public CharSequence getTopBarTitle() {
        // Text getters fall back to null when there is no top bar.
        return mTopBar != null ? mTopBar.getTopBarTitle() : null;
    }

    public CharSequence getTopBarSubTitle() {
        return mTopBar != null ? mTopBar.getTopBarSubTitle() : null;
    }

    public CharSequence getTopBarLeftText() {
        return mTopBar != null ? mTopBar.getTopBarLeftText() : null;
    }

    public CharSequence getTopBarRightText() {
        return mTopBar != null ? mTopBar.getTopBarRightText() : null;
    }

    public void setTopBarLeftContainerVisibility(int visibility) {
        if (mTopBar != null) {
            // Takes a View visibility constant, alongside the boolean overload above.
            mTopBar.setTopBarLeftContainerVisibility(visibility);
        }
    }

    public int getTopBarLeftContainerVisibility() {
        // Reports View.GONE when there is no top bar, so a missing bar reads as hidden; the other
        // visibility getters below do the same.
        return mTopBar != null ? mTopBar.getTopBarLeftContainerVisibility() : View.GONE;
    }

    public void setTopBarLeftTextView(CharSequence res, Drawable icon) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftTextView(res, icon);
        }
    }

    public void setTopBarRightContainerVisibility(int visibility) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightContainerVisibility(visibility);
        }
    }

    public int getTopBarRightContainerVisibility() {
        return mTopBar != null ? mTopBar.getTopBarRightContainerVisibility() : View.GONE;
    }

    public void setTopBarRightTextView(CharSequence text, Drawable icon) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightTextView(text, icon);
        }
    }

    public void setTopBarTitleVisibility(int visibility) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitleVisibility(visibility);
        }
    }

    public void setTopBarSubTitleVisibility(int visibility) {
        if (mTopBar != null) {
            mTopBar.setTopBarSubTitleVisibility(visibility);
        }
    }

    public int getTopBarTitleVisibility() {
        return mTopBar != null ? mTopBar.getTopBarTitleVisibility() : View.GONE;
    }

    public int getTopBarSubTitleVisibility() {
        return mTopBar != null ? mTopBar.getTopBarSubTitleVisibility() : View.GONE;
    }

    public void setTopBarSubTitleMaxWidth(int maxWidth) {
        if (mTopBar != null) {
            mTopBar.setTopBarSubTitleMaxWidth(maxWidth);
        }
    }

    public void setTopBarSubTitleEllipsize(TextUtils.TruncateAt where) {
        if (mTopBar != null) {
            mTopBar.setTopBarSubTitleEllipsize(where);
        }
    }

    public void setTopBarLeftContainerPadding(int left, int top, int right, int bottom) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftContainerPadding(left, top, right, bottom);
        }
    }

    public void setTopBarRightContainerPadding(int left, int top, int right, int bottom) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightContainerPadding(left, top, right, bottom);
        }
    }

    public void setTopBarTitlePadding(int left, int top, int right, int bottom) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitlePadding(left, top, right, bottom);
        }
    }

    public void setTopBarSubTitlePadding(int left, int top, int right, int bottom) {
        if (mTopBar != null) {
            mTopBar.setTopBarSubTitlePadding(left, top, right, bottom);
        }
    }

    public void setTopBarTitleAlpha(float alpha) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitleAlpha(alpha);
        }
    }

    public void setTopBarSubTitleAlpha(float alpha) {
        if (mTopBar != null) {
            mTopBar.setTopBarSubTitleAlpha(alpha);
        }
    }

    public void setTopBarLeftTextSize(float textSize) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftTextSize(textSize);
        }
    }

    public void setTopBarTitleTextSize(float textSize) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitleTextSize(textSize);
        }
    }

    public void setTopBarSubTitleTextSize(float textSize) {
        if (mTopBar != null) {
            mTopBar.setTopBarSubTitleTextSize(textSize);
        }
    }

    public void setTopBarRightTextSize(float textSize) {
        if (mTopBar != null) {
            mTopBar.setTopBarRightTextSize(textSize);
        }
    }

    public void setTopBarLeftTextColor(@ColorInt int color) {
        if (mTopBar != null) {
            mTopBar.setTopBarLeftTextColor(color);
        }
    }

    public void setTopBarSubTitleTextColor(@ColorInt int color) {
        if (mTopBar != null) {
            mTopBar.setTopBarSubTitleTextColor(color);
        }
    }

    public void setTopBarTitleTextViewDrawablePadding(int padding) {
        if (mTopBar != null) {
            mTopBar.setTopBarTitleTextViewDrawablePadding(padding);
        }
    }

    public void setTopBarSubtitleSingleLine(boolean singleLine) {
        if (mTopBar != null) {
            mTopBar.setTopBarSubtitleSingleLine(singleLine);
        }
    }




    /** 显示加载Dialog */
    public void showLoadingDialog(@NonNull Context context) {
        if (mDialogHelper != null) {
            // Each dialog method forwards to mDialogHelper with the context the caller passes,
            // which does not have to be this activity.
            mDialogHelper.showLoading(context);
        }
    }

    /**
     * 显示带提示内容的加载Dialog
     */
    public void showLoadingDialog(@NonNull Context context, CharSequence message) {
        if (mDialogHelper != null) {
            mDialogHelper.showLoadingWithMessage(context, message);
        }
    }

    /**
     * 显示提示内容可设定是否可取消的加载Dialog
     */
    public void showLoadingDialog(@NonNull Context context, CharSequence message, boolean canCancel) {
        if (mDialogHelper != null) {
            mDialogHelper.showLoadingCancelable(context, message, canCancel);
        }
    }

    /**
     * 显示带提示内容的加载Dialog，可设定是否可取消及关闭监听
     */
    public void showLoadingDialog(@NonNull Context context, CharSequence message, boolean canCancel,
                                  DialogInterface.OnDismissListener listener) {
        if (mDialogHelper != null) {
            mDialogHelper.showLoadingWithListener(context, message, canCancel, listener);
        }
    }

    /**
     * 显示圆圈加载框
     */
    public void showCircleLoadingDialog(@NonNull Context context) {
        if (mDialogHelper != null) {
            // The circle variants map to the helper's remind calls, so isCircleLoadingDialogShown
            // and dismissCircleDialog act on the dialog these open.
            mDialogHelper.showRemind(context);
        }
    }

    /**
     * 显示圆圈加载框，showClose表示是否显示关闭按钮
     */
    public void showCircleLoadingDialog(@NonNull Context context, boolean showClose) {
        if (mDialogHelper != null) {
            mDialogHelper.showRemindCancelable(context, showClose);
        }
    }

    public void showCircleLoadingDialog(@NonNull Context context, boolean showClose,
                                        DialogInterface.OnDismissListener callback) {
        if (mDialogHelper != null) {
            mDialogHelper.showRemindWithListener(context, showClose, callback);
        }
    }

    /**
     * 加载Loading框是否处于弹出状态
     */
    public boolean isLoadingDialogShown() {
        // False when the helper is missing or reports that no loading dialog is showing.
        return mDialogHelper != null && mDialogHelper.isLoadingShowing();
    }

    /**
     * 环形Loading框是否处于弹出状态
     */
    public boolean isCircleLoadingDialogShown() {
        return mDialogHelper != null && mDialogHelper.isRemindShowing();
    }

    /**
     * 关闭加载Dialog
     */
    public void dismissLoadingDialog() {
        if (mDialogHelper != null) {
            // Closes only the loading dialog; the alerts and the circle dialog have their own
            // dismiss methods.
            mDialogHelper.dismissLoading();
        }
    }

    /**
     * 显示提示Dialog
     */
    public void showRemindDialog(@NonNull Context context, boolean canCancel, CharSequence msg) {
        if (mDialogHelper != null) {
            mDialogHelper.showTip(context, canCancel, msg);
        }
    }

    /**
     * 显示提示Dialog
     */
    public void showRemindDialog(@NonNull Context context, boolean canCancel, CharSequence msg,
                                 RemindDialog.TimeoutListener callback) {
        if (mDialogHelper != null) {
            mDialogHelper.showTipWithCallback(context, canCancel, msg, callback);
        }
    }

    /**
     * 显示单按钮提示Dialog
     */
    public void showDialogWithSingleButton(@NonNull Context context, CharSequence title, CharSequence message,
                                           CharSequence okButtonText, View.OnClickListener okListener, boolean hasCancel) {
        if (mDialogHelper != null) {
            // Forwards to showThreeButtonAlertCancelable, passing hasCancel through unchanged.
            mDialogHelper.showThreeButtonAlertCancelable(context, title, message, okButtonText, okListener,
                    hasCancel);
        }
    }

    public void showNoTitleDialogWithSingleButton(@NonNull Context context, CharSequence message,
                                                  CharSequence desc, View.OnClickListener listener, boolean hasCancel) {
        if (mDialogHelper != null) {
            // Forwards to showTwoButtonAlertCancelable, where the listener is the only click
            // handler passed.
            mDialogHelper.showTwoButtonAlertCancelable(context, message, desc, listener, hasCancel);
        }
    }

    public void showDialog(@NonNull Context context, CharSequence title, CharSequence message,
                           View.OnClickListener onclick) {
        if (mDialogHelper != null) {
            // The single listener here is passed as the only handler; the overloads below add
            // button texts and a cancel listener.
            mDialogHelper.showTwoButtonAlert(context, title, message, onclick);
        }
    }

    public void showDialog(@NonNull Context context, CharSequence title, CharSequence message, CharSequence okButton,
                           View.OnClickListener onclick, CharSequence cancelButton) {
        if (mDialogHelper != null) {
            mDialogHelper.showThreeButtonAlert(context, title, message, okButton, onclick, cancelButton);
        }
    }

    public void showDialog(@NonNull Context context, CharSequence title, CharSequence message, CharSequence okButton,
                           View.OnClickListener onclick, CharSequence cancelButton, View.OnClickListener cancelClickListener) {
        if (mDialogHelper != null) {
            mDialogHelper.showFourButtonAlert(context, title, message, okButton, onclick, cancelButton,
                    cancelClickListener);
        }
    }

    public void showDialog(@NonNull Context context, CharSequence title, CharSequence message, CharSequence okButton,
                           View.OnClickListener onclick, CharSequence cancelButton, View.OnClickListener cancelClickListener,
                           boolean canCancel) {
        if (mDialogHelper != null) {
            // Same as the previous overload, plus canCancel, which is passed to the helper's
            // cancelable variant.
            mDialogHelper.showFourButtonAlertCancelable(context, title, message, okButton, onclick, cancelButton,
                    cancelClickListener, canCancel);
        }
    }

    /**
     * dialog两个按钮，没有标题
     */
    public void showDialogNoTitle(@NonNull Context context, CharSequence message, CharSequence okButton,
                                  View.OnClickListener onClick, CharSequence cancelButton, View.OnClickListener cancelLinstener) {
        if (mDialogHelper != null) {
            // Forwards to showAlertWithSecondaryButton with no title; both buttons get their own
            // text and listener.
            mDialogHelper.showAlertWithSecondaryButton(context, message, okButton, onClick, cancelButton,
                    cancelLinstener);
        }
    }

    /**
     * dismiss alert Dialog
     */
    public void dismissDialog() {
        if (mDialogHelper != null) {
            // Closes the alerts opened by the showDialog family, not the loading or circle
            // dialogs.
            mDialogHelper.dismissAlert();
        }
    }

    public void dismissCircleDialog() {
        if (mDialogHelper != null) {
            // Closes the remind dialog opened by showCircleLoadingDialog.
            mDialogHelper.dismissRemind();
        }
    }
}
