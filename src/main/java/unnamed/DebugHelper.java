/*
 * Debug-only helpers gated by one static flag set through setEnabled. While the flag is false, the
 * strict mode, toast, exception logging and heap dump calls do nothing. isOutOfMemoryError works
 * whatever the flag holds.
 */
package unnamed;

import android.content.Context;
import android.os.Debug;

import java.io.IOException;

public class DebugHelper {

    private static boolean enabled;

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    public static void enableStrictMode() {
        if (enabled) {
            StrictModeHelper.enableStrictMode();
        }
    }

    public static void showToast(Context context, int resId) {
        // The resource text is resolved before the flag is checked, so the lookup runs even when
        // disabled.
        showToast(context, context.getResources().getText(resId));
    }

    public static void showToast(Context context, CharSequence text) {
        if (enabled) {
            DebugToast.show(context, text);
        }
    }

    public static void logThrowable(Throwable throwable) {
        if (enabled) {
            FileLogger.logException("DebugTool", throwable);
        }
    }

    public static void dumpHprof(String path) {
        if (enabled) {
            try {
                // An IOException from the dump is printed rather than thrown, so callers never see
                // it.
                Debug.dumpHprofData(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // use it to fast match oom throwable
    public static boolean isOutOfMemoryError(Throwable throwable) {
        // Matches on the exact class name, so a subclass is not matched here. The cause chain is
        // then followed recursively: a RuntimeException wrapping an OutOfMemoryError returns true.
        if ("java.lang.OutOfMemoryError".equals(throwable.getClass().getName())) {
            return true;
        }

        final Throwable cause = throwable.getCause();
        if (cause != null) {
            return isOutOfMemoryError(cause);
        }

        return false;
    }
}
