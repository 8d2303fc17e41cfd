// Stand-in for the X5 web view SDK (com.tencent.smtt, not served): no X5 core is ever installed,
// so the system web view is the one in use and the init reports it.
package com.tencent.smtt.sdk;

import android.content.Context;

import com.tencent.smtt.utils.TbsLogClient;

public class QbSdk {
    private static boolean forceSystemWebView;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void setTbsLogClient(TbsLogClient client) {
    }

    public static void setTbsListener(TbsListener listener) {
    }

    public static void forceSysWebView() {
        forceSystemWebView = true;
    }

    public static void unForceSysWebView() {
        forceSystemWebView = false;
    }

    public static boolean isTbsCoreInited() {
        return false;
    }

    /** Reports at once: the core is set up and the view is the system's, not X5's. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
