/*
 * Keeps the signed-in user's profile, tokens and notification settings, and talks to the account
 * API. A lazily created singleton holds the cached user id, an optional Context and the parsed
 * avatar cache. Profile fields live in UserPrefs and tokens in LoginManager2, so most getters and
 * setters just delegate. Static request methods build an Access-Token header plus form params for
 * ApiClient. When error_code is 0, their success handlers write the data object back through
 * saveUserEntity or applySettings. getInstance must have run once before any static request,
 * because the constructor sets the endpoint URLs.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.uue.app.common.user.entity.MyUserEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class of user info utilities.
 *
 * This class is responsible for storage and sync of user info.
 * Sync of user information should be controlled by this class.
 */
public class UserManager {

    private static UserManager instance;

    /**
     * -1 means not yet read from UserPrefs; it is also the signed-out value that clearUserData
     * writes.
     */
    private long userId = -1;
    /**
     * Only used by clearUserData to kill the core process; it stays null until setContext is
     * called.
     */
    private Context context;
    /**
     * Held only in memory, not in UserPrefs; clearUserData sets it to true.
     */
    private boolean enabled;

    /**
     * Double-checked creation; the first call also fills the static URL fields through the
     * constructor.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private UserManager() {
        initUrls();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Static but filled by the constructor, which runs once, so they stay null until getInstance
     * has been called.
     */
    private static String accountInfoUrl;
    private static String accountCreateUrl;
    private static String accountUpdateUrl;
    private static String settingUrl;
    private static String updateSettingUrl;
    private static String feedbackUrl;

    /**
     * The host is read once here, so a later change to AppConfig2's host does not reach these
     * URLs.
     */
    private void initUrls() {
        String hostPrefix = AppConfig2.getApiHost();
        accountInfoUrl = hostPrefix + "/v1/account/info.json";
        accountCreateUrl = hostPrefix + "/v1/account/create.json";
        accountUpdateUrl = hostPrefix + "/v1/account/update.json";
        feedbackUrl = hostPrefix + "/v1/feedback/create.json";
        settingUrl = hostPrefix + "/v1/account/setting.json";
        updateSettingUrl = hostPrefix + "/v1/account/update_setting.json";
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * LoginManager judges validity from the user id and token together, whereas hasAccessToken
     * only checks that the token string is non-empty.
     */
    public boolean isLoggedIn() {
        return LoginManager.isLoginInfoValid(getUserId(), getAccessToken());
    }

    public boolean hasAccessToken() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * LoginManager2 owns the tokens, so the token setters and getAccessToken go straight through
     * it; clearUserData passes null here to drop the token.
     */
    public void setAccessToken(final String accessToken) {
        LoginManager2.getInstance().setLoginToken(accessToken);
    }

    public String getAccessToken() {
        return LoginManager2.getInstance().getLoginToken();
    }

    public void setExpireTime(long expireTime) {
        LoginManager2.getInstance().setExpireTime(expireTime);
    }

    public void setRefreshToken(String refreshToken) {
        LoginManager2.getInstance().setRefreshToken(refreshToken);
    }

    public void setTokenIssueTime(long issueTime) {
        LoginManager2.getInstance().setLastLoginTime(issueTime);
    }

    /**
     * Builds a fresh entity from stored values on each call, so edits to it are not stored until
     * it is passed to saveUserEntity. Nickname and screen name both come from the stored screen
     * name, and location and address both come from the stored address.
     */
    public MyUserEntity getUserEntity() {
        MyUserEntity entity = new MyUserEntity();
        entity.setUserId(getUserId());
        entity.setNickname(getScreenName());
        entity.setScreenName(getScreenName());
        entity.setAvatarUrl(getLocation());
        entity.setGender(getGender());
        entity.setBirthday(getBirthday());
        entity.setArUrl(getArUrl());
        entity.setLongitude(getLongitude());
        entity.setLatitude(getLatitude());
        entity.setLocation(getAddress());
        entity.setAddress(getAddress());
        return entity;
    }

    /**
     * Each field goes to UserPrefs, and the experience-plan flag goes to
     * AccountExperiencePlanSettings. The entity's level carries the gender-editable count and
     * isVerified carries the experience-plan flag, which is how UserEntityParser fills them.
     * Here the avatar url is the avatar config's (the account's ar url), which the avatar's
     * readers load and download by; the location is the head photo's (the account's avatar url)
     * and the address the account's location, as getUserEntity reads them back.
     */
    public void saveUserEntity(MyUserEntity userEntity) {
        setScreenName(userEntity.getScreenName());
        setUserId(userEntity.getUserId());
        setAvatarUrl(userEntity.getArUrl());
        setArUrl(userEntity.getArUrl());
        setGender(userEntity.getGender());
        setGenderEditableTimes(userEntity.getLevel());
        setBirthday(userEntity.getBirthday());
        setLocation(userEntity.getAvatarUrl());
        setLongitude(userEntity.getLongitude());
        setLatitude(userEntity.getLatitude());
        setAddress(userEntity.getLocation());
        applyBooleanSetting(userEntity.isVerified());
    }

    /**
     * Stores the experience-plan flag in AccountExperiencePlanSettings rather than UserPrefs.
     */
    private void applyBooleanSetting(boolean accepted) {
        AccountExperiencePlanSettings.setExperiencePlanAccepted(accepted);
    }

    private void setGenderEditableTimes(int times) {
        UserPrefs.setGenderEditableTimes(times);
    }

    public int getGenderEditableTimes() {
        return UserPrefs.getGenderEditableTimes();
    }

    /**
     * Caches the stored id in the field after the first read; while the stored id is also -1, the
     * read repeats on every call.
     */
    public long getUserId() {
        if (userId == -1) {
            userId = UserPrefs.getUserId();
        }
        return userId;
    }

    /**
     * Updates the field and UserPrefs together so that getUserId never returns a stale cached id.
     */
    public void setUserId(long userId) {
        this.userId = userId;
        UserPrefs.setUserId(userId);
    }

    public String getScreenName() {
        return UserPrefs.getScreenName();
    }

    public void setScreenName(String screenName) {
        UserPrefs.setScreenName(screenName);
    }

    public void setAvatarUrl(String avatarUrl) {
        UserPrefs.setAvatarUrl(avatarUrl);
    }

    public String getArUrl() {
        return UserPrefs.getArUrl();
    }

    public void setArUrl(String arUrl) {
        UserPrefs.setArUrl(arUrl);
    }

    public String getLocation() {
        return UserPrefs.getLocation();
    }

    public void setGender(int gender) {
        UserPrefs.setGender(gender);
    }

    public int getGender() {
        return UserPrefs.getGender();
    }

    public void setBirthday(long birthday) {
        UserPrefs.setBirthday(birthday);
    }

    public long getBirthday() {
        return UserPrefs.getBirthday();
    }

    public void setLocation(final String location) {
        UserPrefs.setLocation(location);
    }

    public String getAvatarUrl() {
        return UserPrefs.getAvatarUrl();
    }

    // Last parsed avatar definition together with the key it was loaded for
    private AbstractMap.SimpleEntry<String, UAvatarEntity> avatarCache;

    /**
     * The cache is matched on language only, not on userid, so the cached entry is returned for
     * any user until cacheAvatar or clearUserData replaces it. On a miss, the config text is read
     * and parsed, and the cache is replaced only when parsing succeeds.
     */
    public UAvatarEntity loadAvatar(long userid, String language) {
        UAvatarEntity avatar = null;

        if (avatarCache == null || !avatarCache.getKey().equals(language)) {
            String def = AvatarPathUtils.readConfig(userid, language);
            if (def != null) {
                try {
                    avatar = UAvatarJson.fromJson(def);
                    avatarCache = new AbstractMap.SimpleEntry<String, UAvatarEntity>(language, avatar);
                } catch (JSONException ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        return avatarCache != null ? avatarCache.getValue() : avatar;
    }

    /**
     * Overwrites the cache directly, so the next loadAvatar with this language returns the given
     * entity without reading the config.
     */
    public void cacheAvatar(String language, UAvatarEntity entity) {
        avatarCache = new AbstractMap.SimpleEntry<String, UAvatarEntity>(language, entity);
    }

    private void clearAvatarCache() {
        avatarCache = null;
    }

    public void setLongitude(String longitude) {
        UserPrefs.setLongitude(longitude);
    }

    public String getLongitude() {
        return UserPrefs.getLongitude();
    }

    public void setLatitude(String latitude) {
        UserPrefs.setLatitude(latitude);
    }

    public String getLatitude() {
        return UserPrefs.getLatitude();
    }

    public void setAddress(String address) {
        UserPrefs.setAddress(address);
    }

    public String getAddress() {
        return UserPrefs.getAddress();
    }

    public void setMessageVoice(boolean isOn) {
        UserPrefs.setMessageVoice(isOn);
    }

    public boolean isMessageVoice() {
        return UserPrefs.isMessageVoice();
    }

    public void setMessageVibration(boolean isOn) {
        UserPrefs.setMessageVibration(isOn);
    }

    public boolean isMessageVibration() {
        return UserPrefs.isMessageVibration();
    }

    public void setVideoInviteVoice(boolean isOn) {
        UserPrefs.setVideoInviteVoice(isOn);
    }

    public boolean isVideoInviteVoice() {
        return UserPrefs.isVideoInviteVoice();
    }

    /**
     * saveTokens and updateTokens both hand the three values to LoginManager2, through login2 and
     * autoLogin2 respectively.
     */
    public void saveTokens(String accessToken, long expireTime, String refreshToken) {
        LoginManager2.getInstance().login2(accessToken, expireTime, refreshToken);
    }

    public void updateTokens(String accessToken, long expireTime, String refreshToken) {
        LoginManager2.getInstance().autoLogin2(accessToken, expireTime, refreshToken);
    }

    /**
     * Ends the LoginManager2 session first, then wipes the local data.
     */
    public void logout() {
        LoginManager2.getInstance().logOut();
        clearUserData();
    }

    /**
     * Resets to the signed-out values: token null, user id -1, text fields null, gender-editable
     * count 0, gender Unknown and birthday -1. After this, getUserId rereads the id from prefs,
     * and updateAccount treats the -1 birthday as unset. The avatar cache is dropped so the next
     * loadAvatar reads from storage. The core process is killed only when a Context was given
     * through setContext.
     */
    public void clearUserData() {
        FileLogger.debugWithTrace("UserManager", "clearUserData");

        MTAccount.f();

        clearAvatarCache();
        setAccessToken((String) null);
        setUserId(-1);
        setScreenName(null);
        setAvatarUrl(null);
        setArUrl(null);
        setLocation(null);
        setGenderEditableTimes(0);
        setGender(Gender.Unknown.getValue());
        setBirthday(-1);
        setEnabled(true);

        if (context != null) {
            CoreProcessKiller.killCoreProcess(context);
        }
    }

    /**
     * Fetches the account and, on error_code 0, saves it locally. A non-zero code, a missing data
     * object, a missing screen_name or birthday, or a network error is only printed, and the
     * stored user is left as it was.
     */
    public static void fetchUserInfo(final String accessToken) {
        requestAccountInfo(accessToken, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String jsonDoc) {
                try {
                    JSONObject json = new JSONObject(jsonDoc);
                    int code = json.getInt("error_code");
                    if (code == 0) {
                        MyUserEntity userEntity = UserEntityParser.parseUserEntity(json.getJSONObject("data"));
                        UserManager.getInstance().saveUserEntity(userEntity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * A GET with the token header and no parameters; the raw response text is passed to the
     * callbacks unparsed.
     */
    public static void requestAccountInfo(String accessToken,
                                          final SuccessCallback<String> successCallback,
                                          final ErrorCallback errorCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        ApiClient.getInstance().get(accountInfoUrl, headers, params, successCallback, errorCallback);
    }

    /**
     * Every parameter is put even when it is null or empty, unlike in updateAccount; gender and
     * experiencePlan pass through as the strings given, and birthday is sent as decimal text.
     */
    public static void createAccount(String accessToken, String screenName, long birthday,
                                     String gender, String arUrl, String avatarUrl, String experiencePlan,
                                     final SuccessCallback<String> successCallback, final ErrorCallback errorCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        params.put("screen_name", screenName);
        params.put("gender", gender);
        params.put("birthday", String.valueOf(birthday));
        params.put("ar_url", arUrl);
        params.put("avatar_url", avatarUrl);
        params.put("experience_plan", experiencePlan);

        ApiClient.getInstance().post(accountCreateUrl, headers, params, successCallback, errorCallback);
    }

    /**
     * Sends only the fields the caller set: empty strings are dropped, and a birthday of 0 or -1
     * counts as unset. So passing -1, the cleared value, leaves the server's birthday alone. On
     * success, the returned account is saved both here and in ContactManager before the callback
     * runs. onError receives the server's msg for a non-zero code, and null for a parse or network
     * failure.
     */
    public static void updateAccount(String accessToken, String screenName,
                                     String gender, String avatarUrl, String arUrl, long birthday,
                                     final ResultCallback<MyUserEntity> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(screenName)) {
            params.put("screen_name", screenName);
        }
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            params.put("avatar_url", avatarUrl);
        }
        if (!TextUtils.isEmpty(arUrl)) {
            params.put("ar_url", arUrl);
        }
        if (birthday != 0 && birthday != -1) {
            params.put("birthday", String.valueOf(birthday));
        }
        ApiClient.getInstance().post(accountUpdateUrl, headers, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String jsonDoc) {
                try {
                    JSONObject json = new JSONObject(jsonDoc);
                    int code = json.getInt("error_code");
                    if (code == 0) {
                        MyUserEntity userEntity = UserEntityParser.parseUserEntity(json.getJSONObject("data"));
                        UserManager.getInstance().saveUserEntity(userEntity);
                        ContactManager.getInstance().saveUser(userEntity);
                        callback.onSuccess(userEntity);
                    } else {
                        callback.onError(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(null);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                callback.onError(null);
            }
        });
    }

    /**
     * The settings endpoint takes all three flags together, so this sends the new voice value plus
     * the stored vibration and invite values, each as "1" or "0". On success, the server's data is
     * written back through applySettings before the callback receives isOn, so the stored flags
     * follow the server's reply.
     */
    public static void updateMessageVoiceSetting(String accessToken, final boolean isOn, final ResultCallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        params.put("message_voice", String.valueOf(isOn ? 1 : 0));
        params.put("message_vibration", String.valueOf(getInstance().isMessageVibration() ? 1 : 0));
        params.put("video_invite_voice", String.valueOf(getInstance().isVideoInviteVoice() ? 1 : 0));
        ApiClient.getInstance().post(updateSettingUrl, headers, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String jsonDoc) {
                try {
                    JSONObject json = new JSONObject(jsonDoc);
                    int code = json.getInt("error_code");
                    if (code == 0) {
                        UserManager.applySettings(json.getJSONObject("data"));
                        callback.onSuccess(isOn);
                    } else {
                        callback.onError(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(null);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                callback.onError(null);
            }
        });
    }

    /**
     * Same request shape as updateMessageVoiceSetting, here with the new vibration value and the
     * stored voice and invite values.
     */
    public static void updateMessageVibrationSetting(String accessToken, final boolean isOn, final ResultCallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        params.put("message_vibration", String.valueOf(isOn ? 1 : 0));
        params.put("message_voice", String.valueOf(getInstance().isMessageVoice() ? 1 : 0));
        params.put("video_invite_voice", String.valueOf(getInstance().isVideoInviteVoice() ? 1 : 0));
        ApiClient.getInstance().post(updateSettingUrl, headers, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String jsonDoc) {
                try {
                    JSONObject json = new JSONObject(jsonDoc);
                    int code = json.getInt("error_code");
                    if (code == 0) {
                        UserManager.applySettings(json.getJSONObject("data"));
                        callback.onSuccess(isOn);
                    } else {
                        callback.onError(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(null);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                callback.onError(null);
            }
        });
    }

    /**
     * Same again with the new video-invite value; the other two flags come from the stored
     * settings.
     */
    public static void updateVideoInviteSetting(String accessToken, final boolean isOn, final ResultCallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        params.put("video_invite_voice", String.valueOf(isOn ? 1 : 0));
        params.put("message_voice", String.valueOf(getInstance().isMessageVoice() ? 1 : 0));
        params.put("message_vibration", String.valueOf(getInstance().isMessageVibration() ? 1 : 0));
        ApiClient.getInstance().post(updateSettingUrl, headers, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String jsonDoc) {
                try {
                    JSONObject json = new JSONObject(jsonDoc);
                    int code = json.getInt("error_code");
                    if (code == 0) {
                        UserManager.applySettings(json.getJSONObject("data"));
                        callback.onSuccess(isOn);
                    } else {
                        callback.onError(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(null);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                callback.onError(null);
            }
        });
    }

    /**
     * 读取用户设置
     *
     * @param accessToken token
     */
    public static void fetchSettings(String accessToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        // Failures and non-zero codes are only printed; the stored settings stay unchanged.
        ApiClient.getInstance().get(settingUrl, headers, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String jsonDoc) {
                try {
                    JSONObject json = new JSONObject(jsonDoc);
                    int code = json.getInt("error_code");
                    if (code == 0) {
                        UserManager.applySettings(json.getJSONObject("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * A missing key defaults to 1, which means on; only the exact value 1 becomes true, so 0 and 2
     * both store false.
     */
    private static void applySettings(JSONObject data) {
        int messageVoice = data.optInt("message_voice", 1);
        int messageVibration = data.optInt("message_vibration", 1);
        int videoInviteVoice = data.optInt("video_invite_voice", 1);
        UserManager.getInstance().setMessageVoice(messageVoice == 1);
        UserManager.getInstance().setMessageVibration(messageVibration == 1);
        UserManager.getInstance().setVideoInviteVoice(videoInviteVoice == 1);
    }

    /**
     * content is always sent, while contact is added only when it is non-empty.
     */
    public static void submitFeedback(String accessToken, String content, String userContact,
                                      final SuccessCallback<String> successCallback, final ErrorCallback errorCallback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        if (!TextUtils.isEmpty(userContact)) {
            params.put("contact", userContact);
        }
        ApiClient.getInstance().post(feedbackUrl, headers, params, successCallback, errorCallback);
    }
}
