/*
 * Throttles repeated calls through one shared timestamp, and compares two objects that may be
 * null.
 */
package unnamed;

import android.support.annotation.Nullable;

/**
 * Click utils
 */
public class ClickUtils {
    private static long lastClickTime;

    /**
     * Every call resets the shared time, throttled or not, so calls 150 ms apart keep returning
     * true for a 200 ms interval. abs counts a clock set backward as elapsed time.
     */
    public synchronized static boolean isRapidCall(long intervalMillis) {
        boolean isFastClick;

        long currentTime = System.currentTimeMillis();
        long timeD = Math.abs(currentTime - lastClickTime);
        isFastClick = timeD < intervalMillis;
        lastClickTime = System.currentTimeMillis();
        return isFastClick;
    }

    public synchronized static boolean isFastClick() {
        return isRapidCall(200);
    }

    public static boolean isEqual(@Nullable Object object1, @Nullable Object object2) {
        if (object1 == object2) {
            return true;
        } else if (object1 != null && object2 != null) {
            return object1.equals(object2);
        } else {
            return false;
        }
    }
}
