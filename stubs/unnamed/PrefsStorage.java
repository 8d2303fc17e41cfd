// Stand-in for the maker's analytics SDK settings store (not served): two SharedPreferences files,
// one per app key for the config and one shared "static" file for device-wide values. The extra
// boolean on get/put asks for the value to be written at once.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStorage {
    private final SharedPreferences prefs;
    private final SharedPreferences staticPrefs;

    public PrefsStorage(AnalyticsConfig config) {
        Context context = config.getContext();
        prefs = context.getSharedPreferences("analytics_" + config.getAppKey(), Context.MODE_PRIVATE);
        staticPrefs = context.getSharedPreferences("analytics_static", Context.MODE_PRIVATE);
    }

    public String get(String key, String def) {
        return prefs.getString(key, def);
    }

    public boolean get(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int get(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long get(String key, long def) {
        return prefs.getLong(key, def);
    }

    public long get(String key, long def, boolean now) {
        return prefs.getLong(key, def);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void put(String key, long value, boolean now) {
        SharedPreferences.Editor editor = prefs.edit().putLong(key, value);
        if (now) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public String getStatic(String key, String def) {
        return staticPrefs.getString(key, def);
    }

    public int getStatic(String key, int def) {
        return staticPrefs.getInt(key, def);
    }

    public void putStatic(String key, String value) {
        staticPrefs.edit().putString(key, value).apply();
    }

    public void putStatic(String key, int value) {
        staticPrefs.edit().putInt(key, value).apply();
    }
}
