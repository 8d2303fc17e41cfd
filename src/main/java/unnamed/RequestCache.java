package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.renvozo.webview.core.CommonWebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The request proxy's answers kept by the page's cache_key, which pages may use the mt proxies,
 * and the device figures the bridge's init script sends.
 */
public class RequestCache {
    private static final Map<String, String> CACHE = new HashMap<>();

    /**
     * Local pages and pages of the app's own API and static hosts.
     */
    public static boolean isTrustedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if ("file".equals(uri.getScheme())) {
            return true;
        }
        String host = uri.getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(AppConfig2.getApiHost()).getHost())
                || host.equalsIgnoreCase(Uri.parse(AppConfig2.getStaticHost()).getHost()));
    }

    /**
     * An answer is passed to the page as a JavaScript value, so it must be a JSON object or array.
     */
    public static boolean isValid(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        String text = result.trim();
        try {
            if (text.startsWith("{")) {
                new JSONObject(text);
                return true;
            } else if (text.startsWith("[")) {
                new JSONArray(text);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static synchronized void put(String key, String value) {
        CACHE.put(key, value);
    }

    public static synchronized String getCached(String key) {
        return CACHE.get(key);
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = CommonWebView.getApplication().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * @return the device's memory in MB
     */
    public static int getTotalRam() {
        ActivityManager am = (ActivityManager) CommonWebView.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return (int) (info.totalMem / (1024 * 1024));
    }

    /**
     * Devices with less than 1.5 GB count as low machines.
     */
    public static boolean isLowMemory(int ramMb) {
        return ramMb > 0 && ramMb < 1536;
    }
}
