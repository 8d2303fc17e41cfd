/*
 * Wraps the analytics engine. init builds it from manifest metadata and flags and installs it in
 * AnalyticsFacade, and the track methods forward events there as EventType.ACTION. Every builder
 * setter and track call catches its own exception, so a failing value or call is printed rather
 * than thrown to the caller; getStatisticId alone has no guard.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.renvozo.library.analytics.EventType;

import java.util.Map;

public class StatisticAgentHelper {

    /**
     * 初始化统计
     */
    public static void init(Application context, boolean isLog, boolean isDebug) {
        // Every setter must run before build(); if anything here throws, setInstance is skipped
        // and the error is also saved through FileLogger.
        try {
            AnalyticsEngine.Builder builder = new AnalyticsEngine.Builder(context);
            applyMetaData(builder, context);
            setDebugEnabled(builder, isDebug);
            setLogEnabled(builder, isLog);
            // Always true here; the flag goes to builder.setMultiProcess, see setReportEnabled.
            setReportEnabled(builder, true);
            AnalyticsFacade.setInstance(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.errorAndSave("MTStatisticAgent", e.toString());
        }
    }

    private static void applyMetaData(AnalyticsEngine.Builder builder, Context context) {
        try {
            // Without GET_META_DATA the returned metaData bundle is not filled in from the
            // manifest.
            final ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // One try covers all five keys: if metaData is null or a setter throws, the keys after
            // it are skipped, while init still goes on to build the engine.
            setAppKey(builder, appInfo.metaData.getString("ANA_APP_KEY"));
            setPassword(builder, appInfo.metaData.getString("ANA_PASSWORD"));
            // The channel is the account token, not a manifest value.
            setChannel(builder, AppConfig2.getAccountToken());
            setRsaKey(builder, appInfo.metaData.getString("ANA_RSA_KEY"));
            setVersion(builder, appInfo.metaData.getInt("ANA_VERSION"));
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
        }
    }

    /**
     * Forwards the flag to builder.setMultiProcess; only this setter, setAppKey and init also save
     * errors through FileLogger.
     */
    private static void setReportEnabled(AnalyticsEngine.Builder builder, boolean isReportEnabled) {
        try {
            builder.setMultiProcess(isReportEnabled);
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.errorAndSave("MTStatisticAgent", e.toString());
        }
    }

    /**
     * Forwards the flag to builder.setMainProcess.
     */
    private static void setLogEnabled(AnalyticsEngine.Builder builder, boolean isLogEnabled) {
        try {
            builder.setMainProcess(isLogEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否调试模式
     */
    private static void setDebugEnabled(AnalyticsEngine.Builder builder, boolean isDebug) {
        try {
            builder.setDebugEnabled(isDebug);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAppKey(AnalyticsEngine.Builder builder, String key) {
        try {
            builder.setAppKey(key);
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.errorAndSave("MTStatisticAgent", e.toString());
        }
    }

    private static void setChannel(AnalyticsEngine.Builder builder, String account) {
        try {
            builder.setChannel(account);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置各个应用独自的密码
     */
    private static void setPassword(AnalyticsEngine.Builder builder, String password) {
        try {
            builder.setPassword(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置RSA值
     */
    private static void setRsaKey(AnalyticsEngine.Builder builder, String key) {
        try {
            builder.setRsaKey(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置版本信息
     */
    private static void setVersion(AnalyticsEngine.Builder builder, int version) {
        try {
            builder.setVersion(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the action with no parameters; any exception is only printed.
     */
    public static void trackEvent(String action) {
        try {
            AnalyticsFacade.logEventType(action, EventType.ACTION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计事件
     *
     * @param eventData 事件数据
     */
    public static void trackEventWithParams(String action, Map eventData) {
        // The raw Map goes to the facade as given, with no check on its keys or values.
        try {
            AnalyticsFacade.logEvent(action, EventType.ACTION, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No try block, so an exception from AnalyticsFacade reaches the caller.
     */
    public static String getStatisticId() {
        return AnalyticsFacade.getGid();
    }
}
