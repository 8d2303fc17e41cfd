package unnamed;

import android.content.SharedPreferences;

/**
 * The signed-in user's profile and settings, in the multi-process "user_info" preferences so
 * every process reads the same user.
 */
public class UserPrefs {

    private static SharedPreferences prefs() {
        return PreferencesFactory.getPreferences(ForegroundTracker.getInstance().getContext(), "user_info", true);
    }

    public static void setUserId(long value) {
        prefs().edit().putLong("user_id", value).apply();
    }

    public static long getUserId() {
        return prefs().getLong("user_id", -1L);
    }

    public static void setScreenName(String value) {
        prefs().edit().putString("screen_name", value).apply();
    }

    public static String getScreenName() {
        return prefs().getString("screen_name", null);
    }

    public static void setAvatarUrl(String value) {
        prefs().edit().putString("avatar_url", value).apply();
    }

    public static String getAvatarUrl() {
        return prefs().getString("avatar_url", null);
    }

    public static void setArUrl(String value) {
        prefs().edit().putString("ar_url", value).apply();
    }

    public static String getArUrl() {
        return prefs().getString("ar_url", null);
    }

    public static void setLocation(String value) {
        prefs().edit().putString("location", value).apply();
    }

    public static String getLocation() {
        return prefs().getString("location", null);
    }

    public static void setGender(int value) {
        prefs().edit().putInt("gender", value).apply();
    }

    public static int getGender() {
        return prefs().getInt("gender", 0);
    }

    public static void setBirthday(long value) {
        prefs().edit().putLong("birthday", value).apply();
    }

    public static long getBirthday() {
        return prefs().getLong("birthday", 0L);
    }

    public static void setGenderEditableTimes(int value) {
        prefs().edit().putInt("gender_editable_times", value).apply();
    }

    public static int getGenderEditableTimes() {
        return prefs().getInt("gender_editable_times", 0);
    }

    public static void setLongitude(String value) {
        prefs().edit().putString("longitude", value).apply();
    }

    public static String getLongitude() {
        return prefs().getString("longitude", null);
    }

    public static void setLatitude(String value) {
        prefs().edit().putString("latitude", value).apply();
    }

    public static String getLatitude() {
        return prefs().getString("latitude", null);
    }

    public static void setAddress(String value) {
        prefs().edit().putString("address", value).apply();
    }

    public static String getAddress() {
        return prefs().getString("address", null);
    }

    public static void setMessageVoice(boolean on) {
        prefs().edit().putBoolean("message_voice", on).apply();
    }

    /**
     * On until the user or the server turns it off.
     */
    public static boolean isMessageVoice() {
        return prefs().getBoolean("message_voice", true);
    }

    public static void setMessageVibration(boolean on) {
        prefs().edit().putBoolean("message_vibration", on).apply();
    }

    /**
     * On until the user or the server turns it off.
     */
    public static boolean isMessageVibration() {
        return prefs().getBoolean("message_vibration", true);
    }

    public static void setVideoInviteVoice(boolean on) {
        prefs().edit().putBoolean("video_invite_voice", on).apply();
    }

    /**
     * On until the user or the server turns it off.
     */
    public static boolean isVideoInviteVoice() {
        return prefs().getBoolean("video_invite_voice", true);
    }
}
