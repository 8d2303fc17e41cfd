// Stand-in for the maker's multi-process SharedPreferences library: hands out the platform's
// MODE_MULTI_PROCESS preferences, which re-read the file when opened again.
package com.renvozo.whee.common.multiproc.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class MultiProcessSharedPreferences {

    @SuppressWarnings("deprecation")
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode | Context.MODE_MULTI_PROCESS);
    }
}
