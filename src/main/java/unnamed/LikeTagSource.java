/*
 * Declares a source of like tags for a user that delivers results asynchronously through Callback,
 * as a list plus a total count.
 */
package unnamed;

import com.prirara.msg.db.entity.UserEntity;

import java.util.List;

public interface LikeTagSource {

    interface Callback<T> {
        void onError(String msg);

        void onSuccess(List<T> tags, int total);
    }

    UserEntity getUser();

    void load(String accessToken, long userId, Callback<LikeTag> callback);

}
