/*
 * Sends three loading analytics events through StatisticAgentHelper; the two that take a value put
 * it into a new one-entry map under a fixed key.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class LgLoadingReporter {

    public static void report() {
        StatisticAgentHelper.trackEvent("v100_lg_loading");
    }

    public static void reportFail(String value) {
        // A fresh map on each call, so no parameters carry over between events.
        Map<String, String> map = new HashMap<>();
        map.put("\u5931\u8d25\u539f\u56e0", value);
        StatisticAgentHelper.trackEventWithParams("v100_lg_loading_fail", map);
    }

    public static void reportReloading(String value) {
        Map<String, String> map = new HashMap<>();
        map.put("\u91cd\u8bd5\u6b21\u6570", value);
        StatisticAgentHelper.trackEventWithParams("v100_lg_reloading", map);
    }
}
