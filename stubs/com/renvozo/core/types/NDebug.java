// Stand-in for the maker's native SDK log helper com.renvozo.core.types.NDebug: logs to logcat.
package com.renvozo.core.types;

import android.util.Log;

public class NDebug {
    private static final String TAG = "NDebug";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
