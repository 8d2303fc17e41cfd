/*
 * A bound service that runs file uploads for client processes over a Messenger. IncomingHandler
 * decodes the what codes sent by clients: register or unregister a client, start or stop an
 * upload, clear records, set the retry count, enable backup upload, and apply global or logger
 * settings. startUpload installs a callback, fetches a token if the upload has none, and doUpload
 * then picks an uploader from the token's order list and the fail count. Failures go through
 * onFail, which restarts once for an invalid token, retries within a limit, or else reports an
 * error and removes the upload. Results go back to the client's registered Messenger as codes 101
 * to 106, each tagged with the uploadKey and uploadId.
 */
package com.renvozo.mtuploader;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.MtUploader;
import unnamed.MtyunUploader;
import unnamed.PlayerConfig;
import unnamed.QiniuUploader;
import unnamed.TokenRequester;
import unnamed.UploadCallback;
import unnamed.UploadLogger;
import unnamed.UploadManager2;
import unnamed.UploadUtils;

/**
 *绑定式上传服务
 */
public class MtUploadService extends Service {
    /**
     * Last uploader created; each upload also keeps its own through setMtUploader.
     */
    private MtUploader uploader;
    /**
     * Holds each client's Messenger and its uploads, keyed by client id.
     */
    private final UploadManager2 uploadManager = new UploadManager2();

    /**
     * Stays 0 until a client sends what 3; with 0 and backup off, nothing is retried.
     */
    private int retryCount = 0;
    /**
     * Set true only by what 8 and never set back in this class.
     */
    private boolean enableBackupUpload = false;
    /**
     * Uploads that have already had their one token refresh restart. Its add result serves as the
     * once-only test in onFail.
     */
    private final Set<MtUploadBean> tokenRefreshed = Collections.synchronizedSet(new HashSet<MtUploadBean>());

    /**
     * Static, so it is shared by every instance and read by getGlobalParams. applyGlobalParams
     * replaces it.
     */
    private static PlayerConfig defaultParams = new PlayerConfig.Builder().build();

    @Override
    public void onCreate() {
        super.onCreate();
        UploadLogger.log("MtUploadService", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UploadLogger.log("MtUploadService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UploadLogger.log("MtUploadService", "onDestroy");
        uploadManager.release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        UploadLogger.log("MtUploadService", "onBind");
        // Extras on the bind intent are applied before the binder is returned; a null bundle is
        // ignored by applyGlobalParams.
        Bundle params = intent.getExtras();
        applyGlobalParams(params);
        Message.obtain(null, 1,"sdf");
        return messenger.getBinder();
    }

    private void applyGlobalParams(Bundle globalParams) {
        if(globalParams != null) {
            // A missing or null config keeps the current defaults.
            PlayerConfig playerConfig = (PlayerConfig) globalParams.getSerializable("apply_global_params");
            if (playerConfig != null) {
                defaultParams = playerConfig;
            }
            // Logger settings are applied whenever a bundle exists, even without a config.
            applyLoggerSettings(globalParams);
        }
    }

    private void applyLoggerSettings(@NonNull Bundle data){
        // When the key is absent, the current enabled state is used as the default, so it is left
        // unchanged.
        final boolean logEnable = data.getBoolean("logger_enable",UploadLogger.isEnabled());
        UploadLogger.setEnabled(logEnable);
    }


    @NonNull
    public static PlayerConfig getGlobalParams() {
        return defaultParams;
    }

    /**
     * Created when the messenger field is initialised, so it runs on the looper of the thread that
     * constructs the service.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            UploadLogger.log("MtUploadService", "msg:" + msg.what);
            switch (msg.what) {
                // Registers the sender's replyTo Messenger under uploadClientId; all callbacks for
                // that client go there.
                case 1:
                    Messenger messenger = msg.replyTo;
                    Bundle params = msg.getData();
                    // The class loader lets the Bundle unmarshal this app's Parcelable types.
                    params.setClassLoader(getClass().getClassLoader());

                    if(params.containsKey("keyCode")){
                        // The mere presence of keyCode sets token refresh, whatever its value.
                        TokenRequester.setRefreshToken(true);
                    }

                    if(params.containsKey("clearRecord")){
                        UploadUtils.clearRecords(params.getParcelableArrayList("clearRecord"));
                    }

                    String clientId = params.getString("uploadClientId");
                    uploadManager.registerClient(clientId,messenger);
                    break;
                // The client's uploads are fetched and stopped before it is unregistered, which
                // would otherwise lose them.
                case 2:
                    UploadLogger.log("MtUploadService", "FROM_CLIENT_MSG_UNREGISTER_CLIENT");
                    String clientKey = msg.getData().getString("uploadClientId");
                    List<MtUploadBean> uploadBeans = uploadManager.getUploads(clientKey);
                    stopUploads(uploadBeans);
                    uploadManager.unregisterClient(clientKey);
                    UploadLogger.log("MtUploadService", "unregister clientId:" + clientKey);
                    break;
                // The upload is registered first, so callbacks sent during startUpload can find
                // the client's Messenger.
                case 4:
                    Bundle b = msg.getData();
                    b.setClassLoader(getClass().getClassLoader());
                    MtUploadBean newUpload = b.getParcelable("uploadBean");
                    String uploadClientId = newUpload.getClientId();
                    UploadLogger.log("MtUploadService", "FROM_CLIENT_MSG_NEW_UPLOAD uploadId " + newUpload.getFile() + " clientId:" + uploadClientId);
                    addToManager(newUpload);
                    startUpload(newUpload);
                    break;
                case 5:
                    Bundle data = msg.getData();
                    data.setClassLoader(getClass().getClassLoader());
                    MtUploadBean stopUpload = data.getParcelable("uploadBean");
                    stopUpload(stopUpload);
                    break;
                case 6:
                    Bundle clrData = msg.getData();
                    clrData.setClassLoader(getClass().getClassLoader());
                    MtUploadBean clRecordUpload = clrData.getParcelable("uploadBean");
                    UploadUtils.clearUploadRecord(clRecordUpload);
                    break;

                // The retry count comes in arg1 and applies to every later failure.
                case 3:
                    retryCount = msg.arg1;
                    UploadLogger.log("MtUploadService","get retry count "+retryCount);
                    break;

                case 8:
                    enableBackupUpload = true;
                    break;

                case 9:
                    applyGlobalParams(msg.getData());
                    break;
                case 10:
                    Bundle loggerSettings = msg.getData();
                    if (loggerSettings != null) {
                        applyLoggerSettings(loggerSettings);
                    }
                    break;

                default:
                    // Unknown codes go to the default Handler handling.
                    super.handleMessage(msg);
            }
        }
    }

    private void addToManager(MtUploadBean uploadBean) {
        uploadManager.addUpload(uploadBean.getClientId(),uploadBean);
    }

    private void removeFromManager(MtUploadBean uploadBean) {
        // Forgetting the refresh flag lets the bean earn a new token restart if it is started
        // again.
        tokenRefreshed.remove(uploadBean);
        uploadManager.removeUpload(uploadBean.getClientId(),uploadBean);
    }

    /**
     * Called again for the same bean on each retry or restart, and each call installs a new
     * callback in place of the previous one.
     */
    public void startUpload(final MtUploadBean uploadBean) {
        UploadUtils.initUpload(uploadBean);
        uploadBean.setCallback(new UploadCallback() {
            @Override
            public void onProgressPercent(String uploadKey, int precent) {
            }

            @Override
            public void onProgress(String uploadKey, int position) {
                sendProgressCallback(uploadBean, position);
            }

            @Override
            public void onSuccess(String uploadKey) {
                tokenRefreshed.remove(uploadBean);
                sendSuccessCallback(uploadBean);
            }

            @Override
            public void onError(String uploadKey, int failCode, String message) {
                // Reports the failure as 101 and removes the upload, with no retry.
                sendFailCallback(uploadBean, failCode, message);
                removeFromManager(uploadBean);
            }

            @Override
            public void onFail(String msg, int failCode, String errorMessage) {
                UploadLogger.log("MtUploadService", "onFail:" + msg + " failCode:"+failCode+" message:"+errorMessage);
                MtTokenBean tokenBean = uploadBean.getTokenBean();
                UploadUtils.recordFail(failCode,uploadBean,tokenBean);

                // The size of the token's order list; 0 when there is no token or no order list.
                int backupUploadCount = 0;
                if(tokenBean != null){
                    List<String> order = tokenBean.getOrder();
                    if(order != null){
                        backupUploadCount = order.size();
                    }
                }

                UploadLogger.log("MtUploadService","mEnableBackupUpload:"+enableBackupUpload+" backupUploadCount:"+backupUploadCount);
                // The token is dropped so startUpload requests a new one. This restart is done once
                // per upload and does not raise failCount, so it is not counted against the retry limit.
                if (UploadUtils.isTokenInvalid(failCode) && tokenRefreshed.add(uploadBean)) {
                    UploadLogger.log("MtUploadService", "isTokenInvalidate auto restart");
                    uploadBean.setTokenBean(null);
                    startUpload(uploadBean);
                }else if(UploadUtils.isRetryable(failCode)
                        && uploadBean.getFailCount() < (enableBackupUpload?Math.max(1 ,retryCount * backupUploadCount):retryCount)) {//需要系数包括failCount
                    UploadLogger.log("MtUploadService", "retry upload");
                    int failcount = uploadBean.getFailCount() + 1;
                    uploadBean.setFailCount(failcount);
                    // The retry is reported as 106 with the new count; the token is kept, so the
                    // restart goes straight to doUpload.
                    sendRetryCallback(uploadBean,failcount);
                    startUpload(uploadBean);
                }else{
                    // For fail code 701 the upload record is cleared before the error is reported.
                    if(failCode == 701){
                        UploadLogger.log("MtUploadService", "failed code 701, clearUploadRecord, retry upload");
                        UploadUtils.clearUploadRecord(uploadBean);
                    }
                    sendErrorCallback(uploadBean, failCode, errorMessage);
                    removeFromManager(uploadBean);
                }
            }

            @Override
            public void onMessage(String uploadKey, String message) {
                // Reports the message as 104 and removes the upload.
                sendMessageCallback(uploadBean, message);
                removeFromManager(uploadBean);
            }
        });

        if (uploadBean.getTokenBean() == null) {
            TokenRequester.requestToken(uploadBean, uploadBean.getRequestTokenBean(),new TokenRequester.Callback() {
                @Override
                public void onResult(int code , String msg, MtTokenBean tokenBean) {
                    // Only code -1 counts as success. Any other code goes to the callback's
                    // onError, which reports 101 and removes the upload.
                    if (code == -1) {
                        uploadBean.setTokenBean(tokenBean);
                        doUpload(uploadBean);
                    } else {
                        uploadBean.getCallback().onError(uploadBean.getId(), code, msg);
                    }
                }
            });
        } else {
            doUpload(uploadBean);
        }
    }

    private void doUpload(MtUploadBean uploadBean) {
        // If the type matches neither recognised string, the bean keeps whatever uploader it
        // already had, and nothing is uploaded when it has none.
        prepareUploader(uploadBean);
        if (uploadBean.getMtUploader() != null) {
            // The key and token come from the token section that matches the type the uploader was
            // built for.
            MtTokenItem tokenItem = getTokenItem(uploadBean);
            uploadBean.getMtUploader().upload(uploadBean,tokenItem.getKey(),tokenItem.getToken());
        }
    }

    private void stopUploads(List<MtUploadBean> list) {
        // A null or empty list is only logged.
        if (list != null && list.size() > 0) {
            UploadLogger.log("MtUploadService", "stopUpload:" + list.size());
            UploadUtils.stopUploads(list);
        } else {
            UploadLogger.log("MtUploadService", "stopUpload: is empty");
        }
    }

    private void stopUpload(MtUploadBean stopUpload) {
        UploadLogger.log("MtUploadService", "stopUpload:" + stopUpload.getId());
        UploadUtils.stopUpload(stopUpload);
    }

    private void prepareUploader(MtUploadBean uploadBean) {
        String type = getCurrentType(uploadBean);
        // Matching ignores case; the uploader is built from the URL in the matching section of the
        // token.
        if (type.equalsIgnoreCase("qiniu")) {
            uploader = QiniuUploader.create(uploadBean.getTokenBean().getQiniu().getUrl());
            uploadBean.setMtUploader(uploader);
        } else if (type.equalsIgnoreCase("mtyun")) {

            uploader = MtyunUploader.create(uploadBean.getTokenBean().getMtyun().getUrl());
            uploadBean.setMtUploader(uploader);
        }
    }

    private MtTokenItem getTokenItem(MtUploadBean uploadBean) {
        String currentType = getCurrentType(uploadBean);
        if (currentType.equalsIgnoreCase("qiniu")) {
            return uploadBean.getTokenBean().getQiniu();
        } else if (currentType.equalsIgnoreCase("mtyun")) {
            return uploadBean.getTokenBean().getMtyun();
        } else {
            return null;
        }
    }

    /**
     * Index 0 is used while failCount is at most retryCount and index 1 after that, clamped to the
     * last index. For example, with retryCount 2 and order [A, B], fail counts 0 to 2 pick A and 3
     * or more pick B; a one-entry list always picks index 0.
     */
    private String getCurrentType(MtUploadBean uploadBean) {
        // switch to the backup line once the fail count exceeds the retry count
        int realRetryCount = 0;

        if(uploadBean.getFailCount() > retryCount){
            realRetryCount = 1;
        }if(realRetryCount >= uploadBean.getTokenBean().getOrder().size()){
            realRetryCount = uploadBean.getTokenBean().getOrder().size() - 1;
        }

        String order = uploadBean.getTokenBean().getOrder().get(realRetryCount);
        UploadLogger.log("MtUploadService","getCurrentType "+order);
        return order;
    }

    private Messenger getClientMessenger(MtUploadBean bean) {
        String key = bean.getClientId();
        UploadLogger.log("MtUploadService", "getCMessenger:" + key);
        // Null once the client has unregistered, so every send method then drops the message.
        return uploadManager.getMessenger(key);
    }

    private void sendFailCallback(MtUploadBean uploadKey, int failCode, String failMessage) {
        Messenger messenger = getClientMessenger(uploadKey);
        if (messenger != null) {
            try {
                // 101 carries the fail code under keyCode, plus message only when it is non-empty.
                Message msg = Message.obtain(null, 101);
                Bundle bundle = new Bundle();
                fillBundle(bundle, uploadKey);
                bundle.putInt("keyCode", failCode);
                if (!TextUtils.isEmpty(failMessage)) {
                    bundle.putString("message", failMessage);
                }
                msg.setData(bundle);
                // A RemoteException, raised when the client's process is gone, is printed and the
                // message is dropped.
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendSuccessCallback(MtUploadBean uploadKey) {
        Messenger messenger = getClientMessenger(uploadKey);
        if (messenger != null) {
            try {
                // 102 carries only the upload identifiers.
                Message msg = Message.obtain(null, 102);
                Bundle bundle = new Bundle();
                fillBundle(bundle, uploadKey);
                msg.setData(bundle);
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendProgressCallback(MtUploadBean uploadKey, int progress) {
        UploadLogger.log("MtUploadService", "sendProgressCallback:" + progress);
        Messenger messenger = getClientMessenger(uploadKey);
        if (messenger != null) {
            try {
                // 103 carries the progress position passed in by onProgress.
                Message msg = Message.obtain(null, 103);
                Bundle bundle = new Bundle();
                fillBundle(bundle, uploadKey);
                bundle.putInt("progress", progress);
                msg.setData(bundle);
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendRetryCallback(MtUploadBean uploadKey,int failcount){
        Messenger messenger = getClientMessenger(uploadKey);
        if (messenger != null) {
            try {
                Message msg = Message.obtain(null, 106);
                Bundle bundle = new Bundle();
                fillBundle(bundle, uploadKey);
                // Here keyCode carries the new fail count, not a fail code.
                bundle.putInt("keyCode",failcount);
                msg.setData(bundle);
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }



    private void sendMessageCallback(MtUploadBean uploadKey, String message) {
        Messenger messenger = getClientMessenger(uploadKey);
        if (messenger != null) {
            try {
                // 104 carries the text from onMessage.
                Message msg = Message.obtain(null, 104);
                Bundle bundle = new Bundle();
                fillBundle(bundle, uploadKey);
                bundle.putString("message", message);
                msg.setData(bundle);
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendErrorCallback(MtUploadBean uploadKey, int errorCode, String errorMessage) {
        Messenger messenger = getClientMessenger(uploadKey);
        if (messenger != null) {
            try {
                Message msg = Message.obtain(null, 105);
                Bundle bundle = new Bundle();
                fillBundle(bundle, uploadKey);
                bundle.putInt("keyCode", errorCode);
                // 105 always includes message, even when it is null or empty, unlike 101.
                bundle.putString("message", errorMessage);
                msg.setData(bundle);
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void fillBundle(@NonNull Bundle bundle, @NonNull MtUploadBean uploadBean) {
        // Every callback carries both identifiers, so the client can match it to its upload.
        bundle.putString("uploadKey", uploadBean.getUploadKey());
        bundle.putString("uploadId", uploadBean.getId());
    }

    /**
     * Field initialisers run when the service is constructed, so this Messenger exists before
     * onBind returns its binder.
     */
    private final Messenger messenger = new Messenger(new IncomingHandler());
}
