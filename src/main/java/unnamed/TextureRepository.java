/*
 * Declares the texture data operations an avatar modeling screen calls: loading categories locally
 * or from the server, refreshing stored categories, caching sticker textures and merging them into
 * an avatar, and uploading the avatar. Results return asynchronously through the nested callback
 * types.
 */
package unnamed;

import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.util.List;

public interface TextureRepository {
    void loadCategories(int fromCategoryId,
            TextureCallback<TextureCategoryEntity> callback);

    void refreshCategories(int fromCategoryId, List<TextureCategoryEntity> newCategories,
            TextureCallback<TextureCategoryEntity> callback, ItemsCallback<StickerTextureEntity> itemsCallback);

    void fillAvatarStickers(UAvatarEntity newEntity);

    void cacheSticker(StickerTextureEntity textureEntity);

    void removeCachedSticker(String stickerId);

    void loadCategoryTextures(String userId, String sex,
            int pageIndex,
            TextureCallback<TextureCategoryEntity> callback);

    void loadUAvatarCategories(String sex, String userId, int type, List<Integer> itemIds, List<TextureCategoryEntity> categories,
            TextureCallback<TextureCategoryEntity> callback, ItemsCallback<StickerTextureEntity> itemsCallback);

    void uploadAvatar(String svg, String json, UploadCallback2 callback);

    void cacheStickers(List<StickerEntity> sticker);

    /**
     * onSuccess carries the resulting list, and onError carries a message that may be null.
     */
    interface TextureCallback<T> {
        void onSuccess(List<T> items);

        void onError(String error);
    }

    /**
     * Reports a list of items, such as sticker entries whose files were removed; it has no error
     * path.
     */
    interface ItemsCallback<T> {
        void onSuccess(List<T> items);
    }

    /**
     * Implements both methods as no-ops, so a subclass overrides only what it needs.
     */
    abstract class SimpleTextureCallback<T> implements TextureCallback<T> {
        @Override
        public void onSuccess(List<T> items) {

        }

        @Override
        public void onError(String error) {

        }
    }

}
