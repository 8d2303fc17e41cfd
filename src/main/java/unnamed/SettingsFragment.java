/*
 * Drives the settings screen: three notification switches backed by server-side user settings,
 * rows that open other activities, invite sharing, an update check and logout. onActivityCreated
 * finds the views, creates the ShareHelper, loads the switch states from UserManager, then
 * registers with EventBus and binds listeners. That order matters because the listeners use the
 * fields filled before them. A switch toggle first sends the change to the server and only flips
 * the switch in the success callback, on the UI thread. Logout runs UserManager.logout on a worker
 * thread. The screen reacts only when a LOG_OUT_COMPLETE LoginState event arrives on the main
 * thread, and onDestroy unregisters from EventBus and cancels any share in progress.
 */
package unnamed;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.aboutus.AboutUsActivity;
import com.renvozo.uue.app.clearcache.ClearCacheActivity;
import com.renvozo.uue.app.feedback.FeedbackActivity;
import com.renvozo.uue.app.login.activity.LoginActivity;
import com.renvozo.uue.app.pixareffect.share.data.ShareBean;
import com.renvozo.uue.app.settings.notifypermitguide.activity.NotifyPermitGuideActivity;
import com.renvozo.uue.baseui.widget.switchbutton.SwitchButton;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 设置页面
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Used as the FileLogger tag in the share callbacks.
     */
    private static final String TAG = "SettingsFragment";

    // 分享
    private ShareHelper mShareHelper;

    private View mNotificationSoundRow;
    /**
     * The three switches are display-only: initSwitchStates disables them. Their row click
     * handlers set the checked and selected state once the server confirms a change.
     */
    private SwitchButton mNotificationSoundSwitch;
    private View vibrationRow;
    private SwitchButton vibrationSwitch;

    private View mVideoCallSoundRow;
    private SwitchButton mVideoCallSoundSwitch;

    private View permissionGuideRow;

    private View mClearCacheRow;

    private View mFeedBackRow;
    private View mAboutUsRow;
    private View mInviteFriendRow;

    private View mUpdateCheckRow;
    private TextView mUpdateCheckHintTv;

    private View mLogoutRow;
    /**
     * Created lazily on the first showLogoutProgress call and never set back to null.
     * dismissLogoutProgress only dismisses it, so a later showLogoutProgress call does not show it
     * again.
     */
    private Dialog mLogoutDialog;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    /**
     * Views are looked up here rather than in onCreateView because findViewById works against the
     * already-created view. The order of the four calls follows the dependencies described for the
     * class.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initShareHelper();
        initSwitchStates();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing false for showWhenNoUpgrade means a "no upgrade" hint stays invisible when the
        // screen resumes. That text is only made visible after an explicit check in checkUpdate.
        showUpdateState(CommonPreferences.isUpdateFoundNewVersion(), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check mirrors the one in bindListeners, so destroying a fragment that
        // never reached bindListeners does not try to unregister it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mShareHelper != null) {
            // Cancels any share still pending so ShareHelper does not keep calling back into a
            // destroyed fragment.
            mShareHelper.cancelShare();
        }
    }

    private void initViews() {
        // initTopBar has to run before initSwitchStates and bindListeners use the top-bar setters.
        initTopBar();

        mNotificationSoundRow = findViewById(R.id.settings_notification_sound_rl);
        mNotificationSoundSwitch = (SwitchButton) findViewById(R.id.settings_notification_sound_switch_sb);

        vibrationRow = findViewById(R.id.settings_notification_vibration_rl);
        vibrationSwitch = (SwitchButton) findViewById(R.id.settings_notification_vibration_switch_sb);

        mVideoCallSoundRow = findViewById(R.id.settings_notification_video_call_sound_rl);
        mVideoCallSoundSwitch = (SwitchButton) findViewById(R.id.settings_notification_video_call_sound_switch_sb);

        permissionGuideRow = findViewById(R.id.settings_permission_guide_rl);

        mClearCacheRow = findViewById(R.id.settings_clear_cache_rl);

        mFeedBackRow = findViewById(R.id.settings_feedback_rl);
        mAboutUsRow = findViewById(R.id.settings_about_us_rl);
        mInviteFriendRow = findViewById(R.id.settings_invite_friend_rl);

        mUpdateCheckRow = findViewById(R.id.settings_update_check_rl);
        mUpdateCheckHintTv = (TextView) findViewById(R.id.settings_update_check_indicator_tv);

        mLogoutRow = findViewById(R.id.settings_logout_rl);
    }

    private void initShareHelper() {
        mShareHelper = new ShareHelper();
    }

    private void initSwitchStates() {
        setTopBarLeftTextViewIconWithIntrinsicSize(R.drawable.common_top_bar_left_icon);

        // Checked and selected both come from UserManager's stored values, so the switches show
        // the account's current settings when the screen opens.
        mNotificationSoundSwitch.setChecked(UserManager.getInstance().isMessageVoice());
        vibrationSwitch.setChecked(UserManager.getInstance().isMessageVibration());
        mVideoCallSoundSwitch.setChecked(UserManager.getInstance().isVideoInviteVoice());

        mNotificationSoundSwitch.setSelected(UserManager.getInstance().isMessageVoice());
        vibrationSwitch.setSelected(UserManager.getInstance().isMessageVibration());
        mVideoCallSoundSwitch.setSelected(UserManager.getInstance().isVideoInviteVoice());


        // Disabled here; the row listeners in bindListeners are what change these settings.
        mNotificationSoundSwitch.setEnabled(false);
        vibrationSwitch.setEnabled(false);
        mVideoCallSoundSwitch.setEnabled(false);

        // 隐藏清除缓存
        mClearCacheRow.setVisibility(View.GONE);

        // Google 渠道 隐藏版本更新
        if (ChannelUtils.isGoogleChannel(AppConfig2.getAccountToken())) {
            // Only the row is hidden. Its click listener is still bound, and onResume still
            // updates mUpdateCheckHintTv.
            mUpdateCheckRow.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it already happened. The fragment receives LoginState events from here until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        setTopBarLeftContainerOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Hides the soft keyboard before the activity closes so it does not stay on screen
                // over the previous activity.
                KeyboardUtils.hide(mContext);
                finishActivity();
            }
        });

        // The three toggle rows pass 2000L to DebouncedClickListener; the other rows use its no-argument
        // form.
        mNotificationSoundRow.setOnClickListener(new DebouncedClickListener(2000L) {
            @Override
            public void onDebouncedClick(View v) {
                toggleSoundSwitch(mNotificationSoundSwitch);

            }
        });

        vibrationRow.setOnClickListener(new DebouncedClickListener(2000L) {
            @Override
            public void onDebouncedClick(View v) {
                toggleVibrationSwitch(vibrationSwitch);

            }
        });

        mVideoCallSoundRow.setOnClickListener(new DebouncedClickListener(2000L) {
            @Override
            public void onDebouncedClick(View v) {
                toggleVideoCallSwitch(mVideoCallSoundSwitch);
            }
        });

        // Unlike the other rows, this one uses a plain View.OnClickListener, without
        // DebouncedClickListener.
        permissionGuideRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPermitGuide(v);
            }
        });

        mClearCacheRow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openClearCache(v);
            }
        });

        mFeedBackRow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openFeedback(v);
            }
        });

        mAboutUsRow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openAboutUs(v);
            }
        });

        mInviteFriendRow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showShareDialog(v);
            }
        });

        mUpdateCheckRow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                checkUpdate(v);
            }
        });

        mLogoutRow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                confirmLogout(v);
            }
        });
    }

    /**
     * 切换新消息通知的开关状态
     *
     * @param basicSwitchCompat 点击的 SwitchButton
     */
    private void toggleSoundSwitch(final SwitchButton basicSwitchCompat) {

        // When offline, only a toast is shown, with the application context, and no request or
        // loading dialog starts.
        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            ToastUtils.showText(mContext.getApplicationContext(), R.string.common_network_disable);
        } else {
            // The loading dialog appears before the request and is dismissed in both the success
            // and error paths below.
            showLoadingDialog(mContext,
                    mContext.getResources().getString(R.string.common_request_saving), false);

            UserManager userManager = UserManager.getInstance();
            // The target value is the opposite of UserManager's stored setting, not of the
            // switch's current state. For example, if isMessageVoice() is true, the request sends
            // false and success leaves the switch unchecked.
            final boolean willChecked = (!userManager.isMessageVoice());
            UserManager.updateMessageVoiceSetting(userManager.getAccessToken(), willChecked,
                    new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(final Boolean result) {
                            // Each callback is wrapped in runOnUiThread so the dialog and switch
                            // updates run on the UI thread, whatever thread the request calls back
                            // on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();

                                    // The switch changes only here, after the server accepts the
                                    // change. On error it keeps its previous state and only the
                                    // failure dialog appears.
                                    basicSwitchCompat.setChecked(willChecked);
                                    basicSwitchCompat.setSelected(willChecked);

                                    showRemindDialog(mContext, true,
                                            mContext.getString(R.string.common_modify_success));
                                }
                            });
                        }

                        @Override
                        public void onError(String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    showRemindDialog(mContext, false,
                                            mContext.getString(R.string.common_modify_failed));
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * 切换振动开关状态
     *
     * @param basicSwitchCompat 点击到的 SwitchButton
     */
    private void toggleVibrationSwitch(final SwitchButton basicSwitchCompat) {

        // Same network check, dialog and callback flow as toggleSoundSwitch, applied to the
        // message-vibration setting.
        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            ToastUtils.showText(mContext.getApplicationContext(), R.string.common_network_disable);
        } else {
            showLoadingDialog(mContext,
                    mContext.getResources().getString(R.string.common_request_saving), false);
            UserManager userManager = UserManager.getInstance();
            // Flips UserManager's stored vibration flag. For example, false leads to a request for
            // true, and success shows the switch checked.
            final boolean willChecked = (!userManager.isMessageVibration());
            UserManager.updateMessageVibrationSetting(userManager.getAccessToken(), willChecked,
                    new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(final Boolean result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();

                                    basicSwitchCompat.setChecked(willChecked);
                                    basicSwitchCompat.setSelected(willChecked);

                                    showRemindDialog(mContext, true,
                                            mContext.getString(R.string.common_modify_success));
                                }
                            });
                        }

                        @Override
                        public void onError(String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    showRemindDialog(mContext, false,
                                            mContext.getString(R.string.common_modify_failed));
                                }
                            });
                        }
                    }
            );
        }
    }

    /**
     * 切换视频通话邀请状态
     *
     * @param basicSwitchCompat 点击的 SwitchButton
     */
    private void toggleVideoCallSwitch(final SwitchButton basicSwitchCompat) {

        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            ToastUtils.showText(mContext.getApplicationContext(), R.string.common_network_disable);
        } else {
            showLoadingDialog(mContext,
                    mContext.getResources().getString(R.string.common_request_saving), false);
            UserManager userManager = UserManager.getInstance();
            // Same flow again, for the video-invite sound setting, flipping isVideoInviteVoice().
            final boolean willChecked = !userManager.isVideoInviteVoice();
            UserManager.updateVideoInviteSetting(userManager.getAccessToken(), willChecked,
                    new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(final Boolean result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();

                                    basicSwitchCompat.setChecked(willChecked);
                                    basicSwitchCompat.setSelected(willChecked);
                                    showRemindDialog(mContext, true,
                                            mContext.getString(R.string.common_modify_success));
                                }
                            });
                        }

                        @Override
                        public void onError(String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    showRemindDialog(mContext, false,
                                            mContext.getString(R.string.common_modify_failed));
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 开启通知指引权限界面
     *
     * @param view view
     */
    private void openPermitGuide(final View view) {
        // The clicked view is not used; the guide activity opens from mContext.
        Intent intent = new Intent(mContext, NotifyPermitGuideActivity.class);
        startActivity(intent);
    }

    /**
     * 清除缓存
     *
     * @param view view
     */
    public void openClearCache(View view) {
        Intent intent = new Intent(mContext, ClearCacheActivity.class);
        startActivity(intent);
    }

    /**
     * 开启意见反馈界面
     *
     * @param view view
     */
    public void openFeedback(View view) {
        Intent intent = new Intent(mContext, FeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * 开启关于我们界面
     *
     * @param view view
     */
    public void openAboutUs(View view) {
        Intent intent = new Intent(mContext, AboutUsActivity.class);
        startActivity(intent);
    }

    /**
     * 显示分享弹窗
     *
     * @param view view
     */
    private void showShareDialog(View view) {
        // The popup lists share targets, including a copy-link entry, whose clicks are handled by
        // shareTo.
        final SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext,
                ShareHelper.shareBeansWithCopyLink());
        sharePopupWindow.setOnShareListener(new SharePopupWindow.OnShareListener() {

            @Override
            public void onShareClick(ShareBean shareBean) {
                SettingsFragment.this.shareTo(shareBean);
                sharePopupWindow.dismiss();
            }

            @Override
            public void onDismiss() {
                // onDismiss fires whenever the popup closes, including after a share click, so the
                // dimming is always undone here.
                setWindowAlpha(1.0f);
            }
        });
        // Dims the host window to 60% opacity while the popup is shown at the bottom of the
        // fragment's root view.
        setWindowAlpha(0.6f);
        sharePopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 分享到第三方平台
     *
     * @param shareBean 分享平台
     */
    private void shareTo(ShareBean shareBean) {
        FragmentActivity activity = getActivity();
        // Sharing needs a live activity, so nothing happens, not even statistics reporting, when
        // the fragment is detached or its activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 分享到第三方
        String shareUrl =
                ShareHelper.shareIndexUrl + "?uid=" + UserManager.getInstance().getUserId();
        // The share link built above adds the current user id as the uid query parameter. Each
        // platform case below reuses it together with this icon URL.
        String imageUrl = ShareHelper.loadDefaultShareIcon(activity);
        String[] titleArray =
                getResources().getStringArray(R.array.share_invite_new_friend_in_platform);
        // Picks one invite text at random. nextInt(length) returns an index from 0 to length - 1,
        // so with 3 entries it picks index 0, 1 or 2. nextInt throws if the resource array is
        // empty.
        String desc = titleArray[new Random().nextInt(titleArray.length)];
        String shareName = getString(R.string.upper_name);
        // 分享回调
        ShareCallback shareCallback = new ShareCallback() {
            @Override
            public void onShareSuccess() {
                FileLogger.info(TAG, "share success");
            }

            @Override
            public void onShareCancel() {
                FileLogger.info(TAG, "share cancle");
            }

            @Override
            public void onShareFailed(int errorCode) {
                FileLogger.info(TAG, "share fail:" + errorCode);
            }

            @Override
            public void onAppNotInstalled() {
                FileLogger.info(TAG, "share app no exist");
                // Maps the platform key to its display-name resource so the toast can name the
                // missing app.
                int platformNameRes = ShareHelper.getPlatformNameRes(shareBean.getPlatform());
                ToastUtils.showToast(mContext,
                        String.format(getString(R.string.share_platform_not_installed),
                                getString(platformNameRes)));
            }
        };
        // Each known platform key first reports the invite channel, then calls the matching
        // ShareHelper method. Any other key does nothing.
        switch (shareBean.getPlatform()) {
            case "qq":
                InviteStatistics.reportInviteChannel("qq好友");
                mShareHelper.shareWebPageDetailed(activity, shareUrl, imageUrl, shareName, desc,
                        shareCallback);
                break;
            case "qqzone":
                InviteStatistics.reportInviteChannel("qq空间");
                mShareHelper.shareWebPageWithDesc(activity, shareUrl, imageUrl, desc, shareCallback);
                break;
            case "weixin":
                InviteStatistics.reportInviteChannel("微信好友");
                mShareHelper.shareImageDetailed(activity, shareUrl, imageUrl, shareName, desc,
                        shareCallback);
                break;
            case "weixinCycle":
                InviteStatistics.reportInviteChannel("微信朋友圈");
                mShareHelper.shareImageWithDesc(activity, shareUrl, imageUrl, desc, shareCallback);
                break;
            case "weibo":
                InviteStatistics.reportInviteChannel("微博");
                // 分享到微博
                String topic = getString(R.string.share_weibo_topic_txt);
                String topicK = getString(R.string.share_weibo_topic_select);
                String officialAccount = getString(R.string.share_weibo_topic_at_official);
                // The Weibo case shares plain text only. The format string receives, in order, the
                // topic, the topic tag, the random description, the official account mention and
                // the share link.
                String weiboShareTxt = String.format(
                        getString(R.string.share_weibo_topic_format),
                        topic,
                        topicK,
                        desc,
                        officialAccount,
                        shareUrl);
                mShareHelper.shareTextContent(activity, weiboShareTxt, shareCallback);
                break;
            case "copy_link":
                InviteStatistics.reportInviteChannel("复制链接");

                // Copies the share link instead of opening another app. When the clipboard service
                // is unavailable, nothing is copied and no toast appears.
                ClipboardManager clipboardManager = (ClipboardManager) mContext
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", shareUrl);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtils.showText(mContext, R.string.operation_link_copy_success);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查版本更新
     */
    public void checkUpdate(View view) {

        if (!NetworkUtils2.isNetworkAvailable(mContext)) {
            ToastUtils.showText(mContext, R.string.common_network_disable);
        } else {
            // This overload of showLoadingDialog is used without a cancelable flag, unlike the
            // switch toggles.
            showLoadingDialog(mContext, mContext.getResources().getString(R.string.settings_update_check_loading));
            new UpdateManager(mContext).requestVersionInfo(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(final Boolean result) {
                    // Results go through ThreadPoolTaskExecutor.post before the dialog and hint
                    // are touched.
                    ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            // When no newer version exists, a toast reports it and
                            // showUpdateState(false, true) makes the "no upgrade" hint visible,
                            // unlike the hidden state set in onResume.
                            if (!result) {
                                ToastUtils.showText(mContext, R.string.settings_update_check_no_upgrade);
                            }
                            showUpdateState(result.booleanValue(), true);
                        }
                    });
                }

                @Override
                public void onError(String message) {
                    ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            ToastUtils.showText(mContext, R.string.common_request_failed);
                        }
                    });
                }
            });
        }
    }

    /**
     * Three outcomes: (true, any) shows the new-version text; (false, true) shows the no-upgrade
     * text; (false, false) sets that text but keeps it INVISIBLE, so it still takes up its space
     * in the layout.
     */
    private void showUpdateState(boolean isUpdateFound, boolean showWhenNoUpgrade) {
        if (isUpdateFound) {
            mUpdateCheckHintTv.setText(R.string.settings_update_check_new_version_found);
            mUpdateCheckHintTv.setVisibility(View.VISIBLE);
        } else {
            mUpdateCheckHintTv.setText(R.string.settings_update_check_no_upgrade);
            if (showWhenNoUpgrade) {
                mUpdateCheckHintTv.setVisibility(View.VISIBLE);
            } else {
                mUpdateCheckHintTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 显示退出登录的进度条
     */
    private void showLogoutProgress() {
        // Creates the dialog, not cancelable by touch or back, only when none exists yet. Shows it
        // only on that same first call.
        if (mLogoutDialog == null) {
            mLogoutDialog = DialogFactory.createLoadingDialog(mContext,
                    getResources().getString(R.string.logouting), false, null);
            mLogoutDialog.setCanceledOnTouchOutside(false);
            mLogoutDialog.setCancelable(false);
            mLogoutDialog.show();
        }
    }

    /**
     * 关闭退出登录进度条
     */
    private void dismissLogoutProgress() {
        if (mLogoutDialog != null) {
            mLogoutDialog.dismiss();
        }
    }

    /**
     * 退出登录
     *
     * @param view view
     */
    private void confirmLogout(View view) {

        // ClickUtils.isFastClick is a second guard on top of the row's DebouncedClickListener, checked
        // before the confirm dialog opens.
        if (!ClickUtils.isFastClick()) {
            // Both buttons close the confirm dialog first. Only OK starts the logout.
            showDialog(mContext,
                    mContext.getResources().getString(R.string.prompt),
                    mContext.getResources().getString(R.string.logout_confirm_message),
                    mContext.getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                        }
                    },
                    mContext.getResources().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                            // The progress dialog stays up until onEventMainThread receives
                            // LOG_OUT_COMPLETE. logout itself runs as a PriorityTask on a worker
                            // thread, off the UI thread.
                            showLogoutProgress();
                            SettingsFragment.this.runOnWorkThread(new ThreadPoolTaskExecutor.PriorityTask() {
                                @Override
                                public void doWork() {
                                    UserManager.getInstance().logout();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * 设置窗口的透明度
     *
     * @param alpha 前景的透明度 0.0-1.0 ，0：完全透明，1：完全不透明
     */
    private void setWindowAlpha(float alpha) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Alpha ranges from 0.0 to 1.0. The value is written back through setAttributes,
            // because changing the LayoutParams copy alone has no effect on the window.
            params.alpha = alpha;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the dialog, activity and
     * navigation calls below run there even though logout ran on a worker thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginState event) {

        switch (event) {
            case LOG_OUT_COMPLETE:
                dismissLogoutProgress();

                // Closes the main activities first, then opens the login screen and closes this
                // activity, so the user lands on login. Last, the push service's user binding is
                // removed.
                ActivityStackManager.getInstance().finishMainActivities();

                startActivity(new Intent(mContext, LoginActivity.class));
                finishActivity();
                ThirdPartPushManager.getInstance().unbindUid();
                break;
            // Other LoginState values are ignored by this screen.
            default:
                break;
        }
    }
}
