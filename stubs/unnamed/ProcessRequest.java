package unnamed;

/**
 * Stand-in for the maker's APM SDK: the parameters of one report that DataProcessor hands to the
 * native library.
 */
public class ProcessRequest {
    private final String appKey;
    private final String deviceId;
    private final String customerId;
    private final int sessionId;
    private final int encoderConfig;

    public ProcessRequest(String appKey, String deviceId, String customerId, int sessionId, int encoderConfig) {
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.customerId = customerId;
        this.sessionId = sessionId;
        this.encoderConfig = encoderConfig;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getEncoderConfig() {
        return encoderConfig;
    }
}
