// Stand-in for the account SDK's log (not served): writes to logcat.
package com.renvozo.library.account.util;

import android.util.Log;

public class AccountSdkLog {
    private static final String TAG = "AccountSdk";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
