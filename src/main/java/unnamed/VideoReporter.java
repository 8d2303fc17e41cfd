/*
 * Static helpers that each send one fixed event key to StatisticAgentHelper.trackEvent, with no
 * parameters and no state. Callers pick a method, so they never spell a key themselves.
 */
package unnamed;

public class VideoReporter {

	public static void reportFriendRequest() {
		StatisticAgentHelper.trackEvent("v100_vd_rqstfrd");
	}

	public static void reportAddTime() {
		StatisticAgentHelper.trackEvent("v100_vd_addtm");
	}

	public static void reportFriendOver() {
		StatisticAgentHelper.trackEvent("v100_vd_tofrd_over");
	}

	public static void reportTipOff() {
		StatisticAgentHelper.trackEvent("v100_vd_tipoff");
	}

	public static void reportComment() {
		StatisticAgentHelper.trackEvent("v100_vd_cmt");
	}

    /**
     * 认可
     */
    public static void reportLabelYes() {
        StatisticAgentHelper.trackEvent("v100_vd_lablY");
    }

    /**
     * 不认可
     */
    public static void reportLabelNo() {
        StatisticAgentHelper.trackEvent("v100_vd_lablN");
    }

}
