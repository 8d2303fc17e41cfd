/*
 * Shared helpers for the push layer: lazily created singletons for an OkHttpClient and a
 * PushLogger, readers for manifest meta-data and package info, and broadcasters that send push
 * events back into the app. Every broadcast uses a fixed pushkit action prefix plus the
 * PUSH_KIT_APP_ID meta-data value, is limited to this app's own package with setPackage, and
 * carries an int key_action that tells receivers which event it is. Other helpers check
 * connectivity and installed packages, build an alias JSON, schedule exact alarms, and keep
 * per-round flags in the "InnerConfig" preferences file through PreferenceUtils.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 推送工具类
 *
 */

public class PushUtils {

    /**
     * logger holds the OkHttpClient and pushManager the PushLogger; both are volatile, so the
     * double-checked locking in the two getters publishes a fully built instance.
     */
    private static volatile okhttp3.OkHttpClient logger = null;
    public static volatile PushLogger pushManager = null;

    /**
     * The fast path reads the volatile field without locking; the second null check inside the
     * class lock makes concurrent first callers create only one client.
     */
    public static okhttp3.OkHttpClient getPushManager() {
        if (logger != null) return logger;
        synchronized (PushUtils.class) {
            if (logger == null) {
                logger = new okhttp3.OkHttpClient();
            }
        }
        return logger;
    }

    /**
     * Same double-checked pattern; the logger is tagged "MLog" before it is stored, so this getter
     * never hands out an untagged instance.
     */
    public static PushLogger getLogger() {
        if (pushManager != null)
            return pushManager;
        synchronized (PushUtils.class) {
            if (pushManager == null) {
                PushLogger lLogger = new PushLogger();
                lLogger.setTag("MLog");
                pushManager = lLogger;
            }
        }
        return pushManager;
    }


    public static void enableLogIfConfigured(Context aContext) {
        // Logging is switched on only when the boolean key_show_log in InnerConfig is true; when
        // the key is absent it reads as false and nothing changes.
        if (PreferenceUtils.getBoolean2(aContext, "InnerConfig", "key_show_log", false)) {
            LoggerConfig.setLogger(getLogger());
        }
    }

    /**
     * Reads from the application's manifest meta-data bundle; a missing int key gives 0, and a
     * failed package lookup is logged and also gives 0.
     */
    public static int getMetaDataInt(Context aContext, String aKey) {
        int value = 0;
        try {
            ApplicationInfo info = aContext.getPackageManager().getApplicationInfo(
                    aContext.getPackageName(), PackageManager.GET_META_DATA);
            value = info.metaData.getInt(aKey);
        } catch (PackageManager.NameNotFoundException e) {
            getLogger().logException(e);
        }
        return value;
    }

    public static String getMetaDataString(Context aContext, String aKey) {
        String value = "";
        try {
            ApplicationInfo info = aContext.getPackageManager().getApplicationInfo(
                    aContext.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null for a missing key, so the result is null in that case,
            // and "" only when the package lookup failed.
            value = info.metaData.getString(aKey);
        } catch (PackageManager.NameNotFoundException e) {
            getLogger().logException(e);
        }
        return value;
    }

    public static String getPushKitAppId(Context aContext) {
        String lPid = getMetaDataString(aContext, "PUSH_KIT_APP_ID");
        // Drops the last character of the meta-data value, e.g. "12345a" becomes "12345"; the two
        // MiPush getters below do the same.
        return lPid.substring(0, lPid.length() - 1);
    }

    public static String getMiPushAppId(Context aContext) {
        String lPid = getMetaDataString(aContext, "MIPUSH_APPID");
        return lPid.substring(0, lPid.length() - 1);
    }

    public static String getMiPushAppKey(Context aContext) {
        String lPid = getMetaDataString(aContext, "MIPUSH_APPKEY");
        return lPid.substring(0, lPid.length() - 1);
    }

    /**
     * 新的token发送广播
     */
    public static void sendTokenBroadcast(Context aContext, String aToken, int aChannel) {
        if (!TextUtils.isEmpty(aToken)) {
            Bundle _Bundle = new Bundle();
            // The action suffix is the full meta-data value, not the result of getPushKitAppId.
            String lKey = "com.renvozo.pushkit.action." + getMetaDataString(aContext, "PUSH_KIT_APP_ID");
            Intent _Intent = new Intent(lKey);
            _Intent.setPackage(aContext.getPackageName());
            // Action code 10001 marks a new token; nothing is sent when the token is null or
            // empty.
            _Bundle.putInt("key_action", 10001);
            _Bundle.putInt("key_channel", aChannel);
            _Bundle.putString("key_token", aToken);
            _Intent.putExtras(_Bundle);
            aContext.sendBroadcast(_Intent);
        }
    }

    /**
     * 推送数据透传广播
     */
    public static void sendPayloadBroadcast(Context aContext, String aPayload, int aChannel, boolean aClicked, boolean aArrivalStatistic) {
        if (!TextUtils.isEmpty(aPayload)) {
            Bundle _Bundle = new Bundle();
            String lKey = "com.renvozo.pushkit.action." + getMetaDataString(aContext, "PUSH_KIT_APP_ID");
            Intent _Intent = new Intent(lKey);
            _Intent.setPackage(aContext.getPackageName());
            // Action code 10000 marks a pass-through payload, with the click and arrival flags
            // copied as booleans.
            _Bundle.putInt("key_action", 10000);
            _Bundle.putInt("key_channel", aChannel);
            _Bundle.putBoolean("key_clicked", aClicked);
            _Bundle.putBoolean("key_arrivalStatistic", aArrivalStatistic);
            _Bundle.putString("key_payload", aPayload);
            _Intent.putExtras(_Bundle);
            aContext.sendBroadcast(_Intent);
        }
    }

    /**
     * 注册结果广播
     */
    public static void sendRegisterResultBroadcast(Context aContext, boolean aResult, String aToken, int aChannel, long aUid, String aIMEI, String aGID, String aMsg) {
        if (!TextUtils.isEmpty(aToken) && aContext != null) {
            // A broadcast needs at least one identity: a non-zero uid, or a non-empty IMEI or GID.
            // Identities that are 0 or empty are left out of the extras, so receivers find those
            // keys absent.
            if ((aUid != 0) || !TextUtils.isEmpty(aIMEI) || !TextUtils.isEmpty(aGID)) {
                Bundle _Bundle = new Bundle();
                String lKey = "com.renvozo.pushkit.action." + getMetaDataString(aContext, "PUSH_KIT_APP_ID");
                Intent _Intent = new Intent(lKey);
                _Intent.setPackage(aContext.getPackageName());
                // Action 10100 is the register result; the unregister broadcast below has the same
                // shape with action 10101.
                _Bundle.putInt("key_action", 10100);
                _Bundle.putString("key_token", aToken);
                _Bundle.putInt("key_channel", aChannel);
                _Bundle.putBoolean("key_result", aResult);
                if (!TextUtils.isEmpty(aMsg)) {
                    _Bundle.putString("key_msg", aMsg);
                }
                if (aUid != 0) {
                    _Bundle.putLong("key_uid", aUid);
                }
                if (!TextUtils.isEmpty(aIMEI)) {
                    _Bundle.putString("key_imei", aIMEI);
                }
                if (!TextUtils.isEmpty(aGID)) {
                    _Bundle.putString("key_gid", aGID);
                }
                _Intent.putExtras(_Bundle);
                aContext.sendBroadcast(_Intent);
            }
        }
    }

    /**
     * 反注册结果广播
     */
    public static void sendUnregisterResultBroadcast(Context aContext, boolean aResult, String aToken, int aChannel, long aUid, String aIMEI, String aGID, String aMsg) {
        if (!TextUtils.isEmpty(aToken) && aContext != null) {
            if ((aUid != 0) || !TextUtils.isEmpty(aIMEI) || !TextUtils.isEmpty(aGID)) {
                Bundle _Bundle = new Bundle();
                String lKey = "com.renvozo.pushkit.action." + getMetaDataString(aContext, "PUSH_KIT_APP_ID");
                Intent _Intent = new Intent(lKey);
                _Intent.setPackage(aContext.getPackageName());
                _Bundle.putInt("key_action", 10101);
                _Bundle.putString("key_token", aToken);
                _Bundle.putInt("key_channel", aChannel);
                _Bundle.putBoolean("key_result", aResult);
                if (!TextUtils.isEmpty(aMsg)) {
                    _Bundle.putString("key_msg", aMsg);
                }
                if (aUid != 0) {
                    _Bundle.putLong("key_uid", aUid);
                }
                if (!TextUtils.isEmpty(aIMEI)) {
                    _Bundle.putString("key_imei", aIMEI);
                }
                if (!TextUtils.isEmpty(aGID)) {
                    _Bundle.putString("key_gid", aGID);
                }
                _Intent.putExtras(_Bundle);
                aContext.sendBroadcast(_Intent);
            }
        }
    }

    /**
     * 广播AppInfo
     */
    public static void sendAppInfoBroadcast(Context aContext, boolean aResult, String aToken, int aChannel, String aAppLang, String aCountry, String aMsg) {
        if (aContext != null && !TextUtils.isEmpty(aToken)) {
            String lKey = "com.renvozo.pushkit.action." + getMetaDataString(aContext, "PUSH_KIT_APP_ID");
            Intent _Intent = new Intent(lKey);
            _Intent.setPackage(aContext.getPackageName());
            // This broadcast and the next put extras on the Intent directly instead of through a
            // Bundle, which gives the receiver the same extras; key_app_lang and key_country are
            // added even when null.
            _Intent.putExtra("key_action", 10002);
            _Intent.putExtra("key_token", aToken);
            _Intent.putExtra("key_channel", aChannel);
            _Intent.putExtra("key_app_lang", aAppLang);
            _Intent.putExtra("key_country", aCountry);
            _Intent.putExtra("key_result", aResult);
            if (!TextUtils.isEmpty(aMsg)) {
                _Intent.putExtra("key_msg", aMsg);
            }
            aContext.sendBroadcast(_Intent);
        }
    }

    /**
     * 广播AppInfo
     */
    public static void sendChannelTokenBroadcast(Context aContext, boolean aResult, String aToken, int aChannel, String aTokenManu, int aChannelManu, String aAppLang, String aCountry, String aMsg) {
        // Action 10003 is sent only when both aToken and aTokenManu are non-empty, and it carries
        // both tokens with their channels.
        if (aContext != null && !TextUtils.isEmpty(aToken) && !TextUtils.isEmpty(aTokenManu)) {
            String lKey = "com.renvozo.pushkit.action." + getMetaDataString(aContext, "PUSH_KIT_APP_ID");
            Intent _Intent = new Intent(lKey);
            _Intent.setPackage(aContext.getPackageName());
            _Intent.putExtra("key_action", 10003);
            _Intent.putExtra("key_token", aToken);
            _Intent.putExtra("key_channel", aChannel);
            _Intent.putExtra("key_token_manu", aTokenManu);
            _Intent.putExtra("key_channel_manu", aChannelManu);
            _Intent.putExtra("key_app_lang", aAppLang);
            _Intent.putExtra("key_country", aCountry);
            _Intent.putExtra("key_result", aResult);
            if (!TextUtils.isEmpty(aMsg)) {
                _Intent.putExtra("key_msg", aMsg);
            }
            aContext.sendBroadcast(_Intent);
        }
    }

    public static String getSdkVersion() {
        // Returns the platform API level as text, e.g. "28" on API 28.
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public static String getVersionName(Context aContext) {
        String lName = "";
        PackageInfo lInfo = getPackageInfo2(aContext);
        if (lInfo != null) {
            // Stays "" when the package info cannot be read.
            lName = lInfo.versionName;
        }
        return lName;
    }

    public static int getVersionCode(Context aContext) {
        // -1 signals that the package info could not be read.
        int lCode = -1;
        PackageInfo lInfo = getPackageInfo2(aContext);
        if (lInfo != null) {
            lCode = lInfo.versionCode;
        }
        return lCode;
    }

    /**
     * Any exception from the package lookup is logged and turned into a null return, which both
     * version getters check.
     */
    private static PackageInfo getPackageInfo2(Context aContext) {
        PackageInfo lInfo = null;
        try {
            PackageManager lPm = aContext.getPackageManager();
            lInfo = lPm.getPackageInfo(aContext.getPackageName(), 0);
        } catch (Exception lE) {
            getLogger().logException(lE);
        }
        return lInfo;
    }

    /**
     * 判断是否有GMS
     *
     * @return 1：有    0：没有
     */
    public static int hasGmsInstalled(Context aContext) {
        // Returns 1 when an installed package's process name contains the services package string,
        // else 0; a failed package listing is logged and counts as an empty list, giving 0.
        int lResult = 0;
        ActivityManager lActivityManager = (ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager lPackageManager = aContext.getPackageManager();
        List<PackageInfo> lRunningAppList = null;
        try {
            lRunningAppList = lPackageManager.getInstalledPackages(0);
        } catch (Exception e) {
            getLogger().logError("find gms", e);
        }
        int lCount = lRunningAppList == null ? 0 : lRunningAppList.size();
        // 查找进程名包含 gms 的已安装应用
        for (int i = 0; i < lCount; i++) {
            PackageInfo lPackageInfo = lRunningAppList.get(i);
            ApplicationInfo lAppInfo = lPackageInfo.applicationInfo;
            // Packages with no process name are skipped, and the scan stops at the first match.
            if (lAppInfo.processName != null) {
                if (lAppInfo.processName.contains("com.google.android.gms")) {
                    lResult = 1;
                    break;
                }
            }
        }
        return lResult;
    }

    public static boolean isNetworkConnected(Context aContext) {
        boolean lRet = false;
        ConnectivityManager lConnectivityManager = (ConnectivityManager) aContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // True only for an active network that reports itself connected; any Throwable,
            // including one from a missing service, gives false.
            NetworkInfo lNetworkInfo = lConnectivityManager.getActiveNetworkInfo();
            if ((lNetworkInfo != null) && (lNetworkInfo.isConnected())) {
                lRet = true;
            }
        } catch (Throwable lE) {
            getLogger().logDebug("checkNetConnection crash", lE);
        }
        return lRet;
    }

    /**
     * Adds only the identities that are set, with uid as a string: uid 42, empty IMEI and GID "g1"
     * give {"uid":"42","gid":"g1"}, and none set gives {}. On a JSONException the result is null.
     */
    public static String buildAliasJson(long aUid, String aIMEI, String aGID) {
        String lAlias = null;
        try {
            JSONObject lJSONObject = new JSONObject();
            if (aUid != 0) {
                lJSONObject.put("uid", Long.toString(aUid));
            }
            if (!TextUtils.isEmpty(aIMEI)) {
                lJSONObject.put("imei", aIMEI);
            }
            if (!TextUtils.isEmpty(aGID)) {
                lJSONObject.put("gid", aGID);
            }
            lAlias = lJSONObject.toString();
        } catch (JSONException lE) {
            getLogger().logDebug("aliasJson", lE);
        }
        return lAlias;
    }

    /**
     * 定时器闹钟
     *
     * @param aContext       上下文
     * @param aPendingIntent Intent
     * @param aDelay         延迟时间 ms
     */
    public static void scheduleAlarm(Context aContext, PendingIntent aPendingIntent, long aDelay) {
        // The trigger time is based on the wall clock, matching the RTC_WAKEUP alarms below.
        long _NextUpdate = System.currentTimeMillis() + aDelay;
        String lStr;
        // Delays up to 60000 ms are logged in seconds and longer ones in minutes: 30000 gives
        // "30.0s" and 90000 gives "1.5min".
        if (aDelay <= 60 * 1000) {
            lStr = "Schedule alarm after " + ((aDelay * 1.0) / 1000) + "s";
        } else {
            lStr = "Schedule alarm after " + ((aDelay * 1.0) / 60 / 1000) + "min";
        }
        getLogger().logDebug(lStr);
        AlarmManager lAM = (AlarmManager) aContext.getSystemService(Context.ALARM_SERVICE);
        try {
            // API 23 and up use setExactAndAllowWhileIdle so the alarm can fire in idle mode, API
            // 19 to 22 use setExact, and older releases plain set; any failure is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                lAM.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, _NextUpdate, aPendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                lAM.setExact(AlarmManager.RTC_WAKEUP, _NextUpdate, aPendingIntent);
            } else {
                lAM.set(AlarmManager.RTC_WAKEUP, _NextUpdate, aPendingIntent);
            }
        } catch (Throwable e) {
            getLogger().logDebug("setAlarmSchedule", e);
        }
    }

    public static void cancelAlarm(Context aContext, PendingIntent aPendingIntent) {
        AlarmManager lAM = (AlarmManager) aContext.getSystemService(Context.ALARM_SERVICE);
        // Cancels alarms matching aPendingIntent; exceptions here reach the caller.
        lAM.cancel(aPendingIntent);
    }

    /**
     * 设置某个轮次的推送标记
     *
     * @param aContext  context
     * @param aRoundNum 第几轮
     * @param aClicked  是否已接收
     */
    public static void setTurnFlag(Context aContext, int aRoundNum, boolean aClicked) {
        // Keys are "turn" plus the round number, e.g. round 3 uses "turn3". A false flag removes
        // the key instead of storing false, and getTurnFlag reads a missing key as false, so both
        // read back the same.
        String lKey = "turn" + aRoundNum;
        if (aClicked) {
            PreferenceUtils.putBoolean2(aContext, "InnerConfig", lKey, aClicked);
        } else {
            PreferenceUtils.remove2(aContext, "InnerConfig", lKey);
        }
    }

    /**
     * 获取某个轮次的是否接收
     *
     * @param aContext  context
     * @param aRoundNum 第几轮
     * @return true 接收过
     */
    public static boolean getTurnFlag(Context aContext, int aRoundNum) {
        String lKey = "turn" + aRoundNum;
        return PreferenceUtils.getBoolean2(aContext, "InnerConfig", lKey, false);
    }

}
