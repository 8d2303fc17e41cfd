/*
 * Static helpers that read, write and remove single values in a named SharedPreferences file
 * opened in MODE_PRIVATE; aName selects the file and aKey the entry. Each put opens a fresh editor
 * and commits with apply(), so later gets see the new value at once while the disk write happens
 * in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述： Preference 工具类，注入或获取
 *
 */

public class PreferenceUtils {

    public static void putString2(Context aContext, String aName, String aKey, String aValue) {
        SharedPreferences.Editor lEditor = aContext.getSharedPreferences(aName, Context.MODE_PRIVATE).edit();
        lEditor.putString(aKey, aValue).apply();
    }

    /**
     * Returns aDefValue when the key is absent. A key stored under a different type makes
     * SharedPreferences throw ClassCastException, and nothing here catches it; the same holds for
     * the other getters.
     */
    public static String getString2(Context aContext, String aName, String aKey, String aDefValue) {
        SharedPreferences lPref = aContext.getSharedPreferences(aName, Context.MODE_PRIVATE);
        return lPref.getString(aKey, aDefValue);
    }

    public static void putBoolean2(Context aContext, String aName, String aKey, boolean aValue) {
        SharedPreferences.Editor lEditor = aContext.getSharedPreferences(aName, Context.MODE_PRIVATE).edit();
        lEditor.putBoolean(aKey, aValue).apply();
    }

    public static boolean getBoolean2(Context aContext, String aName, String aKey, boolean aDefValue) {
        SharedPreferences lPref = aContext.getSharedPreferences(aName, Context.MODE_PRIVATE);
        return lPref.getBoolean(aKey, aDefValue);
    }

    public static void putInt2(Context aContext, String aName, String aKey, int aValue) {
        SharedPreferences.Editor lEditor = aContext.getSharedPreferences(aName, Context.MODE_PRIVATE).edit();
        lEditor.putInt(aKey, aValue).apply();
    }

    public static int getInt2(Context aContext, String aName, String aKey, int aDefValue) {
        SharedPreferences lPref = aContext.getSharedPreferences(aName, Context.MODE_PRIVATE);
        return lPref.getInt(aKey, aDefValue);
    }

    public static void putLong2(Context aContext, String aName, String aKey, long aValue) {
        SharedPreferences.Editor lEditor = aContext.getSharedPreferences(aName, Context.MODE_PRIVATE).edit();
        lEditor.putLong(aKey, aValue).apply();
    }

    public static long getLong2(Context aContext, String aName, String aKey, long aDefValue) {
        SharedPreferences lPref = aContext.getSharedPreferences(aName, Context.MODE_PRIVATE);
        return lPref.getLong(aKey, aDefValue);
    }

    /**
     * The contains check skips creating an editor and writing when the key is already absent.
     */
    public static void remove2(Context aContext, String aName, String aKey) {
        SharedPreferences lPref = aContext.getSharedPreferences(aName, Context.MODE_PRIVATE);
        if (lPref.contains(aKey)) {
            lPref.edit().remove(aKey).apply();
        }
    }

}
