// Stand-in for the account SDK's event (not served): an account web page asks for the identity
// certification with its business number.
package unnamed;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;

public class OpenZmCertEvent {
    private final Activity activity;
    private final CommonWebView webView;
    private final String bizNo;

    public OpenZmCertEvent(Activity activity, CommonWebView webView, String bizNo) {
        this.activity = activity;
        this.webView = webView;
        this.bizNo = bizNo;
    }
}
