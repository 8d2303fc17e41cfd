/*
 * Coordinates uploads of stored analytics data. upload() queues tryUpload on the shared
 * TaskExecutor. tryUpload sends cachedEntity if it is set; otherwise it checks permissions,
 * network availability and the caller's UploadCondition on freshly loaded data, then starts one
 * UploadThread. The running flag is set in tryUpload and cleared in the thread's finally block, so
 * only one upload thread exists at a time; requests arriving meanwhile are dropped, not queued.
 * The thread encodes the data with AnalyticsDataSecurity and posts it to the plain upload URL.
 * Depending on the text reply, it removes the sent data, stamps the upload time, or resends once.
 * Each attempt's outcome goes to the StatusReporter.
 */
package unnamed;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.renvozo.library.analytics.Permission;
import com.renvozo.library.analytics.data.security.AnalyticsDataSecurity;

import java.io.IOException;

/**
 * 用于处理上传逻辑.
 */
public class UploadManager {
    private static final String logTag = UploadManager.class.getSimpleName();

    /**
     * Package-visible for tests. A set uploadClient replaces the debug/release choice. paused
     * makes replies ignored and reported as zeros. A set cachedEntity is sent as is, skipping the
     * condition and the permission and network checks.
     */
    @VisibleForTesting
    UploadClient uploadClient;
    @VisibleForTesting
    boolean paused;
    @VisibleForTesting
    AnalyticsDataEntity cachedEntity;

    private AnalyticsConfig config;
    private StatusReporter reporter;
    /**
     * Volatile because tryUpload sets it under the lock, while UploadThread clears it without the
     * lock.
     */
    private volatile boolean running = false;

    public UploadManager(AnalyticsConfig config, StatusReporter reporter) {
        this.config = config;
        this.reporter = reporter;
    }

    private static void log(AnalyticsConfig config, String msg) {
        if (config == null || msg == null) {
            return;
        }
        AnalyticsLog.Report.info(config, logTag, msg);
        AnalyticsLog.Report.debug(config, msg);
        AnalyticsLog.Report.record(config, msg);
    }

    /**
     * Shares the instance lock with buildEntity, so the running check and the flag update cannot
     * interleave with another queued task. A null entity only logs and leaves running false.
     */
    private synchronized void tryUpload(UploadCondition condition) {
        AnalyticsConfig config = this.config;
        if (running) {
            log(config, "Upload but thread is running");
            return;
        }
        AnalyticsDataEntity entity;
        if (cachedEntity != null) {
            entity = cachedEntity;
        } else {
            entity = buildEntity(condition);
        }
        if (entity == null) {
            log(config, "Build DataEntity is null");
            return;
        }
        log(config, "Upload try start thread");
        running = true;
        new UploadThread(entity).start();
    }

    /**
     * Returns null, meaning no upload, for a null condition, missing internet or NETWORK
     * permission, no network, nothing loaded, or a rejected condition. The condition sees the data
     * only after all other checks pass.
     */
    private synchronized AnalyticsDataEntity buildEntity(UploadCondition condition) {
        if (condition == null) {
            return null;
        }
        if (!PermissionChecker.hasPermission(config.getContext(), "android.permission.INTERNET")
                || !config.hasAllPermissions(new Permission[]{Permission.NETWORK})) {
            return null;
        }
        if (!NetworkChecker.isAvailable(config.getContext())) {
            return null;
        }

        AnalyticsDataEntity entity;
        entity = DataManager.getInstance().loadAnalyticsData(config);
        if (entity == null) {
            return null;
        }
        if (!condition.accept(entity)) {
            return null;
        }
        return entity;
    }

    /**
     * 在任务线程中构建实体并检查条件, 满足后启动上传线程.
     */
    public void upload(final UploadCondition condition) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                tryUpload(condition);
            }
        };
        TaskExecutor.getInstance().execute(task);
    }

    /**
     * 用于上传分析的条件.
     */
    public interface UploadCondition {

        /**
         * 用于检查是否能够上传
         */
        boolean accept(AnalyticsDataEntity entity);
    }

    class UploadThread extends Thread {
        private AnalyticsDataEntity entity;

        UploadThread(AnalyticsDataEntity entity) {
            this.setName("MTAnalytics-UploadAnalyticsDataThread");
            this.entity = entity;
        }

        /**
         * Uses getAppVersion as the app key, getCarrier as the secret key hex, getErrorLevel as
         * the zerosToVerify value and getDeviceModel as the hex id. Any empty string, or a zero
         * zerosToVerify, returns silently with nothing sent.
         */
        private void processAndSend() {
            final AnalyticsConfig config = UploadManager.this.config;

            final String appKey = config.getAppVersion();
            final String secretKeyHex = config.getCarrier();
            final int zerosToVerify = config.getErrorLevel();
            final String adsIdHex16A = config.getDeviceModel();
            if (TextUtils.isEmpty(appKey)
                    || TextUtils.isEmpty(secretKeyHex)
                    || TextUtils.isEmpty(adsIdHex16A)) {
                return;
            }
            if (zerosToVerify == 0) {
                return;
            }

            byte[] processedData = null;
            try {
                processedData = entity.toBytes();
            } catch (IOException e) {
                log(config, "Failed to process avro data.");
            }
            if (processedData == null) {
                log(config, "Failed to process avro data.");
                return;
            }

            byte[] adsId = AnalyticsDataSecurity.toBytes(adsIdHex16A);
            // A null result aborts the send after one log line.
            final byte[] result = AnalyticsDataSecurity.processAnalyticsData(
                    appKey, secretKeyHex, adsId, zerosToVerify, 8, processedData);
            if (result == null) {
                log(config, "Failed to process final data.");
                return;
            }

            final String uploadUrl = config.getPlainUploadUrl();
            final UploadClient client;
            // An injected client takes priority over the choice based on isLogging.
            if (UploadManager.this.uploadClient != null) {
                client = UploadManager.this.uploadClient;
            } else if (config.isLogging()) {
                client = new DebugUploadClient();
            } else {
                client = new ReleaseUploadClient();
            }
            // One listener instance serves the first attempt and any resend, so its fields carry
            // state between them.
            client.upload(uploadUrl, result, new UploadClient.UploadListener() {
                // 上传过程辅助变量
                private long startTime = 0;
                private int code = 0;
                private String message = "";
                // mode starts at 2 and becomes 1 if the client calls onPrepare. It is reported as
                // is and reset to 2 before a resend.
                private int mode = 2;
                // 错误重传辅助变量
                private String lastMessage = "";
                private boolean retry = false;
                private int extra;

                @Override
                public void onPrepare() {
                    this.mode = 1;
                }

                @Override
                public void onResponse(int code, String message, int extra) {
                    this.code = code;
                    this.message = message;
                    this.extra = extra;
                    // While paused, the reply is stored but not acted on: nothing is removed, no
                    // flag or time changes, and no resend is scheduled.
                    if (UploadManager.this.paused) {
                        return;
                    }
                    AnalyticsConfig config = UploadManager.this.config;
                    if (TextUtils.isEmpty(message)) {
                        log(config, "Upload analytics data failed with response is null");
                    } else if (message.equals("T")) {
                        // Only the exact text "T" counts as success. First launch is cleared, the
                        // sent data is removed on the storage executor, and the last upload time
                        // is stamped; LogUploadStrategy reads that time for its interval check.
                        if (config.isFirstLaunch()) {
                            config.setFirstLaunch(false);
                        }
                        removeEntity();
                        config.setLastUploadDataTime(System.currentTimeMillis());
                        log(config, "Upload analytics data completed.");
                    } else {
                        // Example: a first reply of "P" sets retry. If the resend replies "P"
                        // again, lastMessage is no longer empty, so retry stays false, and the
                        // matching message deletes the data. A repeated "F" or "H" ends without a
                        // resend and keeps the data.
                        log(config, "Upload analytics data failed: " + message);
                        // 上传失败，设置重传（根据上一条消息）
                        retry = TextUtils.isEmpty(lastMessage) &&
                                (message.equals("P") || message.equals("F") || message.equals("H"));
                        // 同一失败连续出现时，清理记录
                        if (message.equals("P") && message.equals(lastMessage)) {
                            removeEntity();
                        }
                    }
                }

                @Override
                public void onStart() {
                    startTime = System.currentTimeMillis();
                    log(UploadManager.this.config, "Start upload analytics data.");
                }

                @Override
                public void onError(int code, String message, int extra) {
                    // Errors record the code and an empty message, so the reporter gets no text
                    // and the reply rules in onResponse do not apply.
                    this.code = code;
                    this.message = "";
                    this.extra = extra;
                    log(UploadManager.this.config, "Upload analytics data failed: " + message);
                }

                @Override
                public void onFinish() {
                    // Reports once per attempt. While paused it sends zeros plus extra; otherwise
                    // it sends the code, the message, the time since onStart and the mode.
                    if (UploadManager.this.paused) {
                        UploadManager.this.reporter.report(0, "", 0, 0, extra);
                    } else {
                        long elapsed = System.currentTimeMillis() - startTime;
                        UploadManager.this.reporter.report(code, message, elapsed, mode, extra);
                    }
                    // 重传逻辑
                    if (retry) {
                        // The resend reuses the same encoded bytes, URL, client and listener.
                        // lastMessage is copied before message is cleared, so the next reply can
                        // be compared with this failure.
                        retry = false;
                        lastMessage = message;
                        // 重置中间过程辅助变量
                        startTime = 0;
                        code = 0;
                        extra = 0;
                        message = "";
                        mode = 2;
                        client.upload(uploadUrl, result, this);
                    }
                }
            });
        }

        /**
         * Deletion of the sent entity is queued on the storage executor rather than done on the
         * callback thread.
         */
        private void removeEntity() {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    DataManager.getInstance().removeAnalyticsData(entity);
                }
            };
            TaskExecutor.getInstance().executeStorageTask(task);
        }

        @Override
        public void run() {
            log(UploadManager.this.config, "UploadAnalyticsData thread running");
            try {
                processAndSend();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Frees the running flag even when processAndSend throws, so one failure does not
                // block later uploads.
                UploadManager.this.running = false;
                log(UploadManager.this.config, "UploadAnalyticsData thread stop");
            }
        }
    }
}
