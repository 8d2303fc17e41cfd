/*
 * Keeps the GID info stored in the config current. The refresh task checks whether the stored gid
 * is missing, older than its expiry window, or reported as device-changed. If so, it posts a
 * request built by GidNetWrapper to the GID refresh URL and acts on the status inside the parsed
 * reply. Status 1 or 2 saves the returned raw info, 100 re-requests within a fixed budget, and 202
 * clears the saved info and runs one more full refresh on a new instance marked as a retry. Each
 * step is logged, with extra debug output in test mode.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.library.analytics.data.gid.GidInfo;
import com.renvozo.library.analytics.data.gid.GidNetWrapper;

/**
 * 处理 GID 信息的刷新更新操作:
 * 信息缺失, 过期或设备变更时请求新的 Gid 并保存.
 */
public class GidRefresher {
    private static final String logTag = GidRefresher.class.getSimpleName();

    /**
     * Read from config.isLogging() once at construction. It shortens the expiry window, picks the
     * debug upload client and lets the config's debug level override statuses 1 and 2.
     */
    private final transient boolean testMode;

    private AnalyticsConfig config;
    /**
     * Built from the config's stored info at construction. requestUpdate writes results to the
     * config, not to this field, so only a new instance sees them.
     */
    private GidInfo gidInfo;
    private GidNetWrapper netWrapper;
    /**
     * retryNeeded is set by a 202 status, isRetry marks the second-pass instance so at most one
     * extra pass runs, and retryCount is the budget for re-requests after status 100.
     */
    private boolean retryNeeded = false;
    private boolean isRetry = false;
    private int retryCount = 5;

    private GidRefresher(AnalyticsConfig config) {
        this.config = config;
        this.gidInfo = new GidInfo(config.getGidInfo());
        this.netWrapper = new GidNetWrapper(config, gidInfo);
        this.testMode = config.isLogging();
    }

    public static GidRefresher create(AnalyticsConfig config) {
        return new GidRefresher(config);
    }

    private void logInfo(String msg) {
        AnalyticsConfig config = this.config;
        AnalyticsLog.Internal.info(config, logTag, msg);
        AnalyticsLog.Report.info(config, logTag, msg);
        if (this.testMode) {
            AnalyticsLog.Report.debug(config, msg);
        }
    }

    private void logWarn(String msg) {
        AnalyticsConfig config = this.config;
        AnalyticsLog.Report.error(config, logTag, msg);
        AnalyticsLog.Internal.error(config, logTag, msg);
        if (this.testMode) {
            AnalyticsLog.Report.debug(config, msg);
        }
    }

    /**
     * Returns true for an empty gid, or when more time than the expiry window has passed since the
     * stored update time, or when the net wrapper reports a device change. The device check is
     * made only when the gid is present and not expired. Example: an update 25 hours ago gives
     * 90,000,000 ms elapsed, which is more than 86,400,000, so an update is needed.
     */
    private boolean needsUpdate() {
        logInfo("Gid->check: start. with ads:" + this.config.getAppKey());
        GidNetWrapper net = this.netWrapper;
        GidInfo info = this.gidInfo;
        String gid = info.getGid();
        boolean needUpdate = false;

        //检查: 1) 是否过期（一天）; 2) 是否变更设备.
        long expirationTime = 86400000L;
        // Test mode uses five minutes (300,000 ms) instead of one day.
        if (this.testMode) {
            expirationTime = 60L * 5L * 1000L;
        }

        if (TextUtils.isEmpty(gid)) {
            logInfo("Gid check: not find info, need update.");
            needUpdate = true;
        } else {
            long lastTime = info.getUpdateTime();
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTime > expirationTime) {
                logInfo("Gid->check: timed out, need update.");
                needUpdate = true;
            } else if (net.isDeviceChanged(info)) {
                logInfo("Gid->check: device changed, need update.");
                needUpdate = true;
            }
        }
        return needUpdate;
    }

    /**
     * Each early return leaves the stored config info unchanged: request not allowed, empty
     * request bytes, or an unparseable reply. The HTTP code is only logged; the branch taken
     * depends on the status inside the parsed body.
     */
    private void requestUpdate() {
        logInfo("Gid->update: start.");

        AnalyticsConfig config = this.config;
        GidNetWrapper net = this.netWrapper;
        GidInfo info = this.gidInfo;
        if (!net.canBuildRequest()) {
            logWarn("Gid->update: Can not allow build request.");
            return;
        }
        byte[] data = net.buildRequest(info);
        if (data == null || data.length == 0) {
            logWarn("Gid->update: Failed to build request data.");
            return;
        }
        logInfo("Gid->update: request data length:" + data.length);

        // 请求数据
        String url = config.getGidRefreshUrl();
        UploadClient client;
        if (testMode) {
            client = new DebugUploadClient();
        } else {
            client = new ReleaseUploadClient();
        }
        UploadClient.UploadResponse response = client.request(url, data);
        byte[] rspData = response.getBody();
        int statusCode = response.getCode();
        logInfo("Gid->update: http response code:" + statusCode);

        GidInfo mInfo = net.parseResponse(rspData);
        if (mInfo == null) {
            logWarn("Gid->update: http response data parse error.");
            return;
        }

        int realStatus = mInfo.getStatus();
        int debugStatus = config.getDebugLevel();
        int status = realStatus;
        // In test mode a nonzero debug level replaces a real status of 1 or 2, so that level picks
        // the branch. For example, a real 1 with debug level 202 clears the stored info and
        // schedules the retry pass.
        if (testMode && debugStatus != 0 && (realStatus == 1 || realStatus == 2)) {
            status = debugStatus;
            logInfo("Gid->update: override code with realStatus:" + realStatus + ", debugStatus:" + debugStatus);
        }
        logInfo("Gid->update: http response gid status:" + status);

        switch (status) {
            case 1:
            case 2: {
                config.setGidInfo(mInfo.getRawInfo());
                logInfo("Gid->update: updated local info " + "with gid:" + mInfo.getGid() + ", status:" + mInfo.getStatus());
                break;
            }
            case 100: {
                // gid 服务接口错误
                retryCount--;
                // retryCount starts at 5 and is decremented before this check, so a run of 100
                // statuses gives at most five re-requests. Counts 4, 3, 2, 1 and 0 retry, and -1
                // stops. The recursion stays on the same thread and instance.
                if (this.retryCount >= 0) {
                    logInfo("Gid->update: service error, try again with count:" + retryCount);
                    requestUpdate();
                } else {
                    logInfo("Gid->update: service error, do stop.");
                }
                break;
            }
            case 202: {
                // 需要重试一次, 清空
                config.setGidInfo(null);
                // Because the stored info was just cleared, the retry instance is built from
                // cleared info rather than the rejected gid.
                this.retryNeeded = true;
                logInfo("Gid->update: cleared local info to try again.");
                break;
            }
            default: {
                logWarn("Gid->update: other error, do nothing~~");
            }
        }
    }

    /**
     * Runs the second pass synchronously on the calling thread. The new instance reads the config
     * again and gets a full retry budget. Since that instance has isRetry set, it never starts a
     * third pass.
     */
    private void retryIfNeeded() {
        if (this.retryNeeded && !this.isRetry) {
            logInfo("Gid->done: try the second refresh.");
            GidRefresher retry = new GidRefresher(this.config);
            retry.isRetry = true;
            Runnable task = retry.getRefreshTask();
            task.run();
        }
    }

    /**
     * retryIfNeeded must run after requestUpdate so it sees the flag set by a 202 status. The task
     * does no threading of its own; the caller decides where it runs.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            logInfo("Gid refresh Start.");
            if (needsUpdate()) {
                requestUpdate();
            } else {
                logInfo("Gid need not update.");
            }
            retryIfNeeded();
            logInfo("Gid refresh completed.");
        }
    };

    public Runnable getRefreshTask() {
        return refreshTask;
    }
}
