package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.webview.core.CommonWebView;

/**
 * The web view library's log and app helpers.
 */
public class AppUtils {
    private static final String TAG = "CommonWebView";

    /** Debug builds: the web view was set to write its log (CommonWebView.setWriteLog). */
    public static boolean isDebug() {
        return CommonWebView.isWriteLog();
    }

    public static void logDebug(String msg) {
        logDebug(TAG, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** A link to an APK file (its path ends in .apk). */
    public static boolean isApkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(java.util.Locale.US).endsWith(".apk");
    }

    /**
     * @return the installed version code of the package, or -1 when it is not installed
     */
    public static int getVersionCode(String packageName) {
        try {
            PackageInfo info = CommonWebView.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Opens the package's page in the app market. */
    public static void goToMarket(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            logWarn(TAG, "no market app for " + packageName);
        }
    }
}
