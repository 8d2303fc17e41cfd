package unnamed;

import com.renvozo.uue.app.common.user.entity.MyUserEntity;

/**
 * Contract for submitting profile fields with an access token, reporting a MyUserEntity or an
 * error message through the callback.
 */
public interface UserInfoUpdater {

    void updateUserInfo(String accessToken, String nickname, long birthday, String avatarUrl, String avatarMetadata,
                              String signature, String gender, final ResultCallback<MyUserEntity> callback);
}
