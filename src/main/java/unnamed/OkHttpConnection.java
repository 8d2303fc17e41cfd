/*
 * Headers and the method go into a Request.Builder until the request is built, either by execute
 * or by getRequestHeaderFields; the built Request is then kept and reused. execute makes a
 * blocking OkHttp call and keeps the Response for the getters, and ending closes its body and
 * clears both fields. The nested Factory builds one OkHttpClient on its first create and shares it
 * with every connection it makes afterwards.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adapts OkHttpClient calls to FileDownloadConnection. execute must run before getInputStream or
 * getResponseCode, which throw IllegalStateException otherwise.
 */
public class OkHttpConnection implements FileDownloadConnection {
    /**
     * Collects headers and the method until the first build; later changes are not seen by a
     * request that has already been cached.
     */
    private final Request.Builder requestBuilder;

    final OkHttpClient client;

    private Request request;
    private Response response;

    /*package*/ OkHttpConnection(Request.Builder requestBuilder,
                                 OkHttpClient client) {
        this.requestBuilder = requestBuilder;
        this.client = client;
    }

    /**
     * Starts the builder with the URL, so the method stays OkHttp's default of GET unless
     * setRequestMethod changes it.
     */
    public OkHttpConnection(String url, OkHttpClient client) {
        this(new Request.Builder().url(url), client);
    }

    @Override
    public void addHeader(String field, String newValue) {
        requestBuilder.addHeader(field, newValue);

    }

    @Override
    public boolean dispatchAddResumeOffset(String field, long newValue) {
        // Returns false for every field and value and adds nothing to the request.
        return false;
    }

    @Override
    public boolean setRequestMethod(String method) {
        // OkHttp's method() rejects a null body for methods that need one, so "GET" or "HEAD" pass
        // while "POST" throws IllegalArgumentException.
        requestBuilder.method(method, null);
        return true;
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
     * Builds the request on first use and caches it, so headers added by addHeader after
     * this call or after execute are not sent.
     */
    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (request == null) {
            request = requestBuilder.build();
        }
        return request.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        // Returns null until execute has stored a response, and again after ending.
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public void execute() throws IOException {
        if (request == null) {
            request = requestBuilder.build();
        }
        // Runs synchronously on the calling thread. If it throws IOException the response field is
        // not assigned, so a first failure leaves it null and the getters behave as before
        // execute.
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
     * Closes the response body and drops the references. Afterwards getInputStream and
     * getResponseCode throw again and the header getters return null.
     */
    @Override
    public void ending() {
        // Closing the body releases the connection held by the response; request is also cleared,
        // so a later execute rebuilds it from the builder, including any headers added since.
        if (response != null && response.body() != null) {
            response.body().close();
        }
        request = null;
        response = null;
    }

    /**
     * Hands FileDownloader a new OkHttpConnection per URL, all sharing the client built on the
     * first create.
     */
    public static class Factory implements FileDownloadHelper.ConnectionCreator {

        private OkHttpClient client;
        private OkHttpClient.Builder clientBuilder;

        public Factory() {
        }

        /**
         * The builder is kept unbuilt until the first create, so settings such as the 15000 ms
         * connect timeout from HttpCallbackManager apply to that client.
         */
        public Factory(OkHttpClient.Builder builder) {
            clientBuilder = builder;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            if (client == null) {
                // The lock is on Factory.class, shared by all Factory instances; the second null
                // check stops two racing first calls from building two clients.
                synchronized (Factory.class) {
                    if (client == null) {
                        // With the no-argument constructor, clientBuilder is null, and a default
                        // OkHttpClient is used.
                        client = clientBuilder != null ? clientBuilder.build() : new OkHttpClient();
                        // The builder is dropped once built, so it can never produce a second
                        // client.
                        clientBuilder = null;
                    }
                }
            }
            return new OkHttpConnection(url, client);
        }
    }
}
