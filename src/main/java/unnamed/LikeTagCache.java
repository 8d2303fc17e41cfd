/*
 * Keeps up to maxSize users' tag JSON in SharedPreferences and evicts the user inserted earliest
 * first. The in-memory LinkedHashMap only tracks which user ids are stored and in what order. The
 * JSON itself lives under one key per user, and the id order is saved as a JSON array so it
 * survives restarts. put writes both and then trims, and get reads the preferences directly.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class LikeTagCache {

    /**
     * Key and value are both the user id. Insertion order decides eviction, and putting an id that
     * is already present keeps its old position.
     */
    private LinkedHashMap<Long, Long> map;
    /**
     * Sum of sizeOf over all entries; each entry counts 1, so this equals the number of ids.
     */
    private int currentSize;
    private int maxSize;

    /**
     * Restores the saved id list in its saved order, or starts empty when nothing is saved.
     */
    public LikeTagCache(int maxSize) {
        map = new LinkedHashMap<>(maxSize);
        this.maxSize = maxSize;
        LinkedHashMap<Long, Long> ids = Prefs.loadIds();
        if (ids != null) {
            this.map = ids;
            currentSize = ids.size();
        } else {
            map = new LinkedHashMap<>(maxSize);
        }
    }

    /**
     * Replacing an existing user adds 1 and then subtracts 1, so currentSize is unchanged and only
     * the JSON is overwritten. With maxSize 20, putting a 21st distinct user brings the size to
     * 21, and trim evicts the first id and its JSON.
     */
    public synchronized void put(long userId, String json) {

        if (json == null) {
            throw new NullPointerException("json == null");
        }

        currentSize += sizeOf(userId, userId);
        Long previous = map.put(userId, userId);
        if (previous != null) {
            currentSize -= sizeOf(userId, previous);
        }

        Prefs.saveJson(userId, json);
        Prefs.saveIds(map);

        trim(maxSize);

    }

    /**
     * Reads from preferences without consulting the map and returns "" for unknown or evicted
     * users.
     */
    public synchronized String get(long userId) {
        return Prefs.loadJson(userId);
    }

    /**
     * put calls this while already holding the monitor, and the inner synchronized block re-enters
     * it.
     */
    private void trim(int maxSize) {
        while (true) {
            synchronized (this) {

                // Guards the invariant that currentSize is never negative and is zero whenever the
                // map is empty.
                if (currentSize < 0 || (map.isEmpty() && currentSize != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + ".sizeOf() is reporting inconsistent results!");
                }

                if (currentSize <= maxSize || map.isEmpty()) {
                    break;
                }

                // The first entry in iteration order is the one inserted earliest.
                Map.Entry<Long, Long> toEvict = map.entrySet().iterator().next();
                Long key = toEvict.getKey();
                Long value = toEvict.getValue();

                map.remove(key);
                currentSize -= sizeOf(key, value);
                // Each eviction rewrites the saved id list and deletes that user's JSON key.
                Prefs.saveIds(map);

                Prefs.removeJson(key);

            }
        }
    }

    /**
     * Wraps entrySize and rejects negative sizes.
     */
    private int sizeOf(Long key, Long value) {
        int result = entrySize(key, value);
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + key + "=" + value);
        }
        return result;
    }

    private int entrySize(Long key, Long value) {
        return 1;
    }

    /**
     * Storage in the "One_Like_Tags_Cache" preferences file. Writes use apply, so they finish
     * asynchronously.
     */
    static class Prefs {

        private static void saveIds(LinkedHashMap<Long, Long> map) {
            // An empty map is not written, so the previously saved list stays in place.
            if (map != null && !map.isEmpty()) {
                Set<Long> keys = map.keySet();
                JSONArray ids = new JSONArray();
                for (Long key : keys) {
                    ids.put(key);
                }
                putString("UserIds", ids.toString());
            }
        }

        /**
         * Returns the ids in saved order, or null when nothing is saved or none parse. If a parse
         * error happens partway, the ids read before it are kept.
         */
        private static LinkedHashMap<Long, Long> loadIds() {
            String content = getString("UserIds", "");
            if (!TextUtils.isEmpty(content)) {
                LinkedHashMap<Long, Long> map = new LinkedHashMap<>();
                try {
                    JSONArray ids = new JSONArray(content);
                    int n = ids.length();
                    for (int i = 0; i < n; ++i) {
                        long id = ids.getLong(i);
                        map.put(id, id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!map.isEmpty()) {
                    return map;
                }
            }
            return null;
        }

        private static void saveJson(long userId, String json) {
            putString(keyFor(userId), json);
        }

        private static String loadJson(long userId) {
            return getString(keyFor(userId), "");
        }

        private static void removeJson(long userId) {
            remove(keyFor(userId));
        }

        /**
         * For example, user 42 maps to "42_LikeTags".
         */
        private static String keyFor(long userId) {
            return String.valueOf(userId) + "_LikeTags";
        }

        private static SharedPreferences prefs() {
            return PreferencesFactory.getPreferences(ForegroundTracker.getInstance().getContext(),
                    "One_Like_Tags_Cache", false);
        }

        private static void putString(String key, String value) {
            SharedPreferences.Editor editor = prefs().edit();
            editor.putString(key, value);
            editor.apply();
        }

        private static String getString(String key, String defaultValue) {
            return prefs().getString(key, defaultValue);
        }

        private static void remove(String key) {
            SharedPreferences.Editor editor = prefs().edit();
            editor.remove(key);
            editor.apply();
        }

    }

}
