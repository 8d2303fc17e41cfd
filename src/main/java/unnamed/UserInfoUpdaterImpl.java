package unnamed;

import com.renvozo.uue.app.common.user.entity.MyUserEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes every field to UserManager.createAccount and reads its JSON reply. An error_code of 0
 * with a parsable data object yields a MyUserEntity, which is saved in UserManager before
 * callback.onSuccess, so the callback already sees the new user. Any other outcome ends in
 * callback.onError.
 */
public class UserInfoUpdaterImpl implements UserInfoUpdater {

    @Override
    public void updateUserInfo(String accessToken, String nickname, long birthday, String avatarUrl,
                               String avatarMetadata, String signature, String gender,
                               final ResultCallback<MyUserEntity> callback) {

        UserManager.createAccount(accessToken, nickname, birthday, avatarUrl, avatarMetadata, signature,  gender,
                new SuccessCallback<String>() {
                    @Override
                    public void onSuccess(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws when error_code is missing or not a number, and the
                            // catch below reports that as onError(null).
                            int errorCode = jsonObject.getInt("error_code");
                            if (errorCode == 0) {
                                MyUserEntity entity = UserEntityParser.parseUserEntity(jsonObject.getJSONObject("data"));
                                if (entity != null) {
                                    UserManager.getInstance().saveUserEntity(entity);
                                    callback.onSuccess(entity);
                                } else {
                                    callback.onError(null);
                                }
                            } else {
                                callback.onError(jsonObject.optString("msg"));
                            }
                        } catch (JSONException jse) {
                            callback.onError(null);
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(Exception e) {
                        // Transport failures also report null, so the callback cannot tell them
                        // from parse failures; only a nonzero error_code supplies a message.
                        callback.onError(null);
                    }
                });
    }
}
