/*
 * Builds small JSON strings: a user's nick_name and avatar from either a UserEntity (its nickname
 * and peer key) or a UserInfo, and a duration value.
 */
package unnamed;

import com.prirara.msg.db.entity.UserEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraJsonBuilder {

	/**
	 * A null input gives null, not an empty object; a JSONException is printed and the object
	 * built so far is returned.
	 */
	public static String buildUserJson(UserEntity user) {
		if (user == null) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("nick_name", user.getNickname());
			jsonObject.put("avatar", user.getPeerKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildUserJsonFromInfo(UserInfo userInfo) {
		if (userInfo == null) {
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("nick_name", userInfo.screenName);
			jsonObject.put("avatar", userInfo.avatar);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	public static String buildDurationJson(long duration) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("duration", duration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

}
