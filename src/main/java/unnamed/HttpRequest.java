package unnamed;

import android.net.Uri;

/**
 * A GET request for HttpRequester: the url with its query parameters appended.
 */
public class HttpRequest {
    private final String url;

    private HttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private final Uri.Builder builder;

        public Builder(String url) {
            builder = Uri.parse(url).buildUpon();
        }

        public Builder addParam(String key, String value) {
            builder.appendQueryParameter(key, value);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(builder.build().toString());
        }
    }
}
