package unnamed;

import android.content.Context;

import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;

/**
 * Loads a user's avatar: its config, its user data and the materials it names. AvatarDelegate is
 * what the screens hold; it hands the work to AvatarRepository.
 */
public interface AvatarService {

    default void syncAvatar(Context context, long id, String type, String version, String packageUrl,
                            String packageMd5, AvatarCallback listener) {
    }

    default void refreshAvatar(Context context, long id, String type, String version, String packageUrl,
                               String packageMd5, AvatarCallback listener) {
    }

    default String getAvatarPath(long gender, String avatarId) {
        return null;
    }

    default boolean isAvatarCached(long gender, String avatarId) {
        return false;
    }

    default UAvatarEntity getAvatarEntity(long gender, String avatarId) {
        return null;
    }

    default void prefetchAvatar(Context context, long userModelId, String modelId, String modelUrl,
                                String templateId, String templateUrl, AvatarCallback callback) {
    }

    default void downloadAvatar(Context context, long userModelId, String modelId, String modelUrl,
                                String templateId, String templateUrl, AvatarCallback callback) {
    }

    default boolean isConfigValid(long userModelId, String templateId) {
        return false;
    }

    default UAvatarEntity getEntity(long userModelId, String templateId) {
        return null;
    }

    default String getPackageUrl(long userModelId, String templateId) {
        return null;
    }

    /**
     * The outcome of a load. The loader reports through onFinish, onFailure, onError,
     * onIoError and onEmptyConfigUrl; each hands on to the outcome the screens listen for.
     */
    interface AvatarCallback {

        /**
         * Every material is in place; newAvatar is true when the config was downloaded now.
         */
        default void onFinish(boolean newAvatar) {
            onSuccess(newAvatar);
        }

        default void onSuccess(boolean newAvatar) {
            onLoaded(newAvatar);
        }

        default void onLoaded(boolean newAvatar) {
        }

        default void onAvatarReady() {
        }

        /**
         * A download or the config failed.
         */
        default void onFailure() {
            onLoadFailed();
        }

        default void onError() {
            onLoadFailed();
        }

        default void onLoadFailed() {
            onRebuildFailed();
        }

        default void onRebuildFailed() {
        }

        /**
         * The user-data package could not be unpacked.
         */
        default void onIoError() {
            onRetryCreate();
        }

        default void onRetryCreate() {
            onRebuildFailed();
        }

        default void onIncompatible() {
        }

        /**
         * The user has no avatar config.
         */
        default void onEmptyConfigUrl() {
            onNoUavatar();
        }

        default void onNoUavatar() {
            onNoAvatar();
        }

        default void onNoAvatar() {
        }
    }
}
