/*
 * Checks the server for a newer app version and, when one is flagged, shows an update dialog that
 * either opens the Play Store or downloads and installs an APK. checkUpdate throttles
 * requestVersionInfo, and the JSON reply drives showUpdateDialog. Confirming calls startUpdate,
 * which picks the store or startDownload by channel. Download callbacks update a progress
 * notification, launch the installer and re-enable the confirm button of a forced dialog, with the
 * dialog, force flag and notification manager shared as instance state.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.renvozo.library.filemanager.exception.NotEnoughSpaceException;
import com.renvozo.library.filemanager.exception.SDCardStateException;
import com.renvozo.uue.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:应用更新管理器
 */
public class UpdateManager {

    /**
     * Built once, at class load, from the configured API host.
     */
    private static final String VERSION_URL = AppConfig2.getApiHost() + "/v1/common/version.json";
    private Context context;
    /**
     * Force flag of the dialog built most recently, read by enableUpdateNowIfForced after a
     * download. The parsed reply uses a local variable with the same name, so this field changes
     * only in buildUpdateDialog.
     */
    private boolean forceUpgrade = false;
    /**
     * Created lazily for the first dialog and then reused, so later calls reconfigure the same
     * instance.
     */
    private ConfirmDialog updateDialog;
    /**
     * Assigned in startDownload before the download begins; the notification methods run only from
     * download callbacks and rely on it being set.
     */
    private NotificationManager notificationManager;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * 检查更新，在服务器检查的话尽量每隔一个小时检查一次
     *
     * @param isFromServer 是否从服务器检查
     */
    public void checkUpdate(boolean isFromServer) {
        // Server-triggered checks run only after more than 3600000 ms (one hour). With a last
        // check at 1000000 ms, a call at 4600000 ms gives exactly 3600000 and is skipped, while
        // one at 4600001 sends a request. The time is stored when the request is sent, not when it
        // succeeds, and other calls always request.
        if (isFromServer) {
            // 上次检查的时间
            long lastCheckTime = CommonPreferences.getUpdateLastCheckTime();
            long currentCheckTime = System.currentTimeMillis();
            if (currentCheckTime - lastCheckTime > 3600000L) {
                requestVersionInfo(null);
                CommonPreferences.setUpdateLastCheckTime(System.currentTimeMillis());
            }
        } else {
            requestVersionInfo(null);
            CommonPreferences.setUpdateLastCheckTime(System.currentTimeMillis());
        }
    }

    /**
     * 请求版本信息
     */
    public void requestVersionInfo(final ResultCallback<Boolean> callback) {
        // The token header is added only for a non-empty token, and the request has no query
        // arguments.
        Map<String, String> headers = new HashMap<>();
        String accessToken = UserManager.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("Access-Token", accessToken);
        }

        Map<String, String> args = new HashMap<>();
        ApiClient.getInstance().get(VERSION_URL, headers, args, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String responseBody) {

                try {
                    JSONObject versionInfoObj = new JSONObject(responseBody);

                    // error_code, upgrade_remind, force_upgrade and download_url use the throwing
                    // getters, so a missing one lands in the JSONException branch, which reports
                    // onError(null). Title, content and the version fields default to 0 or an
                    // empty string.
                    int errCode = versionInfoObj.getInt("error_code");
                    if (errCode == 0) {
                        JSONObject dataObj = versionInfoObj.getJSONObject("data");

                        int recommendedCode = dataObj.optInt("latest_version_code");
                        String recommendedVersion = dataObj.optString("latest_version");

                        boolean upgradeRemind = dataObj.getBoolean("upgrade_remind");
                        boolean forceUpgrade = dataObj.getBoolean("force_upgrade");
                        String downloadUrl = dataObj.getString("download_url");

                        String title = dataObj.optString("title");
                        String content = dataObj.optString("content");

                        // 有新版本
                        if (upgradeRemind) {
                            // The caller learns of the update before the flag is stored and before
                            // the dialog is posted.
                            if (callback != null) {
                                callback.onSuccess(true);
                            }
                            CommonPreferences.setUpdateFoundNewVersion(true);

                            showUpdateDialog(title, content, forceUpgrade, downloadUrl);
                        } else { //已经是最新版本
                            CommonPreferences.setUpdateFoundNewVersion(false);

                            if (callback != null) {
                                callback.onSuccess(false);
                            }
                        }
                    } else { // 请求成功，接口返回异常
                        if (callback != null) {
                            // A non-zero error_code reports the server's msg, or an empty string
                            // when msg is absent.
                            callback.onError(versionInfoObj.optString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(null);
                    }
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                // A transport failure reports onError(null), the same as unparseable JSON.
                e.printStackTrace();

                if (callback != null) {
                    callback.onError(null);
                }
            }
        });
    }

    /**
     * 更新弹窗
     *
     * @param title   标题
     * @param message 消息
     */
    private void showUpdateDialog(final String title, final String message, final boolean isForce,
            final String url) {
        // The dialog is built through the executor's post, not on the thread of the response
        // callback.
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                buildUpdateDialog(context, title, message, isForce, url);
            }
        });
    }

    /**
     * 构建应用更新对话框
     *
     * @param context 上下文
     * @param title   标题
     * @param message 信息
     * @param isForce 是否强制更新
     * @param url     更新包下载地址
     */
    private void buildUpdateDialog(Context context, String title, String message, final boolean isForce,
            final String url) {
        // The force flag is stored for enableUpdateNowIfForced. The context parameter supplies the
        // strings and the field context creates the dialog; showUpdateDialog passes the field, so
        // both are the same object.
        forceUpgrade = isForce;
        if (updateDialog == null) {
            updateDialog = new ConfirmDialog(this.context);
        }
        // An empty title leaves the reused dialog's previous title in place.
        if (!TextUtils.isEmpty(title)) {
            updateDialog.setTitle(title);
        }
        updateDialog.setContent(message);
        updateDialog.setIcon(R.drawable.update_dialog_core_ic);
        updateDialog.setConfirmText(context.getString(R.string.update_dialog_update_now));
        // Forced updates hide cancel. With setCancelable(false) and outside touches ignored, the
        // buttons are the only way out, and neither button closes a forced dialog.
        updateDialog.setCancelVisible(!forceUpgrade);
        updateDialog.setCancelText(context.getString(R.string.update_dialog_update_next_time));
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                startUpdate(url);
                // Outside the Google channel a download starts, so the button shows downloading
                // and stays disabled until enableUpdateNowIfForced restores it; a non-forced
                // dialog is dismissed anyway.
                if (!ChannelUtils.isGoogleChannel(AppConfig2.getAccountToken())) {
                    dialog.setConfirmText(UpdateManager.this.context.getResources().getString(R.string
                            .update_dialog_update_downloading));
                    dialog.setConfirmEnabled(false);
                }
                if (!isForce) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
                if (!isForce) {
                    dialog.dismiss();
                }
            }
        });
        // Any exception thrown by show is printed and ignored.
        try {
            updateDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始更新
     *
     * @param url 更新地址
     */
    private void startUpdate(final String url) {
        // The channel is decided from the account token: the Google channel goes to the store, and
        // any other channel downloads the APK from url.
        if (ChannelUtils.isGoogleChannel(AppConfig2.getAccountToken())) {
            openAppStore(context);
        } else {
            startDownload(url);
        }
    }

    /**
     * 打开应用市场
     *
     * @param context 上下文
     */
    public static void openAppStore(Context context) {
        try {
            // getLaunchIntentForPackage returns null when the Play Store app is absent. The
            // exception that follows, like any other thrown here, falls back to opening the store
            // page through ACTION_VIEW.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities" +
                    ".LaunchUrlHandlerActivity"));
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google" +
                    ".com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * 网络请求下载文件
     *
     * @param url
     */
    private void startDownload(String url) {
        FileLogger.warn("UpdateManager", "startDownload " + url);

        // A null or empty path, caused by a storage error in buildDownloadPath, ends the method
        // here without a download.
        String filepath = buildDownloadPath(url);
        if (TextUtils.isEmpty(filepath)) {
            return;
        }

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Any earlier file at the same path is deleted first, so the download starts fresh.
        FileUtils.deleteFile(filepath);

        HttpCallbackManager.getInstance().download(url, filepath, new DownloadCallbackAdapter() {
            @Override
            public void onStart(DownloadInfo downloadInfo) {
                updateDownloadProgress(0);
            }

            @Override
            public void onProgress(DownloadInfo downloadInfo, long downloadSize, long currentPosition) {
                // The percentage is computed in long before the int cast: 5242880 of 10485760
                // bytes gives 524288000 / 10485760 = 50.
                updateDownloadProgress((int) (currentPosition * 100 / downloadSize));
            }

            @Override
            public void onPause(DownloadInfo downloadInfo) {
                // This code treats onPause as the finished download: it posts the completion
                // notification, launches the installer, then re-enables a forced dialog.
                showDownloadComplete(downloadInfo.getFilePath());
                installApk(context, downloadInfo.getFilePath());

                enableUpdateNowIfForced();
            }

            @Override
            public void onError(DownloadInfo downloadInfo, Throwable throwable) {
                throwable.printStackTrace();
                // A failed download also re-enables a forced dialog, so the user can press update
                // again.
                enableUpdateNowIfForced();
            }
        });
    }

    /**
     * Builds the local file name from the URL's last path segment when that segment has an
     * extension: a URL ending in /files/App.APK becomes dir + App.apk, with the extension
     * lowercased. If the last dot comes before the last slash, or there is no dot, the name is
     * uue.apk. Storage exceptions are printed and leave the result null.
     */
    private String buildDownloadPath(String url) {
        String filepath = null;
        try {
            String dir = StorageUtils2.getFilesDirectory(Environment.DIRECTORY_DOWNLOADS);
            // 只有最后一段路径带扩展名时才取原文件名
            if(url.lastIndexOf(".") > url.lastIndexOf("/")){
                String postfix = url.substring(url.lastIndexOf(".") + 1, url.length());
                postfix = postfix.toLowerCase();
                filepath = dir
                        + url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."))
                        + "."
                        + postfix;
            }else{
                filepath =dir+"uue.apk";
            }
        } catch (SDCardStateException e) {
            e.printStackTrace();
        } catch (NotEnoughSpaceException e) {
            e.printStackTrace();
        }

        return filepath;
    }

    /** A forced-update dialog cannot be closed, so its confirm button comes back as update now. */
    private void enableUpdateNowIfForced() {
        // Only forced dialogs need this, because non-forced ones were already dismissed on
        // confirm; the change is posted through the executor.
        if (forceUpgrade) {
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    updateDialog.setConfirmText(UpdateManager.this.context.getResources().getString(R
                            .string
                            .update_dialog_update_now));
                    updateDialog.setConfirmEnabled(true);
                }
            });
        }
    }

    private void updateDownloadProgress(int percent) {
        // A new builder is made on each update, and reusing notification id 2324 replaces the same
        // notification instead of adding new ones.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_id_download");
        mBuilder.setContentTitle(context.getResources().getString(R.string
                .update_dialog_update_download_notification_title))
                .setContentText(context.getResources().getString(R.string.update_dialog_update_downloading))
                .setSmallIcon(R.drawable.ic_notification);
        mBuilder.setProgress(100, percent, false);

        notificationManager.notify(2324, mBuilder.build());
    }

    private void showDownloadComplete(String filepath) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "channel_id_download");
        mBuilder.setContentTitle(context.getResources().getString(R.string
                .update_dialog_update_download_notification_title))
                .setContentText(context.getResources().getString(R.string.update_dialog_update_downloaded))
                .setSmallIcon(R.drawable.ic_notification);
        mBuilder.setProgress(100, 100, false);
        mBuilder.setAutoCancel(true);
        // Tapping this notification opens the installer through an immutable PendingIntent with
        // request code 2324.
        mBuilder.setContentIntent(PendingIntent.getActivity(context, 2324, buildInstallIntent(context, filepath),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The completion notification is posted and then cancelled at once under the same id, so
        // it does not stay visible; installApk, called next, opens the installer directly.
        notificationManager.notify(2324, mBuilder.build());

        //下载结束后直接移除掉
        notificationManager.cancel(2324);
    }

    /**
     * 安装下载好的apk
     *
     * @param context
     * @param fullpath
     */
    private static void installApk(Context context, String fullpath) {
        context.startActivity(buildInstallIntent(context, fullpath));
    }

    @NonNull
    private static Intent buildInstallIntent(Context context, String fullpath) {
        Intent i = new Intent();
        // NEW_TASK lets the intent start from a non-activity context, and the read grant lets the
        // installer open the FileProvider content URI built under the packageName.fileprovider
        // authority.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(fullpath)), "application/vnd.android.package-archive");
        return i;
    }
}
