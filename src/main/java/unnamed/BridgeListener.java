package unnamed;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * The host's side of the bridge commands: the MTCommand scripts call it.
 */
public interface BridgeListener {

    /** @return true when the host opens the album itself */
    boolean interceptAlbum(Context context, String data);

    /** @return true when the host opens the camera itself */
    boolean interceptCamera(Context context, String data);

    void openPage(Context context, boolean isLocal, String url, String data, WebFlags flags);

    void setLoading(Context context, boolean loading);

    /** @return the response body, or null when the request failed */
    String getRequest(Context context, String url, HashMap<String, String> headers, RequestOptions options);

    /** @return the response body, or null when the request failed */
    String postRequest(Context context, String url, HashMap<String, String> params, HashMap<String, String> headers, RequestOptions options);

    void showError(Context context, WebView webView, String url);

    void share(Context context, String imageUrl, String title, String content, String link, ShareListener listener);

    void onSimpleRequest(Context context, String first, String second, LoadListener listener);

    void onPermissionRequest(Context context, String first, String second, int value, ShareListener listener);

    void onLoadRequest(Context context, String first, HashMap<String, String> params);

    void onProgress(Context context, boolean flag);

    interface ShareListener {
    }

    interface LoadListener {
    }
}
