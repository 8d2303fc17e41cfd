/*
 * Sends one statistics event for each take-photo action (page shown, shot, album click), and each
 * is sent only when the user's AR URL is empty.
 */
package unnamed;

import android.text.TextUtils;

public class TakePhotoTracker {
    public static void trackPageShown() {
        if (TextUtils.isEmpty(UserManager.getInstance().getArUrl())) {
            StatisticAgentHelper.trackEvent("v100_lg_vrtprfl");
        }
    }

    public static void trackShotClick() {
        if (TextUtils.isEmpty(UserManager.getInstance().getArUrl())) {
            StatisticAgentHelper.trackEvent("v100_vrtprfl_cmr");
        }
    }

    public static void trackAlbumClick() {
        if (TextUtils.isEmpty(UserManager.getInstance().getArUrl())) {
            StatisticAgentHelper.trackEvent("v100_vrtprfl_album");
        }
    }
}
