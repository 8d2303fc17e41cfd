package unnamed;

import com.prirara.msg.db.entity.UserEntity;

/**
 * The outcome of an avatar upload followed by the account update: the updated user, or why it
 * failed. Listeners take the failure as onFailure or as onError; callers report it as onError.
 */
public interface UploadCallback2 {

    void onSuccess(UserEntity userEntity);

    default void onFailure(String msg) {
    }

    default void onError(String msg) {
        onFailure(msg);
    }
}
