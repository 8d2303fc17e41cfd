package unnamed;

import android.content.Context;

/**
 * Loads the preference files the start screens read (the common preferences and the stored
 * user), so their first reads on the main thread find them in memory. MainApplication runs it on
 * its own thread.
 */
public class CacheWarmer {

    public static void warm(Context context) {
        PreferencesFactory.getPreferences(context, "common_preference", false).getAll();
        UserPrefs2.getPrefs(context).getAll();
    }
}
