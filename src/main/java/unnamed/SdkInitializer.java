/*
 * Passes the application and the debug and test flags to BaseApplication and CommonWebView in a
 * fixed order, then keeps the flags in static fields.
 */
package unnamed;

import android.app.Application;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

public class SdkInitializer {
    private static boolean debugMode = false;
    private static boolean testMode = false;

    public static void init(Application application, boolean debug) {
        // init reuses the stored testMode, which is false unless an earlier initWithOptions call
        // set it.
        initWithOptions(application, debug, testMode);
    }

    public static void initWithOptions(Application application, boolean debug, boolean test) {
        BaseApplication.a(application);
        CommonWebView.setSoftId(44);
        CommonWebView.setWriteLog(debug);
        CommonWebView.setIsForTest(test);
        CommonWebView.b(application);
        debugMode = debug;
        testMode = test;
    }
}
