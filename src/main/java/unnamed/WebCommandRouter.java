/*
 * Decides whether a URI from a web view is a command and, if so, which script handles it. A URI
 * counts only if its scheme is mtcommand or shanliao. Its host then picks the script, and only
 * WTGetProxy and WTPostProxy map to one. handleUri attaches the launcher to that script and
 * returns the script's canHandle.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.renvozo.uue.app.common.browser.script.WheeRequestProxyScript;
import com.renvozo.webview.core.CommonWebView;

public class WebCommandRouter {

    /**
     * @return true only if the URI has been handled by handler
     */
    public static boolean handleUri(@Nullable Activity activity, @Nullable CommonWebView webView, Uri uri, @Nullable WebLauncher webLauncher, boolean noCache) {
        CallbackWebScript webScript = findScript(activity, webView, uri, noCache);
        if (null != webScript) {
            webScript.setCallback(webLauncher);
            // The router does not keep the script; the script's own canHandle decides the result.
            return webScript.canHandle();
        }
        return false;

    }

    private static CallbackWebScript findScript(Activity activity, CommonWebView webView, Uri uri, boolean noCache) {
        CallbackWebScript webScript = null;
        if (isCommandUri(uri)) {
            webScript = createScriptForHost(activity, webView, uri, noCache);
        }
        return webScript;
    }

    private static CallbackWebScript createScriptForHost(Activity activity, CommonWebView webView, Uri uri, boolean noCache) {
        CallbackWebScript webScript = null;
        String host = uri.getHost();
        // A command URI without a host cannot be routed
        if (host == null) {
            return null;
        }
        // Host matching is exact and case-sensitive; any other host yields null, and so handleUri
        // returns false.
        switch (host) {
            case "WTGetProxy":
            case "WTPostProxy":
                webScript = new WheeRequestProxyScript(activity, webView, uri);
                break;
        }
        return webScript;
    }

    public static boolean isCommandUri(Uri uri) {
        boolean isCommandUri = false;
        if (null != uri) {
            String scheme = uri.getScheme();
            // Exact string comparison; a null URI or any other scheme is not a command.
            isCommandUri = ("mtcommand".equals(scheme) || "shanliao".equals(scheme));
        }
        return isCommandUri;
    }
}
