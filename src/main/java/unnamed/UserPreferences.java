/*
 * Stores settings per user in a SharedPreferences file whose name starts with the user id, so
 * accounts on one device keep separate values. Generic typed helpers take the multi-process flag
 * and the user id, open the file on each call, and write with apply. The named accessors fix the
 * key and the default. Camera type and the uavatar style and AR-list keys pass true for
 * multi-process, and every other accessor passes false.
 */
package unnamed;

import android.content.SharedPreferences;

public class UserPreferences {

    protected static SharedPreferences getPreferences(boolean isMultiProcess, long userId) {
        // The id is written in decimal in front of the suffix with no separator: userId 42 gives
        // "42user_preference", and userId -7 gives "-7user_preference".
        return PreferencesFactory.getPreferences(ForegroundTracker.getInstance().getContext(), String.valueOf(userId) + "user_preference", isMultiProcess);
    }

    public static String getString(boolean isMultiProcess, long userId, String key, String defValue) {
        SharedPreferences sp = getPreferences(isMultiProcess, userId);
        return sp.getString(key, defValue);
    }

    public static void putString(boolean isMultiProcess, long userId, String key, String value) {
        SharedPreferences sp = getPreferences(isMultiProcess, userId);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk later without reporting
        // errors.
        editor.apply();
    }

    public static boolean getBoolean(boolean isMultiProcess, long userId, String key, boolean defValue) {
        SharedPreferences sp = getPreferences(isMultiProcess, userId);
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(boolean isMultiProcess, long userId, String key, boolean value) {
        SharedPreferences sp = getPreferences(isMultiProcess, userId);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getInt(boolean isMultiProcess, long userId, String key, int defValue) {
        SharedPreferences sp = getPreferences(isMultiProcess, userId);
        return sp.getInt(key, defValue);
    }

    public static void putInt(boolean isMultiProcess, long userId, String key, int value) {
        SharedPreferences sp = getPreferences(isMultiProcess, userId);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static long getLong(boolean isMultiProcess, long userId, String key, long defValue) {
        SharedPreferences sp = getPreferences(isMultiProcess, userId);
        return sp.getLong(key, defValue);
    }

    public static void putLong(boolean isMultiProcess, long userId, String key, long value) {
        SharedPreferences sp = getPreferences(isMultiProcess, userId);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static int getCameraType(long userId) {
        // Read with multi-process true. Returns 1 when no camera type is stored, and this class
        // has no setter for camera_type.
        return getInt(true, userId, "camera_type", 1);
    }

    public static String getUavatarStyleFilename(long userId) {
        // Returns null, not an empty string, when no style file was stored.
        return getString(true, userId, "uavatar_style_filename", null);
    }

    public static void setUavatarStyleFilename(long userId, String styleFilename) {
        putString(true, userId, "uavatar_style_filename", styleFilename);
    }

    public static String getUavatarBaseArList(long userId) {
        // Read-only here, since this class has no setter for uavatar_base_ar_list. Returns null
        // when unset.
        return getString(true, userId, "uavatar_base_ar_list", null);
    }

    public static void setPhoneContactsGuide(long userId, boolean isPhoneContactsGuide) {
        putBoolean(false, userId, "phone_contacts_guide", isPhoneContactsGuide);
    }

    public static boolean isPhoneContactsGuide(long userId, boolean defaultValue) {
        // defaultValue is returned until setPhoneContactsGuide stores a value for this user.
        return getBoolean(false, userId, "phone_contacts_guide", defaultValue);
    }

    public static void setFeedbackContactInformation(long userId, String feedbackContactInformation) {
        putString(false, userId, "feedback_contact_information", feedbackContactInformation);
    }

    public static String getFeedbackContactInformation(long userId) {
        // Unlike the likes-tag getter below, this default is an empty string rather than null.
        return getString(false, userId, "feedback_contact_information", "");
    }

    public static void setLikesTagInfo(long userId, String likesTagInfo) {
        putString(false, userId, "likes_tag_info", likesTagInfo);
    }

    public static String getLikesTagInfo(long userId) {
        // Returns null when unset, so callers must null-check before parsing.
        return getString(false, userId, "likes_tag_info", null);
    }

    public static boolean isTakePhotoAudioTips(long userId, boolean defaultValue) {
        // The caller chooses the default, which applies until setTakePhotoAudioTips stores a value
        // for this user.
        return getBoolean(false, userId, "take_photo_audio_tips", defaultValue);
    }

    public static void setTakePhotoAudioTips(long userId, boolean isTakePhotoAudioTips) {
        putBoolean(false, userId, "take_photo_audio_tips", isTakePhotoAudioTips);
    }

    public static boolean isFlagShowThemeSelectGuide(long userId, boolean defaultValue) {
        return getBoolean(false, userId, "flag_show_theme_select_guide", defaultValue);
    }

    public static void setFlagShowThemeSelectGuide(long userId, boolean isFlagShowThemeSelectGuide) {
        putBoolean(false, userId, "flag_show_theme_select_guide", isFlagShowThemeSelectGuide);
    }

    public static void setUavatarUserHeadDir(long userId, String headDir) {
        putString(false, userId, "uavatar_user_head_dir", headDir);
    }

    public static String getUavatarUserHeadDir(long userId, String defaultDir) {
        // defaultDir is returned as given when no directory was stored for this user.
        return getString(false, userId, "uavatar_user_head_dir", defaultDir);
    }

    public static void setTakePhotoPermissionShowFlag(long userId, boolean showFlag) {
        putBoolean(false, userId, "take_photo_permission_show_flag", showFlag);

    }

    public static boolean isTakePhotoPermissionShowFlag(long userId, boolean defValue) {
        return getBoolean(false, userId, "take_photo_permission_show_flag", defValue);

    }

    public static void setVideoCallDebugFlag(long userId, boolean videoCallDebugFlag) {
        // Stored per user, so setting the debug flag for one account leaves other accounts' values
        // untouched.
        putBoolean(false, userId, "video_call_debug_flag", videoCallDebugFlag);

    }

    public static boolean isVideoCallDebugFlag(long userId, boolean defValue) {
        return getBoolean(false, userId, "video_call_debug_flag", defValue);

    }

    public static void setTimeLimitChatConfig(long userId, String config) {
        putString(false, userId, "time_limit_chat_config", config);

    }

    public static String getTimeLimitChatConfig(long userId) {
        // Empty string when no config was stored.
        return getString(false, userId, "time_limit_chat_config", "");
    }

    public static String getTimeLimitChatLastShowTipsTime(long userId, String defaultValue) {
        // The time is kept as a string and never parsed here. defaultValue comes back unchanged when nothing
        // is stored.
        return getString(false, userId, "time_limit_chat_last_show_tips_time", defaultValue);

    }

    public static void setTimeLimitChatLastShowTipsTime(long userId, String currentTime) {
        // currentTime is stored exactly as the caller formatted it, and the getter above hands the
        // same string back.
        putString(false, userId, "time_limit_chat_last_show_tips_time", currentTime);

    }
}
