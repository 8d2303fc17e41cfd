/*
 * Logs one analytics event with no parameters through StatisticAgentHelper.
 */
package unnamed;

public class LgPageReporter {

    public static void report() {
        StatisticAgentHelper.trackEvent("v100_lgpage");
    }
}
