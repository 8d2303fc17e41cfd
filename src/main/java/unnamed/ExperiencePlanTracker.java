package unnamed;

/**
 * 用户体验计划统计
 */
public class ExperiencePlanTracker {

    public static void reportAccept() {
        StatisticAgentHelper.trackEvent("v100_exprplan_accpt");
    }
}
