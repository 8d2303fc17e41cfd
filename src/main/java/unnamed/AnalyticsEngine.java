/*
 * Defines the analytics API that both engine kinds implement, and the builder that picks one for
 * the current process. The Builder gathers settings from its setters and, inside build, fills any
 * left unset from the application's manifest metadata. It then constructs a
 * MainProcessAnalyticsEngine in the main process or a ServiceAnalyticsEngine elsewhere, handing
 * the builder itself to the engine. build returns null when the process is neither the main one
 * nor allowed by multi-process support, and throws IllegalArgumentException when a required
 * setting is missing.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.renvozo.library.analytics.AnalyticsService;
import com.renvozo.library.analytics.EventType;

import java.util.Map;

public abstract class AnalyticsEngine {
    public abstract void logEvent(String eventId, EventType eventType, Map<String, String> params);

    public abstract void onAppForeground();

    protected abstract void dispatchActivityCreated();

    protected abstract void dispatchActivityDestroyed();

    protected abstract void dispatchActivityStarted();

    protected abstract void dispatchActivityStopped();

    public abstract void onPageEnd(String pageId);

    public abstract void onPageStart(String pageId);

    public abstract void onUserChanged(String userId);

    public abstract void setSessionId(String sessionId);

    public abstract void setUid(String uid);

    /**
     * Keeps nothing from the builder; each subclass reads what it needs in its own constructor.
     */
    protected AnalyticsEngine(Builder builder) {
    }

    protected abstract String getGid();

    public static final class Builder {
        private static final String TAG = (AnalyticsEngine.class.getSimpleName() + "." + Builder.class.getSimpleName());
        private static final String SDK_VERSION = "1.0";
        private Application application;
        private String appKey;
        private String appSecret;
        private String channel;
        private String extraInfo;
        private String password;
        private int retryCount;
        private String rsaKey;
        private int timeout;
        /**
         * 0 counts as unset: build then looks for ANA_VERSION in metadata.
         */
        private int version = 0;
        private boolean multiProcess = false;
        private boolean mainProcess = false;
        private boolean debugEnabled = false;
        private boolean logEnabled = false;
        private boolean monitorEnabled = false;
        private boolean uploadEnabled = false;
        /**
         * While true, build overwrites mainProcess with the result of ProcessUtils.isMainProcess;
         * setMainProcess clears it so a value given by hand survives build.
         */
        private boolean autoCheckProcess = true;
        private boolean gidEnabled = false;

        /**
         * Leaves application null, so build throws once it decides this process should report.
         */
        @Deprecated
        public Builder() {
        }

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setMultiProcess(boolean multiProcess) {
            this.multiProcess = multiProcess;
            return this;
        }

        public Builder setMainProcess(boolean mainProcess) {
            this.mainProcess = mainProcess;
            this.autoCheckProcess = false;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setRsaKey(String rsaKey) {
            this.rsaKey = rsaKey;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public int getVersion() {
            return this.version;
        }

        public String getChannel() {
            return this.channel;
        }

        public String getAppKey() {
            return this.appKey;
        }

        public String getRsaKey() {
            return this.rsaKey;
        }

        public String getPassword() {
            return this.password;
        }

        public String getAppSecret() {
            return this.appSecret;
        }

        public String getExtraInfo() {
            return this.extraInfo;
        }

        public int getRetryCount() {
            return this.retryCount;
        }

        public int getTimeout() {
            return this.timeout;
        }

        public boolean isDebugEnabled() {
            return this.debugEnabled;
        }

        public boolean isLogEnabled() {
            return this.logEnabled;
        }

        public boolean isMonitorEnabled() {
            return this.monitorEnabled;
        }

        public boolean isUploadEnabled() {
            return this.uploadEnabled;
        }

        public Application getApplication() {
            return this.application;
        }

        public boolean isGidEnabled() {
            return this.gidEnabled;
        }

        /**
         * An engine is built only for a process that reports: the main one or, with multiProcess,
         * any other.
         */
        public boolean isActive() {
            // Before build runs this sees only what setMainProcess stored, since the automatic
            // process check happens inside build.
            return this.multiProcess || this.mainProcess;
        }

        public String getSdkVersion() {
            return SDK_VERSION;
        }

        /**
         * Payloads are encrypted whenever an RSA key is set.
         */
        public boolean isEncryptEnabled() {
            // A build that returned an engine has already ensured rsaKey is set, so from then on
            // this is true.
            return this.rsaKey != null;
        }

        public boolean isDataCollectionEnabled() {
            // Reads the same flag as isUploadEnabled.
            return this.uploadEnabled;
        }

        public int getProductId() {
            return 0;
        }

        /**
         * 1 is the config's default network type.
         */
        public int getNetworkType() {
            return 1;
        }

        public AnalyticsEngine build() {
            // Start time for the cost log at the end, which therefore includes library loading and
            // the metadata lookup.
            long startTime = System.currentTimeMillis();
            if (this.autoCheckProcess) {
                Log.d("MTAnalyticsSDK", "[" + TAG + "]Check process automatically.");
                this.mainProcess = ProcessUtils.isMainProcess(this.application);
            }
            AnalyticsEngine analyticsEngine = null;
            // Neither main process nor multi-process: nothing below runs and null is returned, so
            // the caller gets no engine and no required setting is checked.
            if (this.multiProcess || this.mainProcess) {
                if (this.application == null) {
                    throw new IllegalArgumentException("Application must not be null.");
                }
                // The native library is loaded before any setting is checked, so it is loaded even
                // when a later check throws.
                NativeLibLoader.loadLibrary(this.application, "ana-sdk");
                ApplicationInfo applicationInfo = null;
                // A lookup failure is only printed; applicationInfo stays null and every setting
                // not given by a setter then fails its check below.
                try {
                    applicationInfo = this.application.getPackageManager().getApplicationInfo(this.application.getPackageName(), 128);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each required setting follows one rule: a setter value wins, otherwise the
                // metadata key is used, otherwise build throws. The checks run as app key,
                // channel, password, RSA key, version, so the first missing one is reported.
                // Example: app key set by hand, channel unset but ANA_CHANNEL present, password
                // absent everywhere: the key is kept, the channel filled in, and the password
                // check throws.
                if (this.appKey == null) {
                    if (applicationInfo != null) {
                        this.appKey = applicationInfo.metaData.getString("ANA_APP_KEY", null);
                    }
                    if (this.appKey == null) {
                        throw new IllegalArgumentException("App key must not be null.");
                    }
                }
                if (this.channel == null) {
                    if (applicationInfo != null) {
                        this.channel = applicationInfo.metaData.getString("ANA_CHANNEL", null);
                    }
                    if (this.channel == null) {
                        throw new IllegalArgumentException("Channel must not be null.");
                    }
                }
                if (this.password == null) {
                    if (applicationInfo != null) {
                        this.password = applicationInfo.metaData.getString("ANA_PASSWORD", null);
                    }
                    if (this.password == null) {
                        throw new IllegalArgumentException("Password must not be null.");
                    }
                }
                if (this.rsaKey == null) {
                    if (applicationInfo != null) {
                        this.rsaKey = applicationInfo.metaData.getString("ANA_RSA_KEY", null);
                    }
                    if (this.rsaKey == null) {
                        throw new IllegalArgumentException("Rsa key must not be null.");
                    }
                }
                // The metadata default is also 0, so a missing ANA_VERSION and an explicit 0 both
                // end in the exception.
                if (this.version == 0) {
                    if (applicationInfo != null) {
                        this.version = applicationInfo.metaData.getInt("ANA_VERSION", 0);
                    }
                    if (this.version == 0) {
                        throw new IllegalArgumentException("Version must not be set.");
                    }
                }
                StringBuilder stringBuilder;
                // mainProcess here is the value after the automatic check, if it ran.
                if (this.mainProcess) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("[APP_KEY: ");
                    stringBuilder.append(this.appKey);
                    stringBuilder.append("][");
                    stringBuilder.append(TAG);
                    stringBuilder.append("]Initialize sdk on main process.");
                    Log.d("MTAnalyticsSDK", stringBuilder.toString());
                    // The builder is passed as is, with the metadata values now written into its
                    // fields.
                    analyticsEngine = new MainProcessAnalyticsEngine(this);
                    if (this.multiProcess) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("[APP_KEY: ");
                        stringBuilder.append(this.appKey);
                        stringBuilder.append("][");
                        stringBuilder.append(TAG);
                        stringBuilder.append("]Sdk is support multi process.");
                        Log.d("MTAnalyticsSDK", stringBuilder.toString());
                        // Only the main process with multi-process support starts
                        // AnalyticsService, the service that ServiceAnalyticsEngine instances in
                        // other processes bind to.
                        this.application.startService(new Intent(this.application, AnalyticsService.class));
                    }
                } else {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("[APP_KEY: ");
                    stringBuilder.append(this.appKey);
                    stringBuilder.append("][");
                    stringBuilder.append(TAG);
                    stringBuilder.append("]Initialize sdk on sub process.");
                    Log.d("MTAnalyticsSDK", stringBuilder.toString());
                    // A non-main process reaching here has multi-process support, so it reports
                    // through the service instead of running its own pipeline.
                    analyticsEngine = new ServiceAnalyticsEngine(this);
                }
                long endTime = System.currentTimeMillis();
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("[APP_KEY: ");
                stringBuilder2.append(this.appKey);
                stringBuilder2.append("][");
                stringBuilder2.append(TAG);
                stringBuilder2.append("]It costs ");
                stringBuilder2.append(endTime - startTime);
                stringBuilder2.append(" ms to initialize sdk on main thread.");
                Log.d("MTAnalyticsSDK", stringBuilder2.toString());
            }
            return analyticsEngine;
        }
    }
}
