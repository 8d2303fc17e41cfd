/*
 * Returns either the standard Context SharedPreferences or a MultiProcessSharedPreferences
 * instance, chosen by the multiProcess flag. Both are opened in MODE_PRIVATE under the same name,
 * so callers switch storage without changing how they read and write.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.whee.common.multiproc.sp.MultiProcessSharedPreferences;

public class PreferencesFactory {
    public static SharedPreferences getPreferences(Context context, String name, boolean multiProcess) {
        return multiProcess ?
                getMultiProcessPreferences(context, name) :
                getLocalPreferences(context, name);
    }

    private static SharedPreferences getMultiProcessPreferences(Context context, String name) {
        return MultiProcessSharedPreferences.getSharedPreferences(context, name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getLocalPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
