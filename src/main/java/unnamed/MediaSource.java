package unnamed;

/**
 * The uploader's server: the address that upload tokens are requested from.
 */
public class MediaSource {
    private final String url;

    private MediaSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private final String url;

        public Builder(String url) {
            this.url = url;
        }

        public MediaSource build() {
            return new MediaSource(url);
        }
    }
}
