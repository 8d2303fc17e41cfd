package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Adapts HttpClient calls to Connection. execute must run before getInputStream or
 * getResponseCode, which throw IllegalStateException otherwise.
 */
public class OkHttpConnection implements Connection {
    private final HttpRequest2.HttpRequestBuilder requestBuilder;

    final HttpClient client;

    private HttpRequest2 request;
    private HttpResponse response;

    /*package*/ OkHttpConnection(HttpRequest2.HttpRequestBuilder requestBuilder,
                                 HttpClient client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    public OkHttpConnection(String url, HttpClient client) {
        this(new HttpRequest2.HttpRequestBuilder().url(url), client);
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        requestBuilder.addHeader(field, newValue);

    }

    /**
     * Ignores both arguments and always reports false.
     */
    @Override
    public boolean setIfModifiedSince(String field, long newValue) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (response != null) {
            return response.body().byteStream();
        } else {
            throw new IllegalStateException("Please invoke #execute first!");
        }
    }

    /**
     * Builds the request on first use and caches it, so headers added by setRequestProperty after
     * this call or after execute are not sent.
     */
    @Override
    public Map<String, List<String>> getRequestProperties() {
        if (request == null) {
            request = requestBuilder.build();
        }
        return request.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public void execute() throws IOException {
        if (request == null) {
            request = requestBuilder.build();
        }
        response = client.newCall(request).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response != null) {
            return response.code();
        } else {
            throw new IllegalStateException("Please invoke #execute first!");
        }
    }

    /**
     * Only drops the references. Afterwards getInputStream and getResponseCode throw again and the
     * header getters return null.
     */
    @Override
    public void disconnect() {
        request = null;
        response = null;
    }

    public static class Factory implements ConnectionProvider.ConnectionFactory {

        private HttpClient client;
        private HttpClient.HttpClientBuilder clientBuilder;

        public Factory() {
        }

        public Factory(HttpClient.HttpClientBuilder builder) {
            clientBuilder = builder;
        }

        /**
         * The client is built once on the first create and shared by every connection; the builder
         * is dropped afterwards. The lock is on Factory.class, so it is shared across all Factory
         * instances.
         */
        @Override
        public Connection create(String url) throws IOException {
            if (client == null) {
                synchronized (Factory.class) {
                    if (client == null) {
                        client = clientBuilder != null ? clientBuilder.build() : new HttpClient();
                        clientBuilder = null;
                    }
                }
            }
            return new OkHttpConnection(url, client);
        }
    }
}
