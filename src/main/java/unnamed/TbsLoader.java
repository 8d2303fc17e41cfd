/*
 * Chooses and initialises the web core for the app: either the platform's system WebView or the
 * TBS core, which is driven through QbSdk. init must be called first, because it sets up
 * TbsEnvironment, installs TbsCrashHandler and connects the SDK's logging and install progress to
 * the caller's TbsCallback. It then fetches a fresh policy from the server when the cached one has
 * expired, and otherwise applies the cached core choice. setCoreType is the single point where the
 * core is switched; on the TBS path, initX5Environment can still force the system view when the
 * loaded core version matches a saved crash version or the server's disable pattern. Crash reports
 * saved by TbsCrashHandler are sent from the executor through crashReporter, which stays null
 * until something assigns it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.utils.TbsLogClient;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.WebCoreTypes.CoreType;

/**
 * T-Bs loader.
 */
public class TbsLoader {
    /**
     * Last core chosen by setCoreType; it starts as TBS.
     */
    private static CoreType coreType = CoreType.TBS;
    private static volatile boolean forceSystemView = false;
    /**
     * Receives saved crash reports in reportCrash; while it is null, reports stay stored in the
     * config.
     */
    protected static CrashReporter crashReporter = null;

    public static void init(Context context, TbsCallback callback) {
        // The application context is used for everything below, including the long-lived SDK
        // hooks.
        Context appContext = context.getApplicationContext();
        TbsEnvironment.init(appContext);
        // The crash handler is installed before any core is initialised, so crashes during
        // initialisation are caught.
        TbsCrashHandler.install();
        QbSdk.setTbsLogClient(new TbsLogger(appContext));
        QbSdk.setTbsListener(new TbsInstallListener(callback));
        // An expiry time in the past triggers a network fetch; otherwise the stored core choice is
        // reused without contacting the server.
        final long expireTime = TbsEnvironment.getConfig().getExpireTime();
        if (expireTime < System.currentTimeMillis()) {
            fetchPolicyOnMainThread(appContext, callback);
        } else {
            applyCachedPolicy(appContext, callback);
        }
    }

    private static void applyCachedPolicy(Context context, TbsCallback callback) {
        String cachedCore = TbsEnvironment.getConfig().getCore();
        CoreType cachedCoreType = CoreType.TBS;
        try {
            // A missing or unknown stored name leaves TBS in place: null makes toUpperCase throw
            // and an unknown name makes valueOf throw, and both are caught. Example: a stored
            // "system" becomes SYSTEM.
            cachedCoreType = CoreType.valueOf(cachedCore.toUpperCase());
        } catch (Throwable t) {
            TbsLog.logException(t);
        }
        setCoreType(context, cachedCoreType, callback);
    }

    public static void forceCoreType(Context context, CoreType coreType) {
        // The flag is set for any requested type, and the null callback means no onCoreReady is
        // sent for a forced switch.
        forceSystemView = true;
        TbsLog.debug("Force %s view.", coreType.name());
        setCoreType(context, coreType, null);
    }

    protected static void setCoreType(Context context, CoreType type, TbsCallback callback) {
        coreType = type;
        // SYSTEM reports onCoreReady(false) at once, while TBS leaves the callback to
        // onViewInitFinished; XWALK only updates coreType, with no SDK call and no callback.
        if (coreType == CoreType.SYSTEM) {
            QbSdk.forceSysWebView(); // force system webview
            if (null != callback) {
                callback.onCoreReady(false);
            }
        } else if (coreType == CoreType.TBS) {
            QbSdk.unForceSysWebView();
            initX5Environment(context, callback);
        }
    }

    private static void initX5Environment(final Context context, final TbsCallback callback) {
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
                String corePackageName = getCorePackageName(context);
                TbsLog.info(corePackageName == null ? "" : corePackageName);
                TbsConfig config = TbsEnvironment.getConfig();
                // A non-zero crash version blocks only that exact core version; if the installed
                // core differs, the mark is reset to 0 and is not checked again until it is set
                // again.
                int crashVersion = config.getCrashVersion();
                TbsLog.info("tbs crash version : " + String.valueOf(crashVersion));
                if (crashVersion != 0) {
                    if (getTbsCoreVersion(context) == crashVersion) {
                        forceCoreType(context, CoreType.SYSTEM);
                        TbsLog.warn("Disable crash core !");
                        // Returning here skips the disable-pattern check, because the system view
                        // is already forced.
                        return;
                    }
                    config.setCrashVersion(0);
                }
                String disableRegex = config.getDisableRegex();
                if (null == disableRegex) {
                    disableRegex = "";
                }
                TbsLog.info("tbs core version:[%s], regx:[%s]", String.valueOf(getTbsCoreVersion(context)), disableRegex);
                // The pattern has to match the whole version string, so "1|2" matches version 2
                // but not 12. A null pattern becomes empty, and the empty pattern never matches
                // the decimal string of an int.
                if (Pattern.compile(disableRegex).matcher(String.valueOf(getTbsCoreVersion(context))).matches()) {
                    forceCoreType(context, CoreType.SYSTEM);
                    TbsLog.warn("Server disable current core version !");
                }
            }

            @Override
            public void onViewInitFinished(boolean success) {
                TbsLog.info("x5 view init result : " + success);
                if (null != callback) {
                    callback.onCoreReady(success);
                }
            }
        });
        // reportCrash runs on the executor, so reading the config and calling the reporter happen
        // off the calling thread.
        TbsEnvironment.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                reportCrash();
            }
        });
    }

    protected static String getCorePackageName(Context context) {
        Properties properties = TbsPropertyLoader.loadProperties(context);
        // Returns "" rather than null when no properties are loaded or the key is absent.
        if (properties != null && !properties.isEmpty()) {
            return properties.getProperty("core_packagename", "");
        }
        return "";
    }

    private static void fallbackToSystem(Context context, TbsCallback callback) {
        if (!QbSdk.isTbsCoreInited()) {
            setCoreType(context, CoreType.TBS, callback);
        }
    }

    private static void reportCrash() {
        TbsConfig config = TbsEnvironment.getConfig();
        String crashReport = config.getCrashReport();
        // The report is cleared only after it has been handed to a reporter; with no reporter set,
        // it stays stored for a later init.
        if (!TextUtils.isEmpty(crashReport) && null != crashReporter) {
            crashReporter.report("TBS_CRASH", crashReport);
            config.clearCrashReport();
        }
    }

    private static void fetchPolicyOnMainThread(final Context context, final TbsCallback callback) {
        // The fetch runs on the calling thread unless that is the main thread; from the main
        // thread it goes to the executor, which keeps the network call off the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            fetchPolicy(context, callback);
        } else {
            TbsEnvironment.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    fetchPolicy(context, callback);
                }
            });
        }
    }

    protected static boolean fetchPolicy(Context context, TbsCallback callback) {
        boolean success = true;
        String app = context.getPackageName();
        HttpRequester requester = HttpRequester.create();
        // Query parameters: package name, versionCode ("-1" when the package is not found),
        // library version and platform API level.
        HttpRequest request = new HttpRequest.Builder(AppConfig2.getStaticHost() + "/webview/strategy")
                .addParam("app", app)
                .addParam("app_version", getAppVersion(context))
                .addParam("sdk_version", getLibraryVersion())
                .addParam("android_version", String.valueOf(Build.VERSION.SDK_INT))
                .build();
        TbsLog.info("Policy url: %s", request.getUrl());
        try {
            String response = requester.execute(request);
            // A non-200 status, an empty body or a policy for another package each throw, which
            // lands in the catch below.
            if (requester.getResponseCode() != 200) {
                throw new Exception("Response code is not Ok! " + requester.getResponseCode());
            } else if (TextUtils.isEmpty(response)) {
                throw new Exception("Response is empty or null!");
            } else {
                TbsLog.info("response : %s ", response);
                JSONObject jsonObject = new JSONObject(response);
                // A missing key makes the getters throw and counts as failure, but any values set
                // before that key stay stored.
                jsonObject = jsonObject.getJSONObject("Data");
                String respApp = jsonObject.getString("App");
                if (!app.equalsIgnoreCase(respApp)) {
                    throw new Exception("Server return wrong app policy! " + respApp + " != " + app);
                }

                TbsConfig config = TbsEnvironment.getConfig();
                config.setReportRatio((float) jsonObject.getDouble("ReportRatio"));
                config.setTtl(jsonObject.getInt("Ttl"));
                config.setCore(jsonObject.getString("Core").toUpperCase());
                config.setTbsVersion(jsonObject.getString("TBSVersion"));
                // Reads back the core just stored and switches to it.
                applyCachedPolicy(context, callback);
                TbsLog.debug("get policy success.");
            }
        } catch (Throwable t) {
            // Any failure logs the exception and makes this method return false.
            success = false;
            TbsLog.logException(t);
            fallbackToSystem(context, callback);
        }
        return success;
    }

    protected static String getAppVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            return String.valueOf(manager.getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return "-1";
    }

    public static String getLibraryVersion() {
        return LibraryVersion.getVersion();
    }

    public static String getSdkVersionName(Context context) {
        try {
            Class<?> cls = SdkVersion.class;
            // Reads the constant reflectively; any failure returns the literal string "null", and
            // context is never used.
            Field name = cls.getField("a");
            name.setAccessible(true);
            return (String) name.get(null);
        } catch (Throwable e) {
            // ignore
        }
        return "null";
    }

    public static int getTbsCoreVersion(Context context) {
        return WebView.getTbsCoreVersion(context);
    }

    /**
     * Routes the SDK's log calls into TbsLog: e at error level, and i, w, d and v at info level.
     * Every override except i also calls the superclass method.
     */
    static class TbsLogger extends TbsLogClient {
        public TbsLogger(Context context) {
            super(context);
        }

        @Override
        public void i(String tag, String msg) {
            TbsLog.info("tbs_i: %s %s", tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            super.e(tag, msg);
            TbsLog.error("tbs_e: %s %s", tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            super.w(tag, msg);
            TbsLog.info("tbs_w: %s %s", tag, msg);
        }

        @Override
        public void d(String tag, String msg) {
            super.d(tag, msg);
            TbsLog.info("tbs_d: %s %s", tag, msg);
        }

        @Override
        public void v(String tag, String msg) {
            super.v(tag, msg);
            TbsLog.info("tbs_v: %s %s", tag, msg);
        }

        /**
         * These two are overridden with empty bodies, so the calls do nothing in this subclass.
         */
        @Override
        public void writeLog(String msg) {

        }

        @Override
        public void writeLogToDisk() {

        }

    }

    /**
     * Turns SDK download and install events into TbsCallback.onProgress calls; with a null
     * callback the events are only logged.
     */
    static class TbsInstallListener implements TbsListener {
        private TbsCallback callback;

        public TbsInstallListener(TbsCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onDownloadFinish(int progress) {
            // Download completion is only logged; completion reaches the callback on install.
            TbsLog.debug("tbs download finish.");
        }

        @Override
        public void onInstallFinish(int progress) {
            TbsLog.debug("tbs install finish. You can restart now.");
            // Install completion is reported as finished at 100, whatever progress value the SDK
            // passes.
            if (callback != null) {
                callback.onProgress(true, 100);
            }
        }

        @Override
        public void onDownloadProgress(int progress) {
            // Reports the current download progress.
            TbsLog.info("download progress : %d ", progress);
            if (callback != null) {
                callback.onProgress(false, progress);
            }
        }
    }
}
