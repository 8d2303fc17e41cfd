package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs WeiboRequests on OkHttp's threads. executeCached answers from the last successful body of
 * the same url when there is one.
 */
public class RequestExecutor {
    private static final RequestExecutor INSTANCE = new RequestExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    public static RequestExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(RequestListener listener, WeiboRequest request) {
        run(listener, request, false);
    }

    public void executeCached(RequestListener listener, WeiboRequest request) {
        String cached = cache.get(request.url);
        if (cached != null) {
            listener.onComplete(cached);
            return;
        }
        run(listener, request, true);
    }

    private void run(final RequestListener listener, final WeiboRequest request, final boolean keep) {
        client.newCall(toRequest(request)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String body = r.body().string();
                    if (!r.isSuccessful()) {
                        listener.onError(new IOException("HTTP " + r.code() + ": " + body));
                        return;
                    }
                    if (keep) {
                        cache.put(request.url, body);
                    }
                    listener.onComplete(body);
                } catch (IOException e) {
                    listener.onError(e);
                }
            }
        });
    }

    private static Request toRequest(WeiboRequest request) {
        Request.Builder builder = new Request.Builder().url(request.url);
        if (request.params == null) {
            return builder.get().build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : request.params.entrySet()) {
            Object value = e.getValue();
            if (value instanceof File) {
                File file = (File) value;
                body.addFormDataPart(e.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                body.addFormDataPart(e.getKey(), String.valueOf(value));
            }
        }
        return builder.post(body.build()).build();
    }
}
