/*
 * Holds retry, timeout, buffer durations and buffer byte limits for a player, obtainable only
 * through the nested Builder since the constructor is private and the setters are package-private.
 * The Builder changes one shared instance and build returns that same object, so builder calls
 * made after build alter configs already handed out. Defaults are 10 retries, 60 seconds and
 * buffer durations taken from UploadDefaults.
 */
package unnamed;

import java.io.Serializable;

public class PlayerConfig implements Serializable {

    private int retryCount = 10;
    private int timeoutSeconds = 60;
    private long startBufferDuration = UploadDefaults.startBufferDuration;
    private long seekBufferDuration = UploadDefaults.seekBufferDuration;
    private long stopBufferDuration = UploadDefaults.stopBufferDuration;
    /**
     * 262144 and 524288 bytes; no setter or builder method exists for these, so every config keeps
     * these values.
     */
    private int minBufferBytes = 256 * 1024;
    private int maxBufferBytes = 512 * 1024;

    private PlayerConfig() {
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    void setTimeoutSeconds(int seconds) {
        this.timeoutSeconds = seconds;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public long getStartBufferDuration() {
        return startBufferDuration;
    }

    void setStartBufferDuration(long startBufferDuration) {
        this.startBufferDuration = startBufferDuration;
    }

    public long getSeekBufferDuration() {
        return seekBufferDuration;
    }

    void setSeekBufferDuration(long seekBufferDuration) {
        this.seekBufferDuration = seekBufferDuration;
    }

    public long getStopBufferDuration() {
        return stopBufferDuration;
    }

    void setStopBufferDuration(long stopBufferDuration) {
        this.stopBufferDuration = stopBufferDuration;
    }

    public int getMinBufferBytes() {
        return minBufferBytes;
    }

    public int getMaxBufferBytes() {
        return maxBufferBytes;
    }

    public static class Builder {

        /**
         * Created with the builder; every with-method writes into this one object.
         */
        private PlayerConfig config = new PlayerConfig();

        public Builder withTimeoutSeconds(int seconds) {
            config.setTimeoutSeconds(seconds);
            return this;
        }

        public Builder withRetryCount(int count) {
            config.setRetryCount(count);
            return this;
        }

        public Builder withStartBufferDuration(long milliseconds) {
            config.setStartBufferDuration(milliseconds);
            return this;
        }

        public Builder withSeekBufferDuration(long milliseconds) {
            config.setSeekBufferDuration(milliseconds);
            return this;
        }

        public Builder withStopBufferDuration(long milliseconds) {
            config.setStopBufferDuration(milliseconds);
            return this;
        }

        public PlayerConfig build() {
            // Returns the builder's own instance rather than a copy.
            return config;
        }
    }

}
