package unnamed;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Process-wide wrapper over one OkHttpClient. setDefaults rebuilds the shared client; execute can
 * override the options for a single call.
 */
public class HttpManager {
    private static volatile HttpManager instance;
    private OkHttpClient client = new OkHttpClient();

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setDefaults(Defaults defaults) {
        client = apply(client.newBuilder(), defaults).build();
    }

    /**
     * Sends the request on OkHttp's dispatcher threads. Any HTTP status reaches onResponse; only a
     * transport failure reaches onFailure.
     */
    public void enqueue(final ApiRequest request, final ResponseCallback callback) {
        client.newCall(toRequest(request)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    callback.onFailure(request, e);
                    return;
                } finally {
                    response.close();
                }
                callback.onResponse(response.code(), response.headers().toMultimap(), body);
            }
        });
    }

    /**
     * Blocking call on the caller's thread. A null options uses the shared client as it is.
     */
    public Result execute(ApiRequest request, Defaults options) throws IOException {
        OkHttpClient c = options == null ? client : apply(client.newBuilder(), options).build();
        try (Response response = c.newCall(toRequest(request)).execute()) {
            return new Result(response.body().string());
        }
    }

    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    private static OkHttpClient.Builder apply(OkHttpClient.Builder builder, Defaults defaults) {
        if (defaults.connectTimeout > 0) {
            builder.connectTimeout(defaults.connectTimeout, TimeUnit.MILLISECONDS);
        }
        if (defaults.readTimeout > 0) {
            builder.readTimeout(defaults.readTimeout, TimeUnit.MILLISECONDS);
        }
        if (defaults.writeTimeout > 0) {
            builder.writeTimeout(defaults.writeTimeout, TimeUnit.MILLISECONDS);
        }
        return builder.retryOnConnectionFailure(defaults.retryOnConnectionFailure);
    }

    private static Request toRequest(ApiRequest request) {
        Request.Builder builder = new Request.Builder().url(request.url);
        if (request.headers != null) {
            for (Map.Entry<String, String> e : request.headers.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        if ("POST".equalsIgnoreCase(request.method)) {
            FormBody.Builder form = new FormBody.Builder();
            if (request.form != null) {
                for (Map.Entry<String, String> e : request.form.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            builder.post(form.build());
        } else {
            builder.get();
        }
        return builder.build();
    }

    /**
     * Body text of a finished call.
     */
    public static class Result {
        private final String body;

        Result(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * Receives the outcome of enqueue.
     */
    public interface ResponseCallback {
        void onFailure(ApiRequest request, Exception e);

        void onResponse(int statusCode, Map<String, List<String>> headers, String body);
    }
}
