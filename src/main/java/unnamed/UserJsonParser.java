package unnamed;

import com.prirara.msg.db.entity.UserEntity;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's "user" object into a UserEntity.
 */
public class UserJsonParser {

    /**
     * Fields as the server sends them: uid, screen_name, avatar_url, gender, birthday, ar_url,
     * location, longitude, latitude, phone (a phone-book match; "" when absent, as the contacts
     * search reads it). The initial (the nickname's pinyin) is filled last.
     */
    public static UserEntity parseUser(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        UserEntity user = new UserEntity();
        user.setUserId(JsonHelper.getLongField(json, "uid"));
        user.setNickname(json.optString("screen_name"));
        user.setPeerKey(json.optString("avatar_url"));
        user.setArAvatar(json.optString("ar_url"));
        user.setGender(optEnum(json, "gender", Gender.Unknown).getValue());
        user.setBirthday(json.optLong("birthday"));
        user.setLocation(json.optString("location"));
        user.setLongitude(json.optString("longitude"));
        user.setLatitude(json.optString("latitude"));
        user.setMobile(json.optString("phone"));
        user.setStatus(0);
        user.setInitial(getDisplayName(user));
        return user;
    }

    /**
     * The nickname spelled in upper-case pinyin, e.g. "张三" gives "ZHANGSAN" and "li" gives "LI";
     * the A–Z lists sort on it.
     */
    public static String getDisplayName(UserEntity user) {
        return PinyinUtils.toPinyin(user.getNickname());
    }

    /**
     * Gender as a code ("m", "f", "n") or a number (1, 2, 3); absent gives the fallback.
     */
    public static Gender optEnum(JSONObject json, String key, Gender fallback) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            return Gender.fromValue(((Number) value).intValue());
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            String text = (String) value;
            return Character.isDigit(text.charAt(0)) ? Gender.fromValue(Integer.parseInt(text)) : Gender.fromCode(text);
        }
        return fallback;
    }
}
