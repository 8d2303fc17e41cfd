/*
 * A concrete config that copies builder values into the base-class fields and keeps the upload
 * interval, session interval and upload strategy in storage, with lower bounds and defaults. Text
 * setters skip null or empty input, and URL setters skip only null. Every setter the constructor
 * calls before storage is assigned touches only fields. Moving a storage-backed setter above that
 * assignment would throw NullPointerException.
 */
package unnamed;

import android.text.TextUtils;

public class DefaultAnalyticsConfig extends AnalyticsConfig {
    private static final String TAG = DefaultAnalyticsConfig.class.getSimpleName();

    public DefaultAnalyticsConfig(AnalyticsEngine.Builder builder) {
        super(builder);

        // The upload reads its app key, secret, RSA key and key version through these four.
        setAppVersion(builder.getAppKey());
        setCarrier(builder.getPassword());
        setDeviceModel(builder.getRsaKey());
        setErrorLevel(builder.getVersion());
        setSdkVersion(builder.getSdkVersion());
        setEncryptEnabled(builder.isEncryptEnabled());
        setLogEnabled(builder.isLogEnabled());
        setDebugEnabled(builder.isDebugEnabled());
        setDataCollectionEnabled(builder.isDataCollectionEnabled());
        setChannel(builder.getChannel());
        setProductId(builder.getProductId());
        setNetworkType(builder.getNetworkType());
        setAppKey(builder.getAppKey());
        // These values are non-null, so each one replaces the field's initial URL.
        setPlainUploadUrl("https://upload.analytics.example/plain");
        setAppUploadUrl("https://collect.analytics.example/app/");
        setMonitorUrl("https://monitor.analytics.example/sdk_monitor");
        // Created last and handed this, so the storage is built from a config whose fields are
        // already set.
        storage = new PrefsStorage(this);
    }

    @Override
    public String getGidRefreshUrl() {
        return gidRefreshUrl;
    }

    @Override
    public String getAppUploadUrl() {
        return appUploadUrl;
    }

    @Override
    public boolean isLogging() {
        // Always false, so setGidInfo in the base class never logs for this config.
        return false;
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public int getProductId() {
        return productId;
    }

    @Override
    public int getNetworkType() {
        return networkType;
    }

    @Override
    public void setUploadStrategy(int strategy) {
        storage.put("upload_data_strategy", strategy);
    }

    public void setErrorLevel(int errorLevel) {
        this.errorLevel = errorLevel;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    @Override
    public void setUploadInterval(long interval) {
        // Values below 90000 are logged and raised, so 30000 is stored as 90000; larger values are
        // stored as given.
        if (interval < 90000L) {
            AnalyticsLog.DEFAULT.printTagged(this, TAG, "Invalid upload interval time:" + interval + "<90000");
            interval = 90000L;
        }
        storage.put("upload_data_interval", interval);
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    @Override
    public void setSessionInterval(long interval) {
        // Same floor pattern at 10000: for example 5000 is logged and stored as 10000.
        if (interval < 10000L) {
            AnalyticsLog.DEFAULT.printTagged(this, TAG, "Invalid session interval time:" + interval + "<10000");
            interval = 10000L;
        }
        storage.put("session_interval", interval);
    }

    public void setEncryptEnabled(boolean encryptEnabled) {
        this.encryptEnabled = encryptEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public void setCarrier(String carrier) {
        // Null or empty input keeps the current value, which starts as null, so a missing builder
        // value leaves getCarrier returning null.
        if (!TextUtils.isEmpty(carrier)) {
            this.carrier = carrier;
        }
    }

    public void setAppVersion(String appVersion) {
        if (!TextUtils.isEmpty(appVersion)) {
            this.appVersion = appVersion;
        }
    }

    public void setSdkVersion(String sdkVersion) {
        if (!TextUtils.isEmpty(sdkVersion)) {
            this.sdkVersion = sdkVersion;
        }
    }

    public void setDeviceModel(String deviceModel) {
        if (!TextUtils.isEmpty(deviceModel)) {
            this.deviceModel = deviceModel;
        }
    }

    public void setPlainUploadUrl(String url) {
        // Only null is ignored; an empty string does replace the URL.
        if (url != null) {
            this.plainUploadUrl = url;
        }
    }

    public void setMonitorUrl(String url) {
        if (url != null) {
            this.monitorUrl = url;
        }
    }

    public void setAppUploadUrl(String url) {
        if (url != null) {
            this.appUploadUrl = url;
        }
    }

    @Override
    public boolean isEncryptEnabled() {
        return encryptEnabled;
    }

    public void setChannel(String channelId) {
        // Unlike the text setters above, this one stores null and empty values as given.
        this.channel = channelId;
    }

    @Override
    public boolean isLogEnabled() {
        return logEnabled;
    }

    @Override
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public long getUploadInterval() {
        // The default equals the 90000 floor that setUploadInterval enforces.
        return storage.get("upload_data_interval", 90000L);
    }

    @Override
    public long getSessionInterval() {
        // The default equals the 10000 floor that setSessionInterval enforces.
        return storage.get("session_interval", 10000L);
    }

    @Override
    public int getUploadStrategy() {
        // Defaults to 1 and, unlike the intervals, is stored without any check.
        return storage.get("upload_data_strategy", 1);
    }

    @Override
    public String getCarrier() {
        return carrier;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String getDeviceModel() {
        return deviceModel;
    }

    @Override
    public int getErrorLevel() {
        return errorLevel;
    }

    @Override
    public String getPlainUploadUrl() {
        return plainUploadUrl;
    }

    @Override
    public String getMonitorUrl() {
        return monitorUrl;
    }
}
