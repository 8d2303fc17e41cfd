package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.uue.R;
import com.renvozo.uue.app.camera.TakePhotoActivity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.io.File;
import java.io.IOException;

/**
 * Prepares the bundled resources, then loads the avatar. Only the success paths call
 * notifyResultOk. Every failure path ends in a dialog instead, so the task stays pending until the
 * user retries and succeeds.
 */
public class UnityResourceLoadTask extends ResultOkTask {

    private Activity activity;
    private final String uavatarKey;
    private final long uavatarId;
    private AvatarService uavatarLoader;

    public UnityResourceLoadTask(Activity activity, String uavatarKey, long uavatarId) {
        this.activity = activity;
        this.uavatarKey = uavatarKey;
        this.uavatarId = uavatarId;
        uavatarLoader = new AvatarDelegate();
    }

    @Override
    public void onRun() {
        // Resource preparation always runs first, even when there is no avatar URL to load
        // afterwards.
        copyUnityResources();

        // With no avatar URL there is nothing to load, so the task finishes right after the
        // resources are ready.
        if (TextUtils.isEmpty(UserManager.getInstance().getArUrl())) {
            notifyResultOk();
        } else {
            loadUavatarData(activity, uavatarKey, uavatarId);
        }
    }

    private void copyUnityResources() {
        FileLogger.debug("UnityResourceCopyTask", "start");

        long unityBuildVersion = UnityManager.getInstance().getUnityBuildVersion();
        long unityBuildVersionSaved = CommonPreferences.getUnityBuildVersion();
        FileLogger.debug("UnityResourceCopyTask",
                "unityBuildVersion=" + unityBuildVersion + ", unityBuildVersionSaved=" + unityBuildVersionSaved);

        // Copies only when the saved build version differs from the running one. A first install
        // or any version change triggers a full copy.
        if (unityBuildVersionSaved != unityBuildVersion) {
            FileLogger.debug("UnityResourceCopyTask", "start copy");
            final String dstDir = AvatarPathUtils.getResourceDir();

            // 清空旧的资源
            FileUtils.clearDirectory(new File(dstDir));
            FileLogger.debug("UnityResourceCopyTask", "delete old resource complete");

            // 资源复制到本地
            try {
                FileUtils.copyAssetsDir(ForegroundTracker.getInstance().getContext(), "uavatar", "", dstDir);
                FileLogger.debug("UnityResourceAndUAvatarLoadInfoTask", "uavatar directory copy complete");
                // The version is saved only after the copy succeeds. After an IOException it stays
                // unchanged, so the next run clears and copies again.
                CommonPreferences.setUnityBuildVersion(unityBuildVersion);
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileLogger.debug("UnityResourceCopyTask", "end");
        } else {
            FileLogger.debug("UnityResourceAndUAvatarLoadInfoTask", "Resources already prepared");
        }

        // This and the notification below run whether the copy was skipped, succeeded or failed.
        CategoryOptionHelper.init4();

        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                UnityManager.getInstance().notifyModelResourcePrepared(null);
            }
        });
    }

    /**
     * A retry button calls this method again, so it can run many times for one task.
     */
    private void loadUavatarData(Activity activity, String uavatarKey, long uavatarId) {
        final String url = UserManager.getInstance().getArUrl();
        final String uavatarDir = uavatarLoader.getAvatarPath(uavatarId, url);

        // An avatar that is not cached is treated as incompatible, not as a load failure.
        if (uavatarLoader.isAvatarCached(uavatarId, url)) {
            UserManager userManager = UserManager.getInstance();
            UAvatarEntity uAvatarEntity = userManager.loadAvatar(uavatarId, url);
            String userInfoDigest = uAvatarEntity != null ? uAvatarEntity.getName() : null;
            // The avatar URL is read again here rather than reusing url.
            uavatarLoader.syncAvatar(activity, uavatarId, uavatarKey, UserManager.getInstance().getArUrl(), uavatarDir,
                    userInfoDigest, new AvatarService.AvatarCallback() {

                        @Override
                        public void onSuccess(boolean newAvatar) {
                            notifyResultOk();
                        }

                        @Override
                        public void onLoadFailed() {
                            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadFailedDialog(activity, uavatarKey, uavatarId);
                                }
                            });
                        }

                        @Override
                        public void onIncompatible() {
                            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    showIncompatibleDialog(activity);
                                }
                            });
                        }

                        @Override
                        public void onRetryCreate() {
                            // The fail event is reported here because showRetryCreateDialog,
                            // unlike the other dialogs, does not report it.
                            LgLoadingReporter.reportFail("\u5f62\u8c61\u914d\u7f6e\u6587\u4ef6\u9519\u8bef");
                            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    showRetryCreateDialog(activity, uavatarKey, uavatarId);
                                }
                            });
                        }

                        @Override
                        public void onNoUavatar() {
                            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    showNoUavatarDialog(activity);
                                }
                            });
                        }
                    });
        } else {
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    showIncompatibleDialog(activity);
                }
            });
        }
    }

    /**
     * Builds a new dialog on every call, with no reuse and no isShowing check, so repeated calls
     * can show several at once.
     */
    private void showIncompatibleDialog(final Activity activity) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                final CommonDialog dialog = new CommonDialog(activity);
                dialog.setTitle(R.string.prompt);
                dialog.setMessageText(R.string.homepage_incompatible_error);
                dialog.setCancelClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Cancelling closes the activity.
                        activity.finish();
                        dialog.dismiss();
                    }
                });
                dialog.setOkText(R.string.uavatar_modeling_back);
                dialog.setOkClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // The back action opens the photo screen with extra_from set to 1 and then
                        // closes the current activity.
                        Intent intent = new Intent(activity, TakePhotoActivity.class);
                        intent.putExtra("extra_from", 1);
                        activity.startActivity(intent);
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Created on first use and reused afterwards. Its listeners keep the activity, key and id from
     * that first call.
     */
    private CommonDialog uavatarDataFailedDialog;

    private void showLoadFailedDialog(final Activity activity, final String uavatarKey, final long uavatarId) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Later calls only show the existing dialog again and do not rebuild its
                // listeners.
                if (uavatarDataFailedDialog == null) {
                    uavatarDataFailedDialog = new CommonDialog(activity);
                    uavatarDataFailedDialog.setTitle(R.string.prompt);
                    uavatarDataFailedDialog.setMessageText(R.string.home_loading_uavatar_data_failed);
                    uavatarDataFailedDialog.setCancelClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            activity.finish();
                            uavatarDataFailedDialog.dismiss();
                        }
                    });
                    uavatarDataFailedDialog.setOkText(R.string.homepage_retry_btn);
                    uavatarDataFailedDialog.setOkClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            LgLoadingReporter.reportReloading("\u5f62\u8c61\u914d\u7f6e\u6587\u4ef6\u9519\u8bef\u91cd\u8bd5");
                            // Without a network the dialog stays open and only a toast is shown,
                            // so the user can try again.
                            if (!NetworkUtils2.isNetworkConnected(activity)) {
                                ToastUtils.showText(activity, R.string.common_network_disable);
                                return;
                            }
                            uavatarDataFailedDialog.dismiss();
                            loadUavatarData(activity, uavatarKey, uavatarId);
                        }
                    });
                }
                // The isShowing check keeps repeated failures from showing the dialog twice or
                // reporting the fail event twice.
                if (!uavatarDataFailedDialog.isShowing()) {
                    LgLoadingReporter.reportFail("\u5f62\u8c61\u914d\u7f6e\u6587\u4ef6\u9519\u8bef");
                    uavatarDataFailedDialog.show();
                }
            }
        });
    }

    /**
     * Reused like uavatarDataFailedDialog. Its listeners keep the arguments from the first call.
     */
    private CommonDialog uavatarMissingDialog;

    private void showRetryCreateDialog(final Activity activity, final String uavatarKey, final long uavatarId) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (uavatarMissingDialog == null) {
                    uavatarMissingDialog = new CommonDialog(activity);
                    uavatarMissingDialog.setTitle(R.string.prompt);
                    uavatarMissingDialog.setMessageText(R.string.home_loading_useravatar_data_failed);
                    // Here the negative button leads to avatar creation instead of closing the
                    // activity.
                    uavatarMissingDialog.setCancelText(R.string.homepage_create_uavatar);
                    uavatarMissingDialog.setCancelClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            openTakePhotoActivity(activity);
                            uavatarMissingDialog.dismiss();
                        }
                    });
                    uavatarMissingDialog.setOkText(R.string.homepage_retry_btn);
                    uavatarMissingDialog.setOkClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // Unlike the load-failed retry, this retry does not check the network
                            // first.
                            LgLoadingReporter.reportReloading("\u5f62\u8c61\u914d\u7f6e\u6587\u4ef6\u9519\u8bef\u91cd\u8bd5");
                            uavatarMissingDialog.dismiss();
                            loadUavatarData(activity, uavatarKey, uavatarId);
                        }
                    });
                }
                if (!uavatarMissingDialog.isShowing()) {
                    uavatarMissingDialog.show();
                }
            }
        });
    }

    /**
     * Created once and reused. It is shown only while it is not already visible.
     */
    private CommonDialog noUavatarDialog;

    private void showNoUavatarDialog(final Activity activity) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (noUavatarDialog == null) {
                    noUavatarDialog = new CommonDialog(activity);
                    noUavatarDialog.setTitle(R.string.prompt);
                    noUavatarDialog.setMessageText(R.string.home_no_uavatar_tips);
                    noUavatarDialog.setCancelClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            activity.finish();
                            noUavatarDialog.dismiss();
                        }
                    });
                    noUavatarDialog.setOkText(R.string.uavatar_modeling_back);
                    noUavatarDialog.setOkClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // Reports a reload event even though this button opens the photo
                            // screen instead of retrying.
                            LgLoadingReporter.reportReloading("\u5f62\u8c61\u914d\u7f6e\u6587\u4ef6\u9519\u8bef\u91cd\u8bd5");
                            noUavatarDialog.dismiss();
                            Intent intent = new Intent(activity, TakePhotoActivity.class);
                            intent.putExtra("extra_from", 1);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });
                }
                if (!noUavatarDialog.isShowing()) {
                    LgLoadingReporter.reportFail("\u5f62\u8c61\u914d\u7f6e\u6587\u4ef6\u9519\u8bef");
                    noUavatarDialog.show();
                }
            }
        });
    }

    /**
     * Uses the same extra_from value, 1, as the inline photo-screen intents in this class.
     */
    private void openTakePhotoActivity(Activity activity) {
        Intent intent = new Intent(activity, TakePhotoActivity.class);
        intent.putExtra("extra_from", 1);
        activity.startActivity(intent);
        activity.finish();
    }
}
