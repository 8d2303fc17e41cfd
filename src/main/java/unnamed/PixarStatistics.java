package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics events of the expression-effect and share screens.
 */
public class PixarStatistics {

    /**
     * The record button: a tap (still) or a hold (video); action is the button's label.
     */
    public static void logAction(String action) {
        Map<String, String> params = new HashMap<>();
        params.put("操作", action);
        StatisticAgentHelper.trackEventWithParams("v100_emoticon_record", params);
    }

    /**
     * Save on the share screen.
     */
    public static void recordReload() {
        StatisticAgentHelper.trackEvent("v100_emoticon_save");
    }

    /**
     * The share screen left without sharing.
     */
    public static void recordCancel() {
        StatisticAgentHelper.trackEvent("v100_emoticon_cancel");
    }

    /**
     * A share to one platform, named by its label.
     */
    public static void recordShare(String platform) {
        Map<String, String> params = new HashMap<>();
        params.put("平台", platform);
        StatisticAgentHelper.trackEventWithParams("v100_emoticon_share", params);
    }
}
