/*
 * Thin static layer that routes user id and token reads and writes to UserPrefs2, giving
 * LoginManager one place to reach the stored login values.
 */
package unnamed;

import android.content.Context;

/**
 * 登录信息存储
 */
public class LoginStorage {
    public static void saveUserId(Context context, long pushId) {
        UserPrefs2.setUserId(context, pushId);
    }

    public static long getUserId(Context context) {
        return UserPrefs2.getUserId(context);
    }


    public static void saveToken(Context context, String token) {
        UserPrefs2.setToken(context, token);
    }

    public static String getToken(Context context) {
        return UserPrefs2.getToken(context);
    }
}
