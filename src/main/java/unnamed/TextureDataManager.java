/*
 * Serves avatar texture categories and sticker textures from a per-user database, from the server
 * and from in-memory caches, and uploads the finished avatar. Local loads read categories and
 * their stickers from TextureDbHelper; server loads either mark parsed categories with a style by
 * comparing them with stored rows, or attach textures, delete files of replaced or dropped
 * stickers, and rewrite the rows for one type. The shared categories list is cleared and refilled
 * by the fill methods and handed to callbacks as it is. The stickerTextures map is filled by the
 * cache methods and consumed, then emptied, by fillAvatarStickers.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renvozo.uue.app.common.user.entity.MyUserEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextureDataManager implements TextureRepository {
    /**
     * Callbacks receive this list itself, so any reference they keep is cleared and refilled by
     * the next local load, refresh or category request.
     */
    private List<TextureCategoryEntity> categories = new ArrayList<>();

    /**
     * Keyed by texture key; cacheSticker uses getLocalDir as the key, which matches because
     * toStickerTexture copies the texture key into localDir.
     */
    private HashMap<String, StickerTextureEntity> stickerTextures = new HashMap<>();
    /**
     * Filled by cacheStickers under the same keys as stickerTextures and cleared alongside it
     * there.
     */
    private HashMap<String, StickerEntity> stickers = new HashMap<>();

    public TextureDataManager(Context context, long userId) {
        // Every TextureDbHelper call below relies on this database having been opened for the
        // given user.
        TextureDbHelper.getInstance().openDatabase(context, userId);
    }

    /**
     * loadCategories runs its work here, so its callback is invoked from the executor's task; a
     * subclass can override this to change where tasks run.
     */
    protected void postTask(ThreadPoolTaskExecutor.PriorityTask task) {
        ThreadPoolTaskExecutor.getInstance().execute(task);
    }

    @Override
    public void uploadAvatar(final String svg, String json, final UploadCallback2 callback) {
        // The upload and the account update are chained: only a successful upload reaches
        // updateAccount, while cancel and failure both pass the listener's json string to onError.
        UploadManager3.getInstance().uploadJson(svg, json, new AbstractUploadListener() {
            @Override
            public void onStart(String filePath) {
                FileLogger.info("HomepageDataManager", "onStart " + filePath);
            }

            @Override
            public void onProgress(String filePath, int progress) {
                FileLogger.info("HomepageDataManager", "onProgress " + filePath + ", " + progress);
            }

            @Override
            public void onSuccess(String filePath, String url) {
                FileLogger.info("HomepageDataManager", "onSuccess " + filePath + ", " + url);
                // The svg goes to the account update as the avatar argument and the uploaded url
                // as the uvatar argument, with a null nickname.
                updateAccount(svg, null, url, callback);
            }

            @Override
            public void onCancel(String filePath, String json) {
                FileLogger.info("HomepageDataManager", "onCancel " + filePath + ", " + json);
                callback.onError(json);
            }

            @Override
            public void onFailure(String filePath, String json) {
                FileLogger.info("HomepageDataManager", "onFailure " + filePath + ", " + json);
                callback.onError(json);
            }
        });
    }

    private void updateAccount(String avatar, String nickName, String uvatar, final UploadCallback2 callback) {
        UserManager.updateAccount(avatar, null, null, nickName, uvatar, 0L, new ResultCallback<MyUserEntity>() {
            @Override
            public void onSuccess(MyUserEntity entity) {
                // The returned user is saved in UserManager before the callback runs, so the
                // callback already sees the stored account.
                UserManager.getInstance().saveUserEntity(entity);

                callback.onSuccess(entity);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void loadCategories(final int pageIndex, final TextureCallback<TextureCategoryEntity> callback) {
        postTask(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                List<TextureCategoryEntity> categoryEntities = TextureDbHelper.getInstance()
                        .queryCategoriesByType(pageIndex);
                // If the query returns null, fillCategories returns early and the callback gets
                // the list from the previous load unchanged.
                fillCategories(pageIndex, categoryEntities);

                callback.onSuccess(categories);
            }
        });
    }

    /**
     * Rebuilds the shared list from a query result: null entries are skipped, and every category
     * that is added gets a non-null item list, empty when the sticker query returns null.
     */
    private void fillCategories(int fromType, List<TextureCategoryEntity> categoryEntities) {
        if (categoryEntities == null) {
            return;
        }

        categories.clear();
        for (int i = 0; i < categoryEntities.size(); i++) {
            TextureCategoryEntity category = categoryEntities.get(i);
            if (category == null) {
                continue;
            }

            ArrayList<StickerTextureEntity> textureEntities = (ArrayList<StickerTextureEntity>)
                    TextureDbHelper.getInstance().queryStickers(category.getCount(), fromType);
            if (textureEntities != null) {
                category.setItems(textureEntities);
            } else {
                category.setItems(new ArrayList<StickerTextureEntity>());
            }

            categories.add(category);
        }
    }

    @Override
    public void loadCategoryTextures(String userId, String sex, final int pageIndex,
            final TextureCallback<TextureCategoryEntity> callback) {
        UAvatarRequests.requestUAvatar(userId, sex, pageIndex,
                new SuccessCallback<String>() {
                    @Override
                    public void onSuccess(String jsonString) {
                        // pageIndex is used as the category type both when parsing and when
                        // comparing with stored rows.
                        parseCategories(pageIndex, jsonString, callback);

                    }
                },
                new ErrorCallback() {
                    @Override
                    public void onError(Exception error) {
                        callback.onError(null);
                    }
                });
    }

    private void parseCategories(int pageIndex, String jsonString,
            TextureCallback<TextureCategoryEntity> callback) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // A non-zero "error_code", a missing "data" object or unparseable JSON all end in
            // onError(null). Nothing is written to the database here.
            if (json.optInt("error_code") != 0) {
                callback.onError(null);
                return;
            }

            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson == null) {
                callback.onError(null);
                return;
            }

            List<TextureCategoryEntity> categoryList = ModelingJsonParser
                    .parseTextureCategories(dataJson, pageIndex, 2);
            List<TextureCategoryEntity> categoryEntities =
                    TextureDbHelper.getInstance()
                            .queryCategoriesByType(pageIndex);

            // Parsed categories are matched with stored ones by getCount: an unknown id gets style
            // 2000, a changed icon gets 3000, and otherwise the stored style is kept. With stored
            // id 5 (icon a, style 1000) and parsed ids 5 (icon b) and 7, id 5 gets 3000 and id 7
            // gets 2000.
            if (categoryEntities != null && categoryEntities.size() > 0) {
                int oldCategoryCount = categoryEntities.size();

                LongSparseArray<TextureCategoryEntity> oldCategoryMap = new
                        LongSparseArray<>(oldCategoryCount);
                for (int i = 0; i < oldCategoryCount; i++) {
                    final TextureCategoryEntity category = categoryEntities.get(i);
                    // The int id is widened to a long key; if two stored rows share an id, the
                    // later one wins.
                    oldCategoryMap.put(category.getCount(), category);
                }

                int newCategoryCount = categoryList.size();
                for (int i = 0; i < newCategoryCount; i++) {
                    final TextureCategoryEntity category = categoryList.get(i);
                    TextureCategoryEntity oldCategory = oldCategoryMap
                            .get(category.getCount());
                    if (oldCategory == null) {
                        category.setStyle(2000);
                    } else if (!ClickUtils.isEqual(category.getIconRes(),
                            oldCategory.getIconRes())) {
                        category.setStyle(3000);
                    } else {
                        category.setStyle(oldCategory.getStyle());
                    }

                }
            } else {
                // With no stored categories for this type, every parsed category gets style 3000.
                int newCategoryCount = categoryList.size();
                for (int i = 0; i < newCategoryCount; i++) {
                    final TextureCategoryEntity category = categoryList.get(i);
                    category.setStyle(3000);
                }
            }

            // The callback gets the freshly parsed list rather than the shared field, and the
            // database is left unchanged.
            callback.onSuccess(categoryList);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(null);
        }

    }

    @Override
    public void loadUAvatarCategories(String sex, String userId, final int type,
            final List<Integer> itemIds,
            final List<TextureCategoryEntity> categories,
            final TextureCallback<TextureCategoryEntity> callback,
            final ItemsCallback<StickerTextureEntity> itemsCallback) {
        UAvatarRequests.requestUAvatarInCategories(sex, userId, itemIds, type,
                new SuccessCallback<String>() {
                    @Override
                    public void onSuccess(String jsonString) {
                        try {
                            // Steps run in a fixed order: attach textures, mark locally present
                            // files, compare with stored stickers, then rewrite rows and rebuild
                            // the shared list from the database.
                            JSONObject json = new JSONObject(jsonString);
                            if (json.optInt("error_code") != 0) {
                                callback.onError(null);
                                return;
                            }

                            JSONObject dataJson = json.optJSONObject("data");
                            if (dataJson == null) {
                                callback.onError(null);
                                return;
                            }

                            ModelingJsonParser.attachStickerTextures(dataJson,
                                    categories);

                            final List<StickerTextureEntity>
                                    newStickerEntities = new ArrayList<>();
                            // A null category list counts as empty, so no textures are collected.
                            final int categoryCount =
                                    categories == null ? 0 : categories.size();
                            for (int i = 0; i < categoryCount; i++) {
                                TextureCategoryEntity categoryEntity =
                                        categories.get(i);
                                if (categoryEntity == null) {
                                    continue;
                                }

                                ArrayList<StickerTextureEntity>
                                        stickerTextureEntities =
                                        categoryEntity.getItems();
                                if (stickerTextureEntities == null ||
                                        stickerTextureEntities.size() == 0) {
                                    continue;
                                }

                                newStickerEntities.addAll(stickerTextureEntities);
                            }

                            // markCachedStickers runs first, so attachStickers can later overwrite
                            // its type 2000 with a stored sort type or with 1000.
                            markCachedStickers(newStickerEntities);

                            // attachStickers must read the stored sticker rows before the delete
                            // and insert below replace them, or it would compare the new stickers
                            // with themselves.
                            attachStickers(type, itemIds, newStickerEntities,
                                    categories, itemsCallback);

                            // Every category row of this type is replaced, but sticker rows are
                            // replaced only for the requested item ids.
                            TextureDbHelper.getInstance().deleteCategoriesByType(type);
                            TextureDbHelper.getInstance().insertCategories(categories);

                            TextureDbHelper.getInstance().deleteStickersIn(itemIds, type);
                            TextureDbHelper.getInstance()
                                    .insertStickers(newStickerEntities);

                            // The shared list is rebuilt from the rows just inserted, and the
                            // callback receives it instead of the argument list.
                            fillCategoryStickers(type, categories);
                            callback.onSuccess(TextureDataManager.this.categories);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only a JSON parse error passes a message; the other failures pass
                            // null.
                            callback.onError(e.getMessage());
                        }
                    }
                },
                new ErrorCallback() {
                    @Override
                    public void onError(Exception error) {
                        callback.onError(null);
                    }
                });
    }

    @Override
    public void refreshCategories(int type, List<TextureCategoryEntity> categories,
            TextureCallback<TextureCategoryEntity> callback,
            final ItemsCallback<StickerTextureEntity> itemsCallback) {
        // Runs synchronously on the caller's thread and collects the getCount id of each new
        // category.
        final List<Integer> itemIds = new ArrayList<>(categories.size());
        final int categoryCount = categories.size();
        for (int i = 0; i < categoryCount; i++) {
            TextureCategoryEntity category = categories.get(i);
            itemIds.add(category.getCount());
        }
        // Sticker rows outside the kept ids are queried before they are deleted, so their file
        // paths are still available for file removal.
        List<StickerTextureEntity> deletedEntities = TextureDbHelper.getInstance()
                .queryStickersNotIn(itemIds, type);

        TextureDbHelper.getInstance().deleteStickersNotIn(itemIds, type);
        removeStickerFiles(deletedEntities, itemsCallback);

        TextureDbHelper.getInstance().deleteCategoriesByType(type);
        TextureDbHelper.getInstance().insertCategories(categories);

        // The argument must not be the shared categories list, because fillCategoryStickers clears
        // that list before reading its argument.
        fillCategoryStickers(type, categories);
        callback.onSuccess(this.categories);
    }

    /**
     * Compares new stickers with stored rows for the same ids, keyed by getExpireTime. A new key
     * marks its category, found by getCategoryId, with style 2000. A known key takes the stored
     * sort type; if the file names match, the stored entry is dropped from the map and its files
     * are kept, otherwise the type becomes 1000 and the stored files are deleted. Stored keys
     * missing from the new list are deleted too. Example: stored {1: a.zip, 2: b.zip, 3: c.zip}
     * and new {1: a.zip, 2: b2.zip, 4} keep 1's files, delete 2's and 3's, and mark 4's category.
     */
    private void attachStickers(int type, List<Integer> itemIds,
            List<StickerTextureEntity> newStickerEntities, List<TextureCategoryEntity> categories,
            ItemsCallback<StickerTextureEntity> itemsCallback) {
        List<StickerTextureEntity> oldStickerEntities =
                TextureDbHelper.getInstance()
                        .queryStickersIn(itemIds, type);

        // With no stored stickers the method returns early, so no files are removed and no
        // category style is set here.
        if (oldStickerEntities == null || oldStickerEntities.size() == 0) {
            return;
        }

        final int oldStickerCount = oldStickerEntities.size();
        LongSparseArray<StickerTextureEntity> oldStickerMap = new
                LongSparseArray<>(oldStickerCount);
        for (int i = 0; i < oldStickerCount; i++) {
            final StickerTextureEntity oldStickerEntity = oldStickerEntities.get(i);
            oldStickerMap.put(oldStickerEntity.getExpireTime(), oldStickerEntity);
        }

        if (newStickerEntities != null) {
            List<Long> validKeys = new ArrayList<>();

            SparseArray<TextureCategoryEntity> categoryEntitySparseArray =
                    toCategorySparseArray(categories);

            final int newStickerCount = newStickerEntities.size();
            for (int i = 0; i < newStickerCount; i++) {
                final StickerTextureEntity newStickerEntity =
                        newStickerEntities.get(i);
                final Long key = newStickerEntity.getExpireTime();
                StickerTextureEntity oldStickerEntity = oldStickerMap.get(key);
                if (oldStickerEntity == null) {
                    TextureCategoryEntity categoryEntity = categoryEntitySparseArray
                            .get(newStickerEntity.getCategoryId());
                    if (categoryEntity != null) {
                        categoryEntity.setStyle(2000);
                    }
                } else {
                    newStickerEntity.setType(oldStickerEntity.getSortType());
                    // isSameStickerVersion returns true when the two file names differ, so this
                    // branch handles a changed file.
                    if (isSameStickerVersion(newStickerEntity.getDownloadUrl(),
                            oldStickerEntity.getDownloadUrl())) {
                        newStickerEntity.setType(Integer.valueOf(1000));
                    } else {
                        validKeys.add(key);
                    }
                }
            }

            // Stickers whose file is unchanged are kept; the rest get their files removed
            final int validKeySize = validKeys.size();
            for (int i = 0; i < validKeySize; i++) {
                oldStickerMap.remove(validKeys.get(i));
            }
        }

        // Whatever remains in the map at this point has its directory deleted and is reported to
        // itemsCallback.
        removeStickerFiles(oldStickerMap, itemsCallback);
    }

    /**
     * Stickers with a non-empty path are skipped; for the others, an existing file at the path
     * built from localDir and the download url sets the type to 2000.
     */
    private void markCachedStickers(List<StickerTextureEntity> newStickers) {
        final int size = newStickers.size();
        for (int i = 0; i < size; i++) {
            final StickerTextureEntity newStickerEntity = newStickers.get(i);
            if (!TextUtils.isEmpty(newStickerEntity.getPath())) {
                continue;
            }

            final String localDir = newStickerEntity.getLocalDir();
            final String downloadUrl = newStickerEntity.getDownloadUrl();
            String filePath = AvatarPathUtils.buildPath(localDir,
                    downloadUrl);
            File file = new File(filePath);
            if (file.exists()) {
                newStickerEntity.setType(Integer.valueOf(2000));
            }
        }

    }

    /**
     * 比较两个下载地址的文件名，不同时返回 true
     */
    private boolean isSameStickerVersion(String downloadUrl1, String downloadUrl2) {
        String filename1 = AvatarPathUtils.getFileName(downloadUrl1);
        String filename2 = AvatarPathUtils.getFileName(downloadUrl2);
        return !filename1.equals(filename2);
    }

    @NonNull
    private SparseArray<TextureCategoryEntity> toCategorySparseArray(List<TextureCategoryEntity> categories) {
        SparseArray<TextureCategoryEntity> array = new SparseArray<>();
        if (categories == null) {
            return array;
        }

        for (TextureCategoryEntity category : categories) {
            array.put(category.getCount(), category);
        }

        return array;
    }

    /**
     * Deletes the directory at each entry's getFilePath and then reports every entry to
     * itemsCallback; an empty or null array returns before the callback.
     */
    private void removeStickerFiles(LongSparseArray<StickerTextureEntity> stickerTextureEntityArray,
            ItemsCallback<StickerTextureEntity> itemsCallback) {
        if (stickerTextureEntityArray == null || stickerTextureEntityArray.size() == 0) {
            return;
        }

        final int oldEntityCount = stickerTextureEntityArray.size();
        List<StickerTextureEntity> entityList = new ArrayList<>(oldEntityCount);
        for (int i = 0; i < stickerTextureEntityArray.size(); i++) {
            final StickerTextureEntity stickerEntity =
                    stickerTextureEntityArray.valueAt(i);
            entityList.add(stickerEntity);

            final String localDir = stickerEntity.getFilePath();
            FileLogger.warn("HomepageDataManager", "onRemoveFeature map# " + localDir);
            FileUtils.deleteDirectory(new File(localDir));
        }

        if (itemsCallback != null) {
            itemsCallback.onSuccess(entityList);
        }
    }

    /**
     * Same as the map variant but takes a list; an empty or null list returns without calling
     * itemsCallback.
     */
    private void removeStickerFiles(List<StickerTextureEntity> deletedEntities,
            ItemsCallback<StickerTextureEntity> itemsCallback) {
        if (deletedEntities == null || deletedEntities.size() == 0) {
            return;
        }

        final int oldEntityCount = deletedEntities.size();
        for (int i = 0; i < oldEntityCount; i++) {
            final StickerTextureEntity stickerTextureEntity = deletedEntities.get(i);
            final String localDir = stickerTextureEntity.getFilePath();
            FileLogger.warn("HomepageDataManager", "onRemoveFeature array# " + localDir);
            FileUtils.deleteDirectory(new File(localDir));
        }

        if (itemsCallback != null) {
            itemsCallback.onSuccess(deletedEntities);
        }
    }

    /**
     * Works like fillCategories but uses fromCategoryId as the sticker query type; a null argument
     * leaves the shared list untouched.
     */
    private void fillCategoryStickers(int fromCategoryId, List<TextureCategoryEntity> categories) {
        if (categories == null) {
            return;
        }

        // Clearing happens before the loop, so passing this.categories itself would leave it
        // empty.
        this.categories.clear();

        int len = categories.size();
        for (int i = 0; i < len; i++) {
            final TextureCategoryEntity textureCategoryEntity = categories.get(i);
            if (textureCategoryEntity == null) {
                continue;
            }

            ArrayList<StickerTextureEntity> textureEntities =
                    (ArrayList<StickerTextureEntity>) TextureDbHelper.getInstance()
                            .queryStickers(textureCategoryEntity.getCount(),
                                    fromCategoryId);
            if (textureEntities == null) {
                textureEntities = new ArrayList<>();
            }
            textureCategoryEntity.setItems(textureEntities);

            this.categories.add(textureCategoryEntity);
        }
    }


    /**
     * 缓存贴图，会覆盖原有同名的贴图，以最新的为准
     */
    @Override
    public void cacheSticker(StickerTextureEntity textureEntity) {
        stickerTextures.put(textureEntity.getLocalDir(), textureEntity);
    }

    @Override
    public void removeCachedSticker(String stickerId) {
        // Only the texture map is touched; the stickers map keeps its entry.
        stickerTextures.remove(stickerId);
    }

    @Override
    public void cacheStickers(List<StickerEntity> stickerEntities) {
        // Both maps are cleared first, so this call replaces the whole cache instead of adding to
        // it.
        this.stickers.clear();
        this.stickerTextures.clear();

        for (StickerEntity stickerEntity : stickerEntities) {
            String key = stickerEntity.getTextureKey();
            this.stickers.put(key, stickerEntity);

            StickerTextureEntity textureEntity = toStickerTexture(stickerEntity);
            stickerTextures.put(key, textureEntity);
        }
    }

    /**
     * Copies fields in pairs: id to expireTime, Android package url to downloadUrl, iOS package
     * url to previewUrl, texture key to localDir, and local url to path. fillAvatarStickers copies
     * them back the other way, except that localDir goes to setType.
     */
    private StickerTextureEntity toStickerTexture(StickerEntity stickerEntity) {
        StickerTextureEntity sticker = new StickerTextureEntity();
        sticker.setExpireTime(stickerEntity.getId());
        sticker.setName(stickerEntity.getName());
        sticker.setDownloadUrl(stickerEntity.getAndroidPackageUrl());
        sticker.setPreviewUrl(stickerEntity.getIosPackageUrl());
        sticker.setWeight(stickerEntity.getWeight());
        sticker.setLocalDir(stickerEntity.getTextureKey());
        sticker.setPath(stickerEntity.getLocalUrl());
        sticker.setColor(stickerEntity.getColor());
        return sticker;
    }

    /**
     * Merges the cached textures into the avatar: stickers with a cached texture under the same
     * key take its fields, and the leftover textures are appended. With avatar keys [A, B] and
     * cache {B, C}, B is updated, C is added, and the result is [A, B, C] with an empty cache. A
     * null avatar returns at once and leaves the cache intact.
     */
    @Override
    public void fillAvatarStickers(UAvatarEntity newAvatarEntity) {
        if (newAvatarEntity == null) {
            return;
        }

        List<StickerEntity> newAvatarStickers = newAvatarEntity.getStickers();
        List<StickerEntity> mergedStickers;
        if (newAvatarStickers != null) {
            // The avatar's own list is changed in place and then set back on the avatar.
            mergedStickers = newAvatarStickers;
            int mergedSize = mergedStickers.size();
            for (int i = 0; i < mergedSize; i++) {
                StickerEntity mergedItem = mergedStickers.get(i);
                String key = mergedItem.getTextureKey();
                StickerTextureEntity previewItem = stickerTextures.get(key);
                if (previewItem != null) {
                    mergedItem.setWeight(previewItem.getWeight());
                    mergedItem.setName(previewItem.getName());
                    mergedItem.setAndroidPackageUrl(previewItem.getDownloadUrl());
                    mergedItem.setIosPackageUrl(previewItem.getPreviewUrl());
                    mergedItem.setId(previewItem.getExpireTime());
                    mergedItem.setType(previewItem.getLocalDir());
                    mergedItem.setLocalUrl(previewItem.getPath());
                    mergedItem.setColor(previewItem.getColor());
                    // Each matched texture is removed from the cache here, so the loop below
                    // appends only unmatched ones.
                    stickerTextures.remove(mergedItem.getTextureKey());
                }
            }
        } else {
            mergedStickers = new ArrayList<>();
        }

        // Cached textures not matched above are added as new stickers
        for (StickerTextureEntity t : stickerTextures.values()) {
            StickerEntity stickerEntity = StickerConverter.toStickerEntity(t);
            mergedStickers.add(stickerEntity);
        }

        // The cache is emptied after each merge, so a second call adds nothing until new textures
        // are cached.
        stickerTextures.clear();
        newAvatarEntity.setStickers(mergedStickers);
    }
}
