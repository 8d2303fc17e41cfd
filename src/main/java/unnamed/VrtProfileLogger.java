/*
 * Sends analytics events for the avatar profile failure dialog and for its retake and retry
 * buttons.
 */
package unnamed;

import android.text.TextUtils;

public class VrtProfileLogger {

    /**
     * Each method tracks its event only when getArUrl returns null or an empty string.
     */
    public static void logProfileFail() {
        if (TextUtils.isEmpty(UserManager.getInstance().getArUrl())) {
            StatisticAgentHelper.trackEvent("v100_vrtprfl_fail");
        }
    }

    public static void logProfileFailRetake() {
        if (TextUtils.isEmpty(UserManager.getInstance().getArUrl())) {
            StatisticAgentHelper.trackEvent("v100_vrtprfl_fail_retk");
        }
    }

    public static void logProfileFailRetry() {
        if (TextUtils.isEmpty(UserManager.getInstance().getArUrl())) {
            StatisticAgentHelper.trackEvent("v100_vrtprfl_fail_retry");
        }
    }
}
