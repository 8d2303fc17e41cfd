package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * The web-script side of an account page command: its parameters, from the URL or, when the URL
 * names a handler, from the page.
 */
public class AccountWebScript extends JsCommand {

    public AccountWebScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean canHandle() {
        return true;
    }

    @Override
    public boolean needsUi() {
        return false;
    }
}
