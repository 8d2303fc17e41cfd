package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics events of the main screen. Tab clicks carry the tab they were made from (0 home,
 * 1 sessions, 2 matching).
 */
public class HomepageStatistics {

    public static void reportPageEnter() {
        StatisticAgentHelper.trackEvent("v100_hmpg");
    }

    public static void reportSessionTabClick(int fromTab) {
        trackFromTab("v100_hmpg_chat", fromTab);
    }

    public static void reportRecordClick(int fromTab) {
        trackFromTab("v100_hmpg_record", fromTab);
    }

    public static void reportVideoCallClick(int fromTab) {
        trackFromTab("v100_hmpg_vdcall", fromTab);
    }

    public static void reportSettingClick() {
        StatisticAgentHelper.trackEvent("v100_hmpg_setting");
    }

    public static void reportEmoticonClick() {
        StatisticAgentHelper.trackEvent("v100_hmpg_emoticon");
    }

    public static void reportProfileClick() {
        StatisticAgentHelper.trackEvent("v100_hmpg_profile");
    }

    private static void trackFromTab(String event, int fromTab) {
        Map<String, String> map = new HashMap<>();
        map.put("from_tab", String.valueOf(fromTab));
        StatisticAgentHelper.trackEventWithParams(event, map);
    }
}
