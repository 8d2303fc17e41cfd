/*
 * Declares the three asynchronous profile operations the presenter depends on, each returning its
 * result through a callback.
 */
package unnamed;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.common.user.entity.MyUserEntity;

public interface ProfileDataSource {

    void fetchCurrentUser(String accessToken, ResultCallback<UserEntity> callback);

    void fetchReceivedTags(String accessToken, long userId, ListCallback<LikeTag> callback);

    void updateBirthday(String accessToken, long birthday, ResultCallback<MyUserEntity> callback);
}
