package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.sdk.WebView;

/**
 * What a CommonWebView tells its host. The boolean answers say whether the host took the event
 * over.
 */
public interface CommonWebViewListener {
    boolean onWebViewReady(CommonWebView webView);

    boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    /** A command URL (mtcommand:// or shanliao://) the page opened. */
    boolean onOpenUri(CommonWebView webView, Uri uri);

    /** A URL of another app (tel:, market:, intent: ...). */
    boolean onOpenExternalUri(CommonWebView webView, Uri uri);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
}
