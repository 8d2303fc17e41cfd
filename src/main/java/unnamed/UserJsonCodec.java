package unnamed;

import com.prirara.msg.db.entity.UserEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries a call's caller through the incoming-call notification: the user as the server's
 * "user" JSON (read back by {@link UserJsonParser}).
 */
public class UserJsonCodec {

    public static JSONObject toJson(UserEntity user) throws JSONException {
        if (user == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("uid", user.getUserId());
        json.put("screen_name", user.getNickname());
        json.put("avatar_url", user.getPeerKey());
        json.put("ar_url", user.getArAvatar());
        json.put("gender", user.getGender());
        json.put("birthday", user.getBirthday());
        json.put("location", user.getLocation());
        return json;
    }

    /** Null when the text is not a user. */
    public static UserEntity fromJsonString(String text) {
        try {
            return UserJsonParser.parseUser(new JSONObject(text));
        } catch (JSONException e) {
            FileLogger.error("UserJsonCodec", "not a user: " + text);
            return null;
        }
    }

    private UserJsonCodec() {
    }
}
