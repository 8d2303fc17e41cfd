package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请好友渠道统计
 */
public class InviteStatistics {

    public static void reportInviteChannel(String channel) {
        Map<String, String> map = new HashMap<>();
        map.put("channel", channel);
        StatisticAgentHelper.trackEventWithParams("v100_setting_invite", map);
    }
}
