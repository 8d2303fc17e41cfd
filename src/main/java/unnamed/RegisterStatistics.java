/*
 * Two static hooks that send fixed event names to StatisticAgentHelper for page views and submits.
 */
package unnamed;

/**
 * 注册完善信息统计事件
 */
public class RegisterStatistics {

    public static void logRegisterPageView() {
        StatisticAgentHelper.trackEvent("v100_lg_prflinfor");
    }

    public static void logRegisterSubmit() {
        StatisticAgentHelper.trackEvent("v100_lg_proflinfor_sbmt");
    }
}
