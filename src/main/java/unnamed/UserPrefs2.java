/*
 * Keeps the user id, access and refresh tokens with their expiry times, and a cached
 * message-server string in one preferences file named "system_config", opened through
 * MultiProcessSharedPreferences. Every setter writes through putString or putLong, which commit
 * synchronously, so the value is stored when the call returns. Getters fall back to -1 for missing
 * numbers and "" for missing tokens, but null for a missing server cache.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.whee.common.multiproc.sp.MultiProcessSharedPreferences;

public class UserPrefs2 {
    public static SharedPreferences getPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. A fresh preferences object is fetched on every read and
        // write instead of being cached here.
        return MultiProcessSharedPreferences.getSharedPreferences(context,
                "system_config", 0);
    }

    private static void putString(Context context, String key, String value) {
        // commit() blocks the calling thread until the write finishes, unlike apply(), so these
        // setters should not run where blocking matters.
        getPrefs(context).edit().putString(key, value).commit();
    }

    private static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void setUserId(Context context, long v) {
        putLong(context, USER_ID, v);
    }

    public static long getUserId(Context context) {
        // -1 stands for "no user stored". DbManager.init rejects non-positive ids, so this default
        // must not be passed to it.
        return getPrefs(context).getLong(USER_ID, -1);
    }

    public static void setToken(Context context, String v) {
        putString(context, TOKEN, v);
    }

    public static String getToken(Context context) {
        return getPrefs(context).getString(TOKEN, "");
    }

    public static void setTokenExpiresAt(Context context, long v) {
        putLong(context, TOKEN_EXPIRES_AT, v);
    }

    public static long getTokenExpiresAt(Context context) {
        return getPrefs(context).getLong(TOKEN_EXPIRES_AT, -1);
    }

    public static void setRefreshToken(Context context, String v) {
        putString(context, REFRESH_TOKEN, v);
    }

    public static String getRefreshToken(Context context) {
        return getPrefs(context).getString(REFRESH_TOKEN, "");
    }

    public static void setRefreshTokenExpiresAt(Context context, long v) {
        putLong(context, REFRESH_TOKEN_EXPIRES_AT, v);
    }

    public static void setMsgServerDataCache(Context context, String v) {
        putString(context, "msg_server_data_cache", v);
    }

    public static String getMsgServerDataCache(Context context) {
        // Unlike the token getters, a missing cache gives null, so callers must handle null here.
        return getPrefs(context).getString("msg_server_data_cache", null);
    }

    private static final String USER_ID = "userId";
    private static final String TOKEN = "token";
    private static final String TOKEN_EXPIRES_AT = "token_expires_at";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String REFRESH_TOKEN_EXPIRES_AT = "refresh_token_expires_at";
}
