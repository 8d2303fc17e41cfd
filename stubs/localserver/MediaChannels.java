package localserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Who is in which call channel, as the local IM server has put them there (by their RTC uids).
 * The API server answers /rtc/members.json?channel= from it, which is where the RTC engine
 * stand-in of each program asks while it is in a channel.
 */
public final class MediaChannels {

    private static final Map<String, Set<Integer>> MEMBERS = new HashMap<>();

    public static synchronized void enter(String channel, int uid) {
        Set<Integer> set = MEMBERS.get(channel);
        if (set == null) {
            set = new LinkedHashSet<>();
            MEMBERS.put(channel, set);
        }
        set.add(uid);
    }

    public static synchronized void exit(String channel, int uid) {
        Set<Integer> set = MEMBERS.get(channel);
        if (set != null && set.remove(uid) && set.isEmpty()) {
            MEMBERS.remove(channel);
        }
    }

    /** Who is in the channel now. */
    public static synchronized List<Integer> members(String channel) {
        Set<Integer> set = MEMBERS.get(channel);
        return set == null ? new ArrayList<Integer>() : new ArrayList<>(set);
    }

    private MediaChannels() {
    }
}
