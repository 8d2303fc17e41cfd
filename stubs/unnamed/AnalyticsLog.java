// Stand-in for the maker's analytics SDK logger (not served): everything goes to logcat under
// "MTAnalyticsSDK".
package unnamed;

import android.util.Log;

public class AnalyticsLog {
    private static final String TAG = "MTAnalyticsSDK";
    public static final AnalyticsLog DEBUG = new AnalyticsLog();
    public static final AnalyticsLog DEFAULT = new AnalyticsLog();

    public void print(Object owner, String msg) {
        Log.d(TAG, msg);
    }

    public void printTagged(Object owner, String tag, String msg) {
        Log.d(TAG, "[" + tag + "]" + msg);
    }

    public static class Report {
        public static void info(AnalyticsConfig config, String tag, String msg) {
            Log.i(TAG, "[" + tag + "]" + msg);
        }

        public static void debug(AnalyticsConfig config, String msg) {
            Log.d(TAG, msg);
        }

        public static void error(AnalyticsConfig config, String tag, String msg) {
            Log.e(TAG, "[" + tag + "]" + msg);
        }

        public static void record(AnalyticsConfig config, String msg) {
            Log.v(TAG, msg);
        }
    }

    public static class Internal {
        public static void info(AnalyticsConfig config, String tag, String msg) {
            Log.i(TAG, "[" + tag + "]" + msg);
        }

        public static void error(AnalyticsConfig config, String tag, String msg) {
            Log.e(TAG, "[" + tag + "]" + msg);
        }
    }
}
