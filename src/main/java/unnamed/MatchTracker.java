/*
 * Gives each matching-flow analytics event a static method that sends its fixed event name to
 * StatisticAgentHelper.trackEvent, so callers never repeat the string literals; the class holds no
 * state.
 */
package unnamed;

public class MatchTracker {

    public static void trackGuid() {
        StatisticAgentHelper.trackEvent("v100_vtpc_guid");
    }

    public static void trackVtpc() {
        StatisticAgentHelper.trackEvent("v100_vtpc");
    }

    public static void trackMatch() {
        StatisticAgentHelper.trackEvent("v100_vmtch");
    }

    public static void trackWait() {
        StatisticAgentHelper.trackEvent("v100_vmtch_wait");
    }

    public static void trackOther() {
        StatisticAgentHelper.trackEvent("v100_vmtch_other");
    }

    public static void trackAccept() {
        StatisticAgentHelper.trackEvent("v100_vmtch_accpt");
    }

}
