package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenAppScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTCommandOpenWebViewScript;
import com.renvozo.webview.mtscript.MTCommandRequestProxyScript;
import com.renvozo.webview.mtscript.MTCommandSharePageInfoScript;

/**
 * The bridge's command table: the command URL's host names the MTCommand script that runs it.
 */
public class ScriptRouter {

    /**
     * @return true when a script took the command
     */
    public static boolean handleScript(Activity activity, CommonWebView webView, Uri uri, BridgeListener listener) {
        JsCommand script = createScript(activity, webView, uri);
        if (script == null) {
            return false;
        }
        script.setListener(listener);
        return script.canHandle();
    }

    private static JsCommand createScript(Activity activity, CommonWebView webView, Uri uri) {
        String host = uri == null ? null : uri.getHost();
        if (host == null) {
            return null;
        }
        switch (host.toLowerCase(java.util.Locale.US)) {
            case "getproxy":
            case "postproxy":
            case "mtgetproxy":
            case "mtpostproxy":
                return new MTCommandRequestProxyScript(activity, webView, uri);
            case "sharepageinfo":
                return new MTCommandSharePageInfoScript(activity, webView, uri);
            case "openalbum":
                return new MTCommandOpenAlbumScript(activity, webView, uri);
            case "opencamera":
                return new MTCommandOpenCameraScript(activity, webView, uri);
            case "openapp":
                return new MTCommandOpenAppScript(activity, webView, uri);
            case "openwebview":
                return new MTCommandOpenWebViewScript(activity, webView, uri);
            default:
                return null;
        }
    }
}
