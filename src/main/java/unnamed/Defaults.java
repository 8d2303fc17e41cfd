package unnamed;

/**
 * Client options for HttpManager, in milliseconds. A value of 0 keeps OkHttp's own default.
 */
public class Defaults {
    long connectTimeout;
    long readTimeout;
    long writeTimeout;
    boolean retryOnConnectionFailure = true;

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    /**
     * Sets connect, read and write timeouts at once.
     */
    public void setTimeout(long timeout) {
        connectTimeout = timeout;
        readTimeout = timeout;
        writeTimeout = timeout;
    }

    public void setRetryOnConnectionFailure(boolean retryOnConnectionFailure) {
        this.retryOnConnectionFailure = retryOnConnectionFailure;
    }
}
