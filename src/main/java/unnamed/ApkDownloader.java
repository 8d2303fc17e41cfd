package unnamed;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.renvozo.webview.core.CommonWebView;

/**
 * Downloads an APK a page links to: the web view's listener may take the download over,
 * else the system's DownloadManager fetches it into Downloads.
 */
public class ApkDownloader {

    public static void download(String url, CommonWebViewListener listener) {
        if (listener != null && listener.onDownloadStart(url, null, null, "application/vnd.android.package-archive", 0)) {
            return;
        }
        Context context = CommonWebView.getApplication();
        if (context == null) {
            return;
        }
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            manager.enqueue(request);
        }
    }
}
