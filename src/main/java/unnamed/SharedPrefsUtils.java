/*
 * Reads and writes long values in a named private SharedPreferences file, looking the file up
 * again on each call rather than holding it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putLong(Context context,String prefsName, String key, long value) {
        // apply() updates memory at once and writes to disk in the background, so no success
        // result is returned.
        getPreferences(context,prefsName).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context,String prefsName, String key, long defaultValue) {
        return getPreferences(context,prefsName).getLong(key, defaultValue);
    }
}
