package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.mtuploader.MtUploadService;
import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the upload server for a token: GET serverUrl?token=&type=&suffix=. The reply (bare or in
 * the API's "data" envelope) is {order:[...], qiniu:{key,token,url}, mtyun:{...}}.
 */
public class TokenRequester {
    /** The result code of a token that came back. */
    public static final int CODE_OK = -1;

    private static volatile boolean refreshToken;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onResult(int code, String msg, MtTokenBean tokenBean);
    }

    /**
     * The next request asks for a fresh token instead of a cached one.
     */
    public static void setRefreshToken(boolean refresh) {
        refreshToken = refresh;
    }

    /**
     * Requests on a worker thread and answers on the main thread.
     */
    public static void requestToken(MtUploadBean bean, String serverUrl, final Callback callback) {
        HttpUrl base = serverUrl == null ? null : HttpUrl.parse(serverUrl);
        if (base == null) {
            callback.onResult(UploadUtils.CODE_NETWORK, "no upload server", null);
            return;
        }
        HttpUrl.Builder url = base.newBuilder()
                .addQueryParameter("token", bean.getUploadKey())
                .addQueryParameter("type", bean.getFileType());
        if (bean.getSuffix() != null) {
            url.addQueryParameter("suffix", bean.getSuffix());
        }
        if (refreshToken) {
            url.addQueryParameter("refresh", "1");
            refreshToken = false;
        }
        int timeout = MtUploadService.getGlobalParams().getTimeoutSeconds();
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS).build();
        client.newCall(new Request.Builder().url(url.build()).get().build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, UploadUtils.CODE_NETWORK, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    answer(callback, response.code(), body, null);
                    return;
                }
                try {
                    JsonObject root = new JsonParser().parse(body).getAsJsonObject();
                    JsonElement data = root.has("data") ? root.get("data") : root;
                    MtTokenBean token = data.isJsonObject() ? new Gson().fromJson(data, MtTokenBean.class) : null;
                    if (token == null || token.getOrder() == null || token.getOrder().isEmpty()) {
                        int code = root.has("error_code") ? root.get("error_code").getAsInt() : 0;
                        answer(callback, code, body, null);
                    } else {
                        answer(callback, CODE_OK, "", token);
                    }
                } catch (RuntimeException e) {
                    answer(callback, 0, body, null);
                }
            }
        });
    }

    private static void answer(final Callback callback, final int code, final String msg, final MtTokenBean token) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, msg, token);
            }
        });
    }
}
