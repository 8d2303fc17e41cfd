package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.mtuploader.MtUploadService;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends one file to an upload server as a multipart form (file, key, token) and reports to the
 * bean's service callback on the main thread: progress, then onSuccess and the reply body through
 * onMessage, or onFail with the HTTP status (-1 when no reply came).
 */
public abstract class MtUploader {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final String url;
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    protected MtUploader(String url) {
        this.url = url;
    }

    public void upload(final MtUploadBean bean, String key, String token) {
        final String id = bean.getId();
        File file = new File(bean.getFile());
        if (!file.isFile()) {
            post(new Runnable() {
                @Override
                public void run() {
                    bean.getCallback().onFail(id, 404, "file not found: " + bean.getFile());
                }
            });
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (key != null) {
            body.addFormDataPart("key", key);
        }
        int timeout = MtUploadService.getGlobalParams().getTimeoutSeconds();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS).build();
        Call call = client.newCall(new Request.Builder().url(url).post(body.build()).build());
        calls.put(id, call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                calls.remove(id);
                post(new Runnable() {
                    @Override
                    public void run() {
                        bean.getCallback().onFail(id, call.isCanceled() ? UploadUtils.CODE_CANCELLED
                                : UploadUtils.CODE_NETWORK, String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                calls.remove(id);
                final int code = response.code();
                final String text;
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200) {
                            bean.getCallback().onProgress(id, 100);
                            bean.getCallback().onSuccess(id);
                            bean.getCallback().onMessage(id, text);
                        } else {
                            bean.getCallback().onFail(id, code, text);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops the bean's running request, if any; it then fails with -2.
     */
    public void cancel(MtUploadBean bean) {
        Call call = calls.remove(bean.getId());
        if (call != null) {
            call.cancel();
        }
    }

    private static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
