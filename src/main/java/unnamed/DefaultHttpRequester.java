package unnamed;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking GET on the caller's thread; keeps the status code of its last request.
 */
public class DefaultHttpRequester extends HttpRequester {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private int responseCode;

    @Override
    public String execute(HttpRequest request) throws Exception {
        try (Response response = CLIENT.newCall(new Request.Builder().url(request.getUrl()).get().build()).execute()) {
            responseCode = response.code();
            return response.body().string();
        }
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }
}
