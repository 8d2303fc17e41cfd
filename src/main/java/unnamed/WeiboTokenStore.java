/*
 * Keeps the Weibo login state and cached user profile in one preferences file, mostly through
 * MultiProcessSharedPreferences, and turns stored profile JSON into WeiboUserInfo. saveToken and
 * saveUserInfo write the entries; readAccessToken, readUid, readOauthToken and readUserInfo read
 * them back, with empty strings, zero or null when nothing was saved. Each write ends in a
 * synchronous commit, so a value is stored before the method returns. clearToken wipes the whole
 * file, after which isUserInfoExpired reports expired once the elapsed time passes maxAge.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.whee.common.multiproc.sp.MultiProcessSharedPreferences;

import org.json.JSONObject;

/**
 * Weibo token and user info helpers
 */
public class WeiboTokenStore {
    /**
     * Every method here reads or writes this one file.
     */
    private static final String PREFERENCE_NAME = "com_weibo_sdk_android";

    public static void saveToken(Context context, AccessToken token, String uid) {
        // A null context or token makes this a silent no-op, leaving any earlier values in place.
        if (context == null || token == null) {
            return;
        }

        var editor = MultiProcessSharedPreferences.getSharedPreferences(context, PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("uid", uid);
        editor.putString("access_token", token.getToken());
        editor.putString("refresh_token", token.getRefreshToken());
        editor.putLong("expires_in", token.getExpiresTime());
        editor.commit();
    }

    public static String readAccessToken(Context context) {
        var pref = MultiProcessSharedPreferences.getSharedPreferences(context, PREFERENCE_NAME, Context.MODE_PRIVATE);
        // The log line records only whether a token is stored, never the token itself.
        FileLogger.debug("readToken: pref:" + (pref.getString("access_token", "").isEmpty() ? "empty" : "present"));
        return pref.getString("access_token", "");
    }

    public static AccessToken readOauthToken(Context context) {
        if (context == null) {
            return null;
        }

        var token = new AccessToken();
        // Reads through the plain Context preferences rather than MultiProcessSharedPreferences;
        // with nothing saved the token gets "", "" and 0, and for a non-null context the result is
        // never null.
        var pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        token.setToken(pref.getString("access_token", ""));
        token.setRefreshToken(pref.getString("refresh_token", ""));
        token.setExpiresTime(pref.getLong("expires_in", 0L));
        return token;
    }

    public static void clearToken(Context context) {
        if (context == null) {
            return;
        }

        var editor = MultiProcessSharedPreferences.getSharedPreferences(context, PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        // clear removes every key in the file, including uid, userName, user_info and
        // USERINFO_UPDATE_TIME, so readUserInfo returns null afterwards.
        editor.clear();
        editor.commit();
    }

    public static boolean isSessionValid(Context context) {
        if (context == null) {
            return false;
        }
        return readOauthToken(context).isSessionValid();
    }

    public static void saveUserName(Context context, String userName) {
        var editor = MultiProcessSharedPreferences.getSharedPreferences(context, PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("userName", userName);
        editor.commit();
    }

    public static WeiboUserInfo readUserInfo(Context context) {
        var pref = MultiProcessSharedPreferences.getSharedPreferences(context, PREFERENCE_NAME, Context.MODE_PRIVATE);
        String json = pref.getString("user_info", null);
        return parseUserInfo(json);
    }

    public static boolean saveUserInfo(Context context, String json) {
        var editor = MultiProcessSharedPreferences.getSharedPreferences(context, PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("user_info", json);
        // The timestamp that isUserInfoExpired compares against is written in the same commit as
        // the JSON, so the two stay in step.
        editor.putLong("USERINFO_UPDATE_TIME", System.currentTimeMillis());
        return editor.commit();
    }

    public static String readUid(Context context) {
        return MultiProcessSharedPreferences.getSharedPreferences(context, PREFERENCE_NAME, Context.MODE_PRIVATE).getString("uid", "");
    }

    /**
     * Returns true when the stored user info is older than maxAge seconds.
     * A timestamp in the future is reset to now and counts as expired.
     */
    public static boolean isUserInfoExpired(Context context, long maxAge) {
        // Example: maxAge 3600 allows 3,600,000 ms; info saved 600,000 ms ago gives false, and a
        // missing time of 0 makes the gap the whole epoch time, so true.
        boolean expired = true;
        var pref = MultiProcessSharedPreferences.getSharedPreferences(context, PREFERENCE_NAME, Context.MODE_PRIVATE);
        long updateTime = pref.getLong("USERINFO_UPDATE_TIME", 0L);
        long now = System.currentTimeMillis();
        if (now - updateTime < 0L) {
            pref.edit().putLong("USERINFO_UPDATE_TIME", System.currentTimeMillis()).commit();
        } else if (now - updateTime <= (maxAge * 1000L)) {
            expired = false;
        }
        return expired;
    }

    public static WeiboUserInfo parseUserInfo(String content) {
        WeiboUserInfo userInfo = null;
        if (!TextUtils.isEmpty(content)) {
            userInfo = new WeiboUserInfo();

            try {
                var json = new JSONObject(content);
                userInfo.screenName = json.optString("screen_name");
                // Any gender other than exactly "m", including a missing field, maps to "2".
                userInfo.gender = json.optString("gender").equals("m") ? "1" : "2";
                userInfo.profileImageUrl = json.optString("profile_image_url");
                userInfo.profileUrl = json.optString("profile_url");
                userInfo.rawJson = content;
                // A missing or non-numeric province (and likewise city) becomes ""; a value of 11
                // becomes "11".
                int provinceId = json.optInt("province", -1);
                userInfo.province = provinceId == -1 ? "" : provinceId + "";
                int cityId = json.optInt("city", -1);
                userInfo.city = cityId == -1 ? "" : cityId + "";
                FileLogger.debug("weibo province:" + userInfo.province + " city:" + userInfo.city);
            } catch (Exception ex) {
                // Any parse failure discards the partly filled object, so callers get null for
                // both bad JSON and no JSON.
                userInfo = null;
                FileLogger.error(ex.toString(), ex);
            }
        }
        return userInfo;
    }
}
