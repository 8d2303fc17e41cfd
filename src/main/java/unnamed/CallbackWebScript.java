/*
 * Base for web commands that holds its WebLauncher through a weak reference, so the script does
 * not keep the launcher reachable. getCallback returns null before setCallback is called and after
 * the launcher is collected.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

/**
 * WebView脚本，以弱引用持有回调.
 */

public abstract class CallbackWebScript extends JsCommand {

    private WeakReference<WebLauncher> callback;

    public CallbackWebScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    public WebLauncher getCallback() {
        return callback != null ? callback.get() : null;
    }

    public void setCallback(WebLauncher webLauncher) {
        callback = new WeakReference<>(webLauncher);
    }
}
