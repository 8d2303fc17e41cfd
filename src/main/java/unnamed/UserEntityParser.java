/*
 * Turns the account JSON's data object into a MyUserEntity, returning null for null input.
 * screen_name and birthday are read with getString and getLong, so if either is missing or
 * mistyped a JSONException reaches the caller. The other fields use opt reads, which fall back to
 * an empty string or 0. Two fields are carried in slots named for something else: level holds
 * gender_editable_times, and verified is true only when experience_plan equals 1.
 * UserManager.saveUserEntity reads them back that way.
 */
package unnamed;

import com.renvozo.uue.app.common.user.entity.MyUserEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEntityParser extends UserJsonParser {

    public static MyUserEntity parseUserEntity(final JSONObject jsonData) throws JSONException {
        MyUserEntity userEntity = null;
        if (jsonData != null) {
            final long uid = JsonHelper.getLongField(jsonData, "uid");
            final String screenName = jsonData.getString("screen_name");
            final String avatarUrl = jsonData.optString("avatar_url");
            // optEnum and getDisplayName are inherited from UserJsonParser; Gender.Unknown is
            // passed as the fallback for this field.
            final int gender = optEnum(jsonData, "gender", Gender.Unknown).getValue();
            final int genderEditableTimes = jsonData.optInt("gender_editable_times");
            final long birthday = jsonData.getLong("birthday");
            final String arUrl = jsonData.optString("ar_url");
            final String longitude = jsonData.optString("longitude");
            final String latitude = jsonData.optString("latitude");
            final String address = jsonData.optString("location");
            final int experiencePlan = jsonData.optInt("experience_plan");

            userEntity = new MyUserEntity();
            userEntity.setUserId(uid);
            userEntity.setScreenName(screenName);
            userEntity.setAvatarUrl(avatarUrl);
            userEntity.setLevel(genderEditableTimes);
            userEntity.setGender(gender);
            userEntity.setBirthday(birthday);
            userEntity.setArUrl(arUrl);
            userEntity.setLongitude(longitude);
            userEntity.setLatitude(latitude);
            userEntity.setLocation(address);
            userEntity.setMobile(jsonData.optString("phone"));
            userEntity.setVerified(experiencePlan == 1);

            // Runs last because it reads from the entity filled above.
            userEntity.setDisplayName(getDisplayName(userEntity));
        }
        return userEntity;
    }
}
