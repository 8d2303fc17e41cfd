package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The X5 loader's policy and crash record, kept in preferences: the core to use until the policy
 * expires (its Ttl in seconds after it was fetched), the core version that crashed, the crash
 * report to send on the next start.
 */
public class TbsConfig {
    private final SharedPreferences prefs;

    TbsConfig(Context context) {
        prefs = context.getSharedPreferences("tbs_config", Context.MODE_PRIVATE);
    }

    public long getExpireTime() {
        return prefs.getLong("expire_time", 0);
    }

    public void setTtl(int ttlSeconds) {
        prefs.edit().putInt("ttl", ttlSeconds)
                .putLong("expire_time", System.currentTimeMillis() + ttlSeconds * 1000L).apply();
    }

    public String getCore() {
        return prefs.getString("core", null);
    }

    public void setCore(String core) {
        prefs.edit().putString("core", core).apply();
    }

    public void setReportRatio(float ratio) {
        prefs.edit().putFloat("report_ratio", ratio).apply();
    }

    public void setTbsVersion(String version) {
        prefs.edit().putString("tbs_version", version).apply();
    }

    public String getDisableRegex() {
        return prefs.getString("disable_regex", null);
    }

    public int getCrashVersion() {
        return prefs.getInt("crash_version", 0);
    }

    public void setCrashVersion(int version) {
        prefs.edit().putInt("crash_version", version).apply();
    }

    public String getCrashReport() {
        return prefs.getString("crash_report", null);
    }

    public void saveCrashReport(String report) {
        prefs.edit().putString("crash_report", report).commit();
    }

    public void clearCrashReport() {
        prefs.edit().remove("crash_report").apply();
    }
}
