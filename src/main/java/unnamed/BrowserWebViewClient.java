package unnamed;

import android.graphics.Bitmap;

import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The CommonWebView's client: routes the URLs the page opens, injects the bridge when a page
 * finished, and tells the view's CommonWebViewListener. Subclasses call super.
 */
public class BrowserWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (webView instanceof CommonWebView) {
            return ((CommonWebView) webView).handleUrl(url);
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        CommonWebViewListener listener = listenerOf(webView);
        if (listener != null) {
            listener.onPageStarted(webView, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (webView instanceof CommonWebView) {
            ((CommonWebView) webView).injectBridge();
        }
        CommonWebViewListener listener = listenerOf(webView);
        if (listener != null) {
            listener.onPageFinished(webView, url);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        CommonWebViewListener listener = listenerOf(webView);
        if (listener != null) {
            listener.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    private static CommonWebViewListener listenerOf(WebView webView) {
        return webView instanceof CommonWebView ? ((CommonWebView) webView).getCommonWebViewListener() : null;
    }
}
