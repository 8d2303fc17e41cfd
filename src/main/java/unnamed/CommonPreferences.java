/*
 * Stores app-wide settings in one SharedPreferences file named "common_preference", reached
 * through the context that ForegroundTracker holds. Generic typed get and put helpers open that
 * file on every call, and the named accessors below wrap them with a fixed key and default. Each
 * named accessor passes false for the multi-process flag. Writes use apply, so later reads in this
 * process see the value at once while the disk write finishes in the background.
 */
package unnamed;

import android.content.SharedPreferences;

public class CommonPreferences {
    /**
     * The file name and the multi-process flag go to PreferencesFactory unchanged. Nothing is
     * cached here, so each helper looks the file up again.
     */
    protected static SharedPreferences getPreferences(boolean isMultiProcess) {
        return PreferencesFactory.getPreferences(ForegroundTracker.getInstance().getContext(), "common_preference", isMultiProcess);
    }

    public static void putString(boolean isMultiProcess, String key, String value) {
        SharedPreferences sp = getPreferences(isMultiProcess);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply returns without waiting for the disk write and reports no failure. commit would
        // block and return a success flag.
        editor.apply();
    }

    public static String getString(boolean isMultiProcess, String key, String defValue) {
        SharedPreferences sp = getPreferences(isMultiProcess);
        return sp.getString(key, defValue);
    }

    public static void putBoolean(boolean isMultiProcess, String key, boolean value) {
        SharedPreferences sp = getPreferences(isMultiProcess);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(boolean isMultiProcess, String key, boolean defValue) {
        SharedPreferences sp = getPreferences(isMultiProcess);
        return sp.getBoolean(key, defValue);
    }

    public static float getFloat(boolean multiProcess, String key, float defValue) {
        SharedPreferences sp = getPreferences(multiProcess);
        return sp.getFloat(key, defValue);
    }

    public static void putFloat(boolean multiProcess, String key, float value) {
        SharedPreferences sp = getPreferences(multiProcess);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void putLong(boolean multiProcess, String key, long value) {
        SharedPreferences sp = getPreferences(multiProcess);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(boolean multiProcess, String key, long defValue) {
        SharedPreferences sp = getPreferences(multiProcess);
        return sp.getLong(key, defValue);
    }

    public static void setPermissionGuideConfig(String config) {
        putString(false, "permission_guide_config", config);
    }

    public static String getPermissionGuideConfig(String defaultConfig) {
        return getString(false, "permission_guide_config", defaultConfig);
    }

    // 更新相关
    public static void setUpdateFoundNewVersion(boolean found) {
        putBoolean(false, "update_found_new_version", found);
    }

    public static boolean isUpdateFoundNewVersion() {
        // Reads false until setUpdateFoundNewVersion has stored a value.
        return getBoolean(false, "update_found_new_version", false);
    }

    public static void setUpdateLastCheckTime(long checkTime) {
        putLong(false, "update_last_check_time", checkTime);
    }

    public static long getUpdateLastCheckTime() {
        // 0L means no check time was ever stored. The unit is whatever the caller passed to
        // setUpdateLastCheckTime.
        return getLong(false, "update_last_check_time", 0L);
    }

    /**
     * 缓存随机视频通话话题列表
     */
    public static String getRandomCallVideoTopicList(){
        // Returns an empty string, never null, when no list was cached.
        return getString(false, "random_call_video_topic_list", "");
    }

    public static void setRandomCallVideoTopicList(String topicList){
        putString(false, "random_call_video_topic_list", topicList);
    }

    public static float getLocationLongitude() {
        // Defaults to 0.0f when unset, so an unset longitude cannot be told apart from a stored
        // 0.0. The same holds for latitude below.
        return getFloat(false, "location_longitude_value", 0.0f);
    }

    public static void setLocationLongitude(float longitude) {
        putFloat(false, "location_longitude_value", longitude);
    }

    public static float getLocationLatitude() {
        return getFloat(false, "location_latitude_value", 0.0f);
    }

    public static void setLocationLatitude(float latitude) {
        putFloat(false, "location_latitude_value", latitude);
    }

    public static String getLocationCity() {
        // Empty string when no city was stored.
        return getString(false, "location_city_value", "");
    }

    public static void setLocationCity(String city) {
        putString(false, "location_city_value", city);
    }

    public static void setShowGuideVideo(boolean show) {
        putBoolean(false, "show_guide_video", show);
    }

    public static boolean isShowGuideVideo() {
        // Defaults to true, so the guide video counts as to-be-shown until false is stored.
        return getBoolean(false, "show_guide_video", true);
    }

    public static void setUnityBuildVersion(long unityBuildVersion){
        putLong(false, "unity_build_version", unityBuildVersion);
    }

    public static long getUnityBuildVersion(){
        // -1L is returned when no build version has been stored.
        return getLong(false, "unity_build_version", -1L);
    }
}
