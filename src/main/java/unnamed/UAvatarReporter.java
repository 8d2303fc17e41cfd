/*
 * Sends analytics events through StatisticAgentHelper. The virtual-profile events fire only when
 * the current user's AR URL is empty or null. The mine retake, save and cancel events fire only
 * when it is set, and reportMineReface fires every time.
 */
package unnamed;

import android.text.TextUtils;

public class UAvatarReporter {
	public static void reportVirtualProfileRectCheck() {
		if( TextUtils.isEmpty( UserManager.getInstance().getArUrl())) {
			StatisticAgentHelper.trackEvent( "v100_vrtprfl_rectch");
		}
	}

	public static void reportVirtualProfileSave() {
		if( TextUtils.isEmpty( UserManager.getInstance().getArUrl())) {
			StatisticAgentHelper.trackEvent( "v100_vrtprfl_sv");
		}
	}

	public static void reportMineReface() {
		StatisticAgentHelper.trackEvent( "v100_mine_reface");
	}

	public static void reportMineRetake() {
		if( !TextUtils.isEmpty( UserManager.getInstance().getArUrl())) {
			StatisticAgentHelper.trackEvent( "v100_mine_retake");
		}
	}

	public static void reportMineSave() {
		if( !TextUtils.isEmpty( UserManager.getInstance().getArUrl())) {
			StatisticAgentHelper.trackEvent( "v100_mine_save");
		}
	}

	public static void reportMineCancel() {
		if( !TextUtils.isEmpty( UserManager.getInstance().getArUrl())) {
			StatisticAgentHelper.trackEvent( "v100_mine_cancel");
		}
	}
}
