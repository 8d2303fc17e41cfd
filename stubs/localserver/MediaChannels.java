package localserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Who is in which call channel, as the local IM server has put them there (by their RTC uids).
 * The RTC engine stand-in reads it on join and watches it while in a channel, so it can report
 * the peers; it only works when the server runs in the same process as the app.
 */
public final class MediaChannels {

    /** Told when a uid enters or leaves a watched channel (on the caller's thread). */
    public interface Listener {
        void onEnter(int uid);

        void onExit(int uid);
    }

    private static final Map<String, Set<Integer>> MEMBERS = new HashMap<>();
    private static final Map<String, List<Listener>> LISTENERS = new HashMap<>();

    public static void enter(String channel, int uid) {
        List<Listener> told;
        synchronized (MediaChannels.class) {
            Set<Integer> set = MEMBERS.get(channel);
            if (set == null) {
                set = new LinkedHashSet<>();
                MEMBERS.put(channel, set);
            }
            if (!set.add(uid)) {
                return;
            }
            told = listeners(channel);
        }
        for (Listener listener : told) {
            listener.onEnter(uid);
        }
    }

    public static void exit(String channel, int uid) {
        List<Listener> told;
        synchronized (MediaChannels.class) {
            Set<Integer> set = MEMBERS.get(channel);
            if (set == null || !set.remove(uid)) {
                return;
            }
            if (set.isEmpty()) {
                MEMBERS.remove(channel);
            }
            told = listeners(channel);
        }
        for (Listener listener : told) {
            listener.onExit(uid);
        }
    }

    /** Starts watching a channel and returns who is in it now. */
    public static synchronized List<Integer> watch(String channel, Listener listener) {
        List<Listener> list = LISTENERS.get(channel);
        if (list == null) {
            list = new ArrayList<>();
            LISTENERS.put(channel, list);
        }
        list.add(listener);
        Set<Integer> set = MEMBERS.get(channel);
        return set == null ? new ArrayList<Integer>() : new ArrayList<>(set);
    }

    public static synchronized void unwatch(String channel, Listener listener) {
        List<Listener> list = LISTENERS.get(channel);
        if (list != null && list.remove(listener) && list.isEmpty()) {
            LISTENERS.remove(channel);
        }
    }

    private static List<Listener> listeners(String channel) {
        List<Listener> list = LISTENERS.get(channel);
        return list == null ? new ArrayList<Listener>() : new ArrayList<>(list);
    }

    private MediaChannels() {
    }
}
