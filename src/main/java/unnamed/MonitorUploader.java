/*
 * Uploads stored monitor data in the background. upload() queues a task on the shared
 * TaskExecutor. The task checks the monitor switch, the internet and NETWORK permissions and
 * network availability, loads the data, then starts a separate thread to encode and send it. The
 * thread takes its key material from the config, encodes the bytes with PayloadEncoder using flag
 * 1, and posts them to the monitor URL. A JSON reply with state 1 removes the sent data from
 * storage; other states and errors keep it. The uploading flag, shared by the task, the thread and
 * the listener, stops a second upload from starting until a failure path or onFinish clears it.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.library.analytics.Permission;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理监控数据的上传操作
 */
public class MonitorUploader {
    private static final String logTag = MonitorUploader.class.getSimpleName();

    private AnalyticsConfig config;
    /**
     * Set by the queued task once data is about to be loaded. It is cleared by each early return
     * of the upload thread, by its catch block and by the listener's onFinish. While it is true,
     * new upload tasks return at once.
     */
    private boolean uploading = false;

    public MonitorUploader(AnalyticsConfig config) {
        this.config = config;
    }

    /**
     * synchronized covers only creating and queueing the task; the checks run later on the
     * executor.
     */
    public synchronized void upload() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // reentrant check
                if (uploading) {
                    return;
                }

                if (!config.isMonitorEnabled()) {
                    return;
                }

                if (!PermissionChecker.hasPermission(config.getContext(), "android.permission.INTERNET")
                        || !config.hasAllPermissions(new Permission[]{Permission.NETWORK})) {
                    return;
                }

                if (!NetworkChecker.isAvailable(config.getContext())) {
                    return;
                }

                // Set before loading, so a task queued in the meantime stops at the reentrant
                // check. Every exit must reset it, as the empty-data case below does.
                uploading = true;

                MonitorDataEntity entity = DataManager.getInstance().loadMonitorData();
                // 错误情形皆不再上传
                if (entity == null || entity.isEmpty()) {
                    uploading = false;
                    return;
                }

                Thread thread = new MonitorUploadThread(entity);
                thread.start();
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    class MonitorUploadThread extends Thread {
        private MonitorDataEntity entity;

        public MonitorUploadThread(MonitorDataEntity entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            try {
                // The values used as app key, secret key hex, protocol version and key version
                // come from getAppVersion, getCarrier, getProductId and getNetworkType. An empty
                // string or a zero in any of them aborts the upload, clears the flag and logs an
                // error.
                String appKey = config.getAppVersion();
                String secretKeyHex = config.getCarrier();
                int protocolVersion = config.getProductId();
                int secretKeyVer = config.getNetworkType();
                if (TextUtils.isEmpty(appKey)) {
                    uploading = false;
                    AnalyticsLog.Report.error(config, logTag, "App key must not be null.");
                    return;
                }
                if (TextUtils.isEmpty(secretKeyHex)) {
                    uploading = false;
                    AnalyticsLog.Report.error(config, logTag, "Secret key must not be null.");
                    return;
                }
                if (protocolVersion == 0) {
                    uploading = false;
                    AnalyticsLog.Report.error(config, logTag, "Protocol version must not be 0.");
                    return;
                }
                if (secretKeyVer == 0) {
                    uploading = false;
                    AnalyticsLog.Report.error(config, logTag, "Secret key version must not be 0.");
                    return;
                }

                // Exceptions thrown here or by the encoder are caught at the end of run, which
                // also clears the flag.
                final byte[] processedData = entity.toBytes();
                if (processedData == null) {
                    uploading = false;
                    AnalyticsLog.Report.error(config, logTag, "Failed to process monitor data.");
                    AnalyticsLog.Report.debug(config, "Failed to process monitor data.");
                    return;
                }
                // Flag 1 becomes byte 6 of the header that PayloadEncoder builds.
                final byte[] result = PayloadEncoder.encode(config, processedData, appKey, secretKeyHex,
                        protocolVersion, secretKeyVer, 1);
                if (result == null) {
                    uploading = false;
                    AnalyticsLog.Report.error(config, logTag, "Failed to process final data.");
                    AnalyticsLog.Report.debug(config, "Failed to process final data.");
                    return;
                }

                String uploadUrl = config.getMonitorUrl();
                UploadClient client;
                // The client type follows config.isLogging().
                if (config.isLogging()) {
                    client = new DebugUploadClient();
                } else {
                    client = new ReleaseUploadClient();
                }
                client.upload(uploadUrl, result, new UploadClient.UploadListener() {
                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onResponse(int code, String message, int networkSpentTime) {
                        try {
                            // The reply body must be JSON with an integer "state". A non-JSON body
                            // or a missing key throws JSONException, which is logged like a failed
                            // state and leaves the data stored.
                            JSONObject jsonObject = new JSONObject(message);
                            int state = jsonObject.getInt("state");
                            switch (state) {
                                case 1: {
                                    Runnable task = new Runnable() {
                                        @Override
                                        public void run() {
                                            // Removal runs on the storage executor, not on the
                                            // callback thread.
                                            DataManager.getInstance().removeMonitorData(entity);
                                        }
                                    };
                                    TaskExecutor.getInstance().executeStorageTask(task);

                                    AnalyticsLog.Report.info(config, logTag, "Upload monitor data completed.");
                                    AnalyticsLog.Report.debug(config, "Upload monitor data completed.");
                                    AnalyticsLog.Report.record(config, "Upload monitor data completed.");
                                    break;
                                }
                                default: {
                                    AnalyticsLog.Report.error(config, logTag, "Upload monitor data failed: " + state);
                                    AnalyticsLog.Report.debug(config, "Upload monitor data failed: " + state);
                                    AnalyticsLog.Report.record(config, "Upload monitor data failed: " + state);
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AnalyticsLog.Report.error(config, logTag, "Upload monitor data failed: " + e.getMessage());
                            AnalyticsLog.Report.debug(config, "Upload monitor data failed: " + e.getMessage());
                            AnalyticsLog.Report.record(config, "Upload monitor data failed: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onStart() {
                        AnalyticsLog.Report.info(config, logTag, "Start upload monitor data: " + entity);
                        AnalyticsLog.Report.debug(config, "Start upload monitor data: " + entity);
                        AnalyticsLog.Report.record(config, "Start upload monitor data.");
                    }

                    @Override
                    public void onError(int code, String na, int networkSpentTime) {
                        AnalyticsLog.Report.error(config, logTag, "Upload monitor data failed: " + na);
                        AnalyticsLog.Report.debug(config, "Upload monitor data failed: " + na);
                        AnalyticsLog.Report.record(config, "Upload monitor data failed: " + na);
                    }

                    @Override
                    public void onFinish() {
                        // Once the client has the request, this is the only place the flag is
                        // cleared; new monitor uploads stay blocked until the client reports
                        // finish.
                        uploading = false;
                    }
                });
            } catch (Exception e) {
                // Covers failures before the client takes over, so a thrown exception does not
                // leave the flag set.
                uploading = false;
                e.printStackTrace();
            }
        }
    }
}
