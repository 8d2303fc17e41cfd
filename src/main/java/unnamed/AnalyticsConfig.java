/*
 * Holds SDK settings in two layers: plain fields filled once at construction, and values read and
 * written through a PrefsStorage, some on its plain keys and some on its static keys. The
 * constructor only captures the application context and the active flag from the builder. The
 * subclass fills the remaining fields and must assign storage. create() then runs loadPermissions,
 * which reads storage, so configs should be obtained through create(). Abstract getters and
 * setters leave field access and the handling of intervals, upload strategy and URLs to the
 * subclass.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.renvozo.library.analytics.Permission;

public abstract class AnalyticsConfig {
    private static final String TAG = AnalyticsConfig.class.getSimpleName();

    /**
     * Assigned by the subclass constructor, not here; every storage-backed method throws
     * NullPointerException until then.
     */
    protected PrefsStorage storage;

    protected String appKey;
    protected int productId;
    protected String appSecret;

    protected Context context = null;
    @Nullable
    @Size(2)
    protected double[] location;
    /**
     * One flag per Permission, indexed by Permission.getIndex(), so an index of 4 or more would
     * throw; loadPermissions fills it and hasAllPermissions reads it.
     */
    protected final boolean[] permissionStatus = new boolean[4];

    protected String carrier = null;
    protected String appVersion = null;
    protected String sdkVersion = null;
    protected String deviceModel = null;
    protected String channel = null;
    protected int networkType = 1;
    protected int errorLevel = 0;
    protected int debugLevel = 0;
    protected String gidRefreshUrl = "https://gid.analytics.example/refresh_gid";
    protected String plainUploadUrl = "https://upload.analytics.example/plain";
    protected String appUploadUrl = "https://collect.analytics.example/app/";
    protected String monitorUrl = "https://monitor.analytics.example/sdk_monitor";
    protected boolean encryptEnabled = false;
    protected boolean logEnabled = false;
    protected boolean debugEnabled = false;
    protected boolean dataCollectionEnabled = false;
    protected boolean sendEnabled = false;
    /**
     * Taken from the builder; isMonitorEnabled is gated on it.
     */
    private boolean active;

    public AnalyticsConfig(AnalyticsEngine.Builder builder) {
        setContext(builder.getApplication());
        setActive(builder.isActive());
    }

    public abstract String getGidRefreshUrl();

    public int getDebugLevel() {
        return debugLevel;
    }

    public abstract String getAppUploadUrl();

    public abstract boolean isLogging();

    public boolean isActive() {
        return active;
    }

    public boolean isMonitorEnabled() {
        // Monitoring counts as on when nothing is stored, but an inactive config reports off
        // whatever is stored.
        return storage.get("monitor_enabled", true) && isActive();
    }

    public abstract String getChannel();

    public abstract int getProductId();

    public abstract int getNetworkType();

    public abstract void setUploadStrategy(int strategy);


    public void setLastDownloadConfigTime(long lastTime) {
        storage.put("last_download_config_time", lastTime);
    }

    public void setContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Invoke AnalyticsAgent.init() with null context!");
        }
        // Keeping the application context instead of the one passed in stops the config from
        // holding an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Parses the stored text by stripping the brackets and splitting on comma-space, so "[true,
     * false, true, true]" gives four flags in index order. Extra entries are ignored, and missing
     * ones leave their slot false.
     */
    private void loadPermissions() {
        boolean[] status = permissionStatus;
        String key = "permission_status";
        // Stored in the form "[true, false, ...]"
        String raw = storage.get(key, null);
        if (!TextUtils.isEmpty(raw)) {
            String[] rawStatus = raw.replace("[", "").replace("]", "").split(", ");
            if (rawStatus.length > 0) {
                int len = Math.min(rawStatus.length, status.length);
                for (int i = 0; i < len; i++) {
                    // parseBoolean gives false for anything but "true" (ignoring case), so a
                    // malformed entry turns that permission off.
                    status[i] = Boolean.parseBoolean(rawStatus[i]);
                }
                return;
            }
        }
        // Reached only when nothing is stored: these three are turned on and any other slot stays
        // false.
        status[Permission.APP_LIST.getIndex()] = true;
        status[Permission.LOCATION.getIndex()] = true;
        status[Permission.WIFI.getIndex()] = true;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        storage.put("first_launch", firstLaunch);
    }

    /**
     * With no arguments this returns true; otherwise it returns false at the first permission
     * whose flag is off.
     */
    public boolean hasAllPermissions(Permission... permissions) {
        for (Permission permission : permissions) {
            if (!permissionStatus[permission.getIndex()]) {
                return false;
            }
        }
        return true;
    }

    public double[] getLocation() {
        return location;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setLastUploadDataTime(long lastTime) {
        storage.put("last_upload_data_time", lastTime, true);
    }

    /**
     * Writes the static copy only when the stored static version is at most 1 (a missing version
     * counts as 1), then always writes the plain copy. Both version keys end at 1. Logging follows
     * isLogging, which the default subclass keeps false.
     */
    public void setGidInfo(String content) {
        boolean logging = isLogging();
        int staticVersion = storage.getStatic("gid_info_version", 1);
        if (1 >= staticVersion) {
            storage.putStatic("gid_info", content);
            storage.putStatic("gid_info_version", 1);
            if (logging) {
                AnalyticsLog.DEBUG.print(this, "Gid->setInfo: update local static");
            }
        }
        storage.put("gid_info", content);//动态方式
        storage.put("gid_info_version", 1);
        if (logging) {
            AnalyticsLog.DEBUG.print(this, "Gid->setInfo: currVersion:" + 1 + " staticVersion:" + staticVersion);
        }
    }

    public void setDataCollectionEnabled(boolean dataColllectionEnabled) {
        this.dataCollectionEnabled = dataColllectionEnabled;
    }

    public abstract void setUploadInterval(long interval);

    /**
     * A null uid removes the key, so getUid falls back to AgentConstants.DEFAULT_UID, which is
     * null.
     */
    public void setUid(String uid) {
        if (uid != null) {
            storage.put("uid", uid);
        } else {
            storage.remove("uid");
        }
    }

    public void setMonitorEnabled(boolean shouldMonitor) {
        storage.put("monitor_enabled", shouldMonitor);
    }

    /**
     * Stays true until setFirstLaunch(false) has been stored.
     */
    public boolean isFirstLaunch() {
        return storage.get("first_launch", true);
    }

    public Context getContext() {
        return context;
    }

    public abstract void setSessionInterval(long interval);

    public void setImei(String imei) {
        storage.putStatic("static_imei", imei);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setIccid(String iccid) {
        storage.putStatic("static_iccid", iccid);
    }

    /**
     * The static copy wins: when it is non-empty it is returned and, if it differs from the plain
     * copy ignoring case, it is copied over the plain copy. Otherwise the plain copy is returned,
     * or an empty string when neither exists.
     */
    public String getGidInfo() {
        String ret = storage.getStatic("gid_info", "");
        String content = storage.get("gid_info", "");
        if (!TextUtils.isEmpty(ret)) {
            if (!ret.equalsIgnoreCase(content)) {
                storage.put("gid_info", ret);
            }
            content = ret;
        }
        return content;
    }

    public void setAndroidId(String androidId) {
        storage.putStatic("static_android_id", androidId);
    }


    public String getUid() {
        return storage.get("uid", AgentConstants.DEFAULT_UID);
    }

    public void setAdvertisingId(String advertisingId) {
        storage.putStatic("static_advertising_id", advertisingId);
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public long getLastDownloadConfigTime() {
        return storage.get("last_download_config_time", 0L);
    }

    /**
     * Reads with the same extra true flag that setLastUploadDataTime writes with.
     */
    public long getLastUploadDataTime() {
        return storage.get("last_upload_data_time", 0L, true);
    }

    /**
     * Device identifiers live only on static keys and read as null until their setters have run.
     */
    public String getImei() {
        return storage.getStatic("static_imei", null);
    }

    public String getAndroidId() {
        return storage.getStatic("static_android_id", null);
    }

    public String getAdvertisingId() {
        return storage.getStatic("static_advertising_id", null);
    }

    public String getIccid() {
        return storage.getStatic("static_iccid", null);
    }

    public abstract boolean isEncryptEnabled();

    public abstract boolean isLogEnabled();

    public abstract boolean isDebugEnabled();

    public abstract long getUploadInterval();

    public abstract long getSessionInterval();

    public abstract int getUploadStrategy();

    public abstract String getCarrier();

    public abstract String getAppVersion();

    public abstract String getSdkVersion();

    public abstract String getDeviceModel();

    public abstract int getErrorLevel();

    public abstract String getPlainUploadUrl();

    public abstract String getMonitorUrl();

    /**
     * loadPermissions runs here, after construction, because storage is only assigned on the last
     * line of the subclass constructor.
     */
    public static AnalyticsConfig create(AnalyticsEngine.Builder builder) {
        AnalyticsConfig config = new DefaultAnalyticsConfig(builder);
        config.loadPermissions();
        return config;
    }
}
