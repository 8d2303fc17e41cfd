/*
 * Core packet pipeline for the connection, plus statistics and certificate handling. Outgoing
 * packets go send then sendEntity: optional PendingStore interception, login and logout
 * bookkeeping, timestamping of selected commands, the socket write, then completion of the pending
 * request and a success or error count. Incoming packets go through onReceive: latency lookup by
 * sequence number, interception, login-response handling, then routing to the PackageHandler and,
 * if it declines, the Matcher. Statistics exist only when an ApmCallbacks is passed to the
 * constructor; sendTimes is guarded by its own monitor.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.google.protobuf.GeneratedMessageLite;
import com.renvozo.library.im.protobuf.base.PackageEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public abstract class ImEngine {

    /**
     * Set through the fluent setters below; the pipeline reads them back through ImManager's
     * getters, that is, from whichever engine ImManager holds.
     */
    protected PackageHandler receiveDispatcher;
    protected PendingStore sendInterceptor;
    protected Matcher extendDispatcher;

    protected boolean debugEnabled;
    protected int retryCount;
    protected Context context;

    /**
     * statReporter, stats and sendTimes are all null when no ApmCallbacks is given, and each
     * statistics path checks stats first.
     */
    private ApmCallbacks statReporter;
    private ConnectionStats stats;
    /**
     * Maps a packet sequence number to elapsedRealtime at send, only for commands isStatCommand
     * selects; an entry is removed when a reply with that number arrives.
     */
    private final SparseArray<Long> sendTimes;

    public ImEngine(Context context, @Nullable ApmCallbacks statCallback) {
        // The application context is kept so the engine does not pin a shorter-lived context.
        this.context = context.getApplicationContext();
        statReporter = statCallback;
        if (statCallback != null) {
            stats = new ConnectionStats(this);
            sendTimes = new SparseArray<>();
        } else {
            stats = null;
            sendTimes = null;
        }
    }

    public abstract void init(Context context);

    public void onReceive(PackageEntity packageEntity) {
        String packageString = packageEntity.getBizHeader().toString();
        FileLogger.info("receive# " + packageString);

        Long requestTime = null;
        if (stats != null) {
            // Lookup and removal share one lock so each send time is used at most once; sent at
            // 10000 ms and answered at 10250 ms records 250 ms.
            synchronized (sendTimes) {
                requestTime = sendTimes.get(packageEntity.getBizHeader().getSeqNum(), null);
                sendTimes.remove(packageEntity.getBizHeader().getSeqNum());
            }
        }
        if (requestTime != null) {
            recordResponseTime(SystemClock.elapsedRealtime() - requestTime);
        }

        boolean intercepted = false;
        PendingStore store = ImManager.getInstance().getSendInterceptor();
        // A PendingStore that returns true consumes the packet, though login handling below still
        // runs.
        if (store != null) {
            intercepted = store.onReceive(packageEntity);
        }

        // Login handling runs before the interception return, so login results and command 62 are
        // processed even for intercepted packets; negative sequence numbers skip it.
        if (packageEntity.getBizHeader().getSeqNum() >= 0) {
            handleLoginResponse(packageEntity);
        }

        if (intercepted) {
            FileLogger.info("receive#intercept.return " + packageString);
            return;
        }

        // 如果上层注册了该类型处理，就优先由其处理
        PackageHandler receiveDispatcher = ImManager.getInstance().getReceiveDispatcher();
        // The PackageHandler gets the packet first; when none is set or route returns false it
        // falls through to the Matcher, and with neither set it is only logged.
        if ((receiveDispatcher != null) ? !receiveDispatcher.route(packageEntity) : true) {
            FileLogger.info("receive#extendDispatcher " + packageString);
            Matcher matcher = ImManager.getInstance().getExtendDispatcher();
            if (matcher != null) {
                matcher.match(packageEntity);
            }
        }
    }

    /**
     * Allocates a sequence number and registers the request with RequestManager only if it has a
     * callback, so only those replies can be matched, then builds the package from the request's
     * type and sessionType.
     */
    public void send(Request request, GeneratedMessageLite pbBody) {
        short seq = RequestManager.nextSeq();

        if (request.getCallback() != null) {
            ImManager.getInstance().getCoreClient().putRequest(seq, request);
        }
        PackageEntity packageEntity = SocketClient.buildPackage(seq, pbBody, request.type, request.sessionType);

        sendEntity(packageEntity);
    }

    public void sendEntity(PackageEntity packageEntity) {
        String packageString = packageEntity.getBizHeader().toString();
        FileLogger.info("sendRequest# " + packageString);

        boolean intercepted = false;
        PendingStore store = ImManager.getInstance().getSendInterceptor();
        if (store != null) {
            intercepted = store.onSend(packageEntity);
        }

        // An intercepted packet is not written, and no send result or stat is recorded for it.
        if (intercepted) {
            FileLogger.info("sendIntercepted# " + packageString);
            return;
        }

        if (packageEntity.getBizHeader().getSeqNum() >= 0) {
            // login or logout
            handleLoginRequest(packageEntity);
        }

        // The header's command value is what isStatCommand tests here; only those packets are
        // timed.
        if (stats != null && isStatCommand(packageEntity.getBizHeader().getCommand())) {
            synchronized (sendTimes) {
                sendTimes.put(packageEntity.getBizHeader().getSeqNum(), SystemClock.elapsedRealtime());
            }
        }

        // 通过socket通道发出消息
        SocketClient authClient = ImManager.getInstance().getAuthClient();
        // The write result completes the pending request for this sequence number and adds to the
        // stats' total and error counts.
        boolean success = authClient.sendPackage(packageEntity);
        reportSendResult(success, packageEntity.getBizHeader().getSeqNum());
        setForeground(success);
    }

    /**
     * For module 1 command 1 the body is parsed by LoginClient.parseLoginRequest; a non-null uid
     * and token pair marks pings as foreground, stores the uid in LoginClient and persists uid and
     * token under im.mt. Module 1 command 3 clears stored login data and resets the counters
     * through stopHeartbeat.
     */
    private void handleLoginRequest(PackageEntity packageEntity) {
        final short module = packageEntity.getBizHeader().getModule();
        final short action = packageEntity.getBizHeader().getCommand();

        if (module == 1 && action == 1) {
            Pair<Long, String> loginInfo = LoginClient.parseLoginRequest(packageEntity);
            if (loginInfo != null) {
                long uid = loginInfo.first;
                String token = loginInfo.second;

                FileLogger.info("scanLoginLogoutRequest and save: uid=" + uid);
                ImManager.getInstance().getHeartbeatClient().setAppIsForeground(true);
                ImManager.getInstance().getLoginClient().setLoginTimestamp(uid);
                PreferenceUtils.putLong2(ImManager.getInstance().getContext(), "im.mt", "uid", uid);
                PreferenceUtils.putString2(ImManager.getInstance().getContext(), "im.mt", "token", token);
            }
        } else if (module == 1 && action == 3) {
            clearLoginData();
            stopHeartbeat();
            FileLogger.info("req logout and clear data.");
        }
    }

    /**
     * Module 1 command 2 replies are parsed; a uid above -1 starts the alarm cycle, while -1
     * clears stored login data. Either way a login stat is sent with connect_type 0 or 2. Command
     * 62 from any module clears login data and resets the counters.
     */
    private void handleLoginResponse(PackageEntity packageEntity) {
        final short module = packageEntity.getBizHeader().getModule();
        final short action = packageEntity.getBizHeader().getCommand();

        if (module == 1 && action == 2) {
            long uid = LoginClient.parseLoginResponse(packageEntity);
            if (uid > -1) {
                FileLogger.info("login success. startHeartbeat");
                ImManager.getInstance().startHeartbeat();
            } else {
                FileLogger.info("login response failed and clear data.");
                clearLoginData();
            }

            SocketClient authClient = ImManager.getInstance().getAuthClient();
            // login_time is elapsed time since LoginClient stamped the send: stamped at 5000 ms
            // and answered at 5300 ms gives 300.
            reportLoginStat(uid > -1, uid, authClient.getConnectTime(), authClient.getDuration(), SystemClock.elapsedRealtime() - ImManager.getInstance().getLoginClient().getLoginTime(), authClient.getAddress());
        } else if (action == 62) {
            FileLogger.info("app has been kickout. clear data.");
            clearLoginData();
            stopHeartbeat();
        }
    }

    /**
     * Sets the in-memory uid to 0, persists -1 and removes the token; though static, it reaches
     * the context through ImManager's engine, so an engine must be installed.
     */
    public static void clearLoginData() {
        ImManager.getInstance().getLoginClient().setLoginTimestamp(0L);
        PreferenceUtils.putLong2(ImManager.getInstance().getContext(), "im.mt", "uid", -1L);
        PreferenceUtils.remove2(ImManager.getInstance().getContext(), "im.mt", "token");
    }

    /**
     * An empty message marks success; a failed write passes a fixed reason to
     * RequestManager.completeRequest.
     */
    public void reportSendResult(boolean success, int seq) {
        ImManager.getInstance().getCoreClient().completeRequest(success, seq, success ? "" : "socketThread.send.failed");
    }

    /**
     * The setters return this so configuration can be chained.
     */
    public <E> ImEngine setSendInterceptor(PendingStore<E> sendInterceptor) {
        this.sendInterceptor = sendInterceptor;
        return this;
    }

    public <E> ImEngine setReceiveDispatcher(PackageHandler<E> receiveDispatcher) {
        this.receiveDispatcher = receiveDispatcher;
        return this;
    }

    public <E> PackageHandler<E> getReceiveDispatcher() {
        return receiveDispatcher;
    }

    public <E> PendingStore<E> getSendInterceptor() {
        return sendInterceptor;
    }

    public ImEngine setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public <E> Matcher<E> getExtendDispatcher() {
        return extendDispatcher;
    }

    public ImEngine setDebug(boolean debug) {
        debugEnabled = debug;
        return this;
    }

    public boolean isDebug() {
        return debugEnabled;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Downloads only when both arguments are non-empty, the URL is HTTPS, certVer is not the
     * default 1.0 and it differs from the stored version. On success the body goes to
     * filesDir/certVer.<version>, the preference switches and the previous version's file is
     * deleted; stored 1.0 with server 2.0 writes certVer.2.0 and then looks for certVer.1.0.
     */
    public void checkCertVersion(final String certVer, final String certVerUrl) {
        if (TextUtils.isEmpty(certVer) || TextUtils.isEmpty(certVerUrl) ||
                !URLUtil.isHttpsUrl(certVerUrl)){
            return;
        }

        // With nothing stored this defaults to 1.0, the version served from assets.
        final String mineCertVer = PreferenceUtils.getString2(context,
                "im.mt",
                "certVer",
                "1.0");

        if (certVer.equals("1.0")) {
            FileLogger.info("checkCertVer is default. return");
            return;
        }

        if (certVer.equals(mineCertVer)) {
            // 无需更新，不做处理
            FileLogger.info("checkCertVer update done. " + certVer);
            return;
        }

        FileLogger.info("load certVersion:" + certVer + " from:" + certVerUrl);
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(certVerUrl)
                .get()
                .build();
        // The request runs asynchronously; both outcomes are handled on OkHttp's callback thread,
        // not the caller's.
        new okhttp3.OkHttpClient()
                .newCall(request)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        FileLogger.info("load cert failed", e);
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            FileLogger.info("load cert failed. code=" + response.code());
                            // The body is closed on failure so the connection is released.
                            response.body().close();
                            return;
                        }
                        File filesDir = context.getFilesDir();
                        String tempCertFileName = "certVer." + certVer;
                        okio.BufferedSink output = okio.Okio.buffer(okio.Okio.sink(new File(filesDir, tempCertFileName)));
                        try {
                            output.write(response.body().bytes());
                        } finally {
                            output.close();
                        }

                        // The preference changes only after the write completes; an IOException
                        // from the write skips this and leaves the old version in use.
                        PreferenceUtils.putString2(context, "im.mt", "certVer", certVer);
                        FileLogger.info("load cert done. " + certVer);

                        // 更新完成后删除旧的证书文件
                        String oldFileName = "certVer." + mineCertVer;
                        File oldFile = new File(filesDir, oldFileName);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                });
    }

    /**
     * Version 1.0 opens the asset im.cer; any other opens filesDir/certVer.<version>. Failures are
     * logged and null is returned, so callers must handle null and own closing the stream.
     */
    public InputStream openCertStream() {
        String certVer = PreferenceUtils.getString2(context,
                "im.mt",
                "certVer",
                "1.0");
        InputStream stream = null;

        try {
            if ("1.0".equals(certVer)) {// 使用内部默认证书
                stream = ImManager.getInstance().getContext().getAssets().open("im.cer");
                FileLogger.info("getCertStream def.");
            } else {
                File filesDir = context.getFilesDir();
                String tempCertFileName = "certVer." + certVer;
                File file = new File(filesDir, tempCertFileName);

                stream = new FileInputStream(file);
                FileLogger.info("getCertStream " + tempCertFileName);
            }
        } catch (Exception e) {
            FileLogger.info("getCertStream", e);
        }

        return stream;
    }

    /**
     * Only increments the persisted ip_idx, starting from 0 when absent, so the first call stores
     * 1; no bound or wrap-around is applied here.
     */
    public void moveToNextIp() {
        int idx = PreferenceUtils.getInt2(ImManager.getInstance().getContext(), "im.mt", "ip_idx", 0);
        idx++;
        PreferenceUtils.putInt2(ImManager.getInstance().getContext(), "im.mt", "ip_idx", idx);
        FileLogger.info("move next ipIdx=" + idx);
    }

    /**
     * Only resets the counters while keeping uid and remote IP; the alarm itself is stopped
     * through ImManager.stopHeartbeat.
     */
    public void stopHeartbeat() {
        if (stats != null) {
            stats.reset(stats.uid, stats.remoteIp);
        }
    }

    /**
     * Called on each alarm delivery; reports only when isIdle holds, and toJson clears the
     * counters as it builds the report.
     */
    public void startHeartbeat() {
        if (stats != null) {
            if (stats.isIdle()) {
                reportStat(stats.toJson());
            }
        }
    }

    /**
     * Reports an error event of type 2 whose time is milliseconds elapsed since the socket
     * client's connect start.
     */
    public void reportLoginTime() {
        SocketClient authClient = ImManager.getInstance().getAuthClient();
        ImManager.getInstance().getImEngine().reportErrorStat(SystemClock.elapsedRealtime() - authClient.getConnectStart(), authClient.getAddress(), 2);
    }

    /**
     * Public variant without uid or login time, tagged connect_type 1.
     */
    public void reportLoginStat(long accessTime, long costTime, String remoteIp) {
        JSONObject object = new JSONObject();
        try {
            object.put("event_type", "login");
            object.put("connect_type", 1);
            object.put("access_time", accessTime);
            object.put("connect_time", costTime);
            object.put("remote_ip", remoteIp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportStat(object);
    }

    /**
     * connect_type is 0 on success and 2 on failure. Counters restart when the uid changes, so a
     * failed login reporting -1 after uid 0 resets them to uid -1.
     */
    private void reportLoginStat(boolean success, long uid, long accessTime, long connectTime, long loginTime, String remoteIp) {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", uid);
            object.put("event_type", "login");
            object.put("connect_type", success ? 0 : 2);
            object.put("access_time", accessTime);
            object.put("connect_time", connectTime);
            object.put("login_time", loginTime);
            object.put("remote_ip", remoteIp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportStat(object);
        if (stats != null) {
            if (stats.uid != uid) {
                stats.reset(uid, remoteIp);
            }
        }
    }

    public void reportErrorStat(long startTime, String remoteIp, int errorType) {
        JSONObject object = new JSONObject();
        try {
            // The uid comes from getLoginTimestamp, which holds the user id set at login.
            object.put("uid", ImManager.getInstance().getLoginClient().getLoginTimestamp());
            object.put("event_type", "error");
            object.put("error_type", errorType);
            object.put("time", startTime);
            object.put("remote_ip", remoteIp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportStat(object);
    }

    private void setForeground(boolean connected) {
        if (stats != null) {
            stats.recordResult(connected);
        }
    }

    private void recordResponseTime(long ms) {
        if (stats != null) {
            stats.recordLatency(ms);
        }
    }

    /**
     * 如果此指令需要计算上行时延就返回true
     */
    public static boolean isStatCommand(int sessionType) {
        // Fed the header's command value by sendEntity; any other value is not timed.
        return sessionType == 61
                || sessionType == 21
                || sessionType == 35
                || sessionType == 81
                || sessionType == 83
                || sessionType == 88
                || sessionType == 1
                || sessionType == 3;
    }

    /**
     * Report failures are logged only in debug mode; successes are ignored.
     */
    private ApmCallbacks.ResultCallback statCallback = new ApmCallbacks.ResultCallback() {
        @Override
        public void onResult(boolean success, ApmResult result) {
            if (debugEnabled && !success) {
                FileLogger.warn("failed to report to APM: " + result.getMessage());
            }
        }
    };

    /**
     * A no-op without ApmCallbacks; every event goes out under the name im_kit_stat.
     */
    private void reportStat(JSONObject extra) {
        if (statReporter != null) {
            statReporter.report("im_kit_stat", extra, null, statCallback);
        }
    }

    /**
     * Per-uid window of send counts, errors, slow replies and a smoothed latency, cleared by reset
     * and by every toJson.
     */
    static class ConnectionStats {
        /**
         * 300000 ms: the minimum window age before isIdle reports.
         */
        public static final long FAILURE_DELAY = 5 * 60 * 1000;// 5 minutes

        private ImEngine engine;
        private long uid = 0;
        private String remoteIp = "";
        private long avgResponseTime = 0;
        private long count = 0;
        private long slowCount = 0;
        private long errorCount = 0;

        private long lastRecordTime = 0;
        private long lastResetTime;

        public ConnectionStats(ImEngine imEngine) {
            engine = imEngine;
            lastResetTime = SystemClock.elapsedRealtime();
        }

        public void reset(long uid, String remoteIp) {
            this.uid = uid;
            this.remoteIp = remoteIp;
            this.avgResponseTime = 0;
            this.count = 0;
            this.slowCount = 0;
            this.errorCount = 0;
            this.lastRecordTime = 0;
            lastResetTime = SystemClock.elapsedRealtime();
        }

        public void recordResult(boolean success) {
            count++;
            if (!success) {
                errorCount++;
            }
        }

        /**
         * Non-positive samples are ignored. The first seeds the value and later ones are halved
         * in: 200 then 400 gives 300, then 100 gives 200, so recent replies weigh most. Replies
         * over 1000 ms count as slow.
         */
        public void recordLatency(long latency) {
            if (latency > 0) {
                if (avgResponseTime == 0) {
                    avgResponseTime = latency;
                } else {
                    // 简单计算平均值
                    avgResponseTime = (avgResponseTime + latency) / 2;
                }
                if (latency > 1000) {
                    slowCount++;
                }
            }
        }

        /**
         * Building the report resets the window, so a second call straight after returns zero
         * counts.
         */
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("uid", uid);
                object.put("event_type", "stat");
                object.put("remote_ip", remoteIp);
                object.put("response_time", avgResponseTime);
                object.put("count", count);
                object.put("slow_count", slowCount);
                object.put("error_count", errorCount);
            } catch (Exception e) {
                e.printStackTrace();
            }

            reset(uid, remoteIp);
            return object;
        }

        /**
         * True only when at least one send was counted and more than 300000 ms passed since the
         * last reset; reset at 0 with one send and checked at 300001 gives true.
         */
        public boolean isIdle() {
            if (count > 0) {
                long dela = SystemClock.elapsedRealtime() - lastResetTime;
                return dela > FAILURE_DELAY;
            }
            return false;
        }
    }
}
