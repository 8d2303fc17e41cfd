/*
 * Builds the Hair and Glasses texture categories for an arId, either straight from the local
 * database (loadCategories) or from the server, with the database acting as a cache
 * (loadFeatures). Both paths fill each category's items from TextureDbHelper through fillStickers,
 * which rebuilds the inherited categories list. The server path fetches the category list, then
 * requests stickers only for categories that are not cached or whose cached icon differs. It
 * merges cached type values into the fresh stickers by expire time and rewrites each category's
 * sticker rows. Results and failures go back through ModelingDataProvider.Callback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TextureCategoryLoader extends ModelingDataManager {

    /**
     * Categories from the latest server parse. They are replaced on every parse; the nested
     * callbacks keep the list from their own parse.
     */
    private List<TextureCategoryEntity> categories2 = new ArrayList<>();

    public TextureCategoryLoader(Context context, long userId) {
        super(context, userId);
    }

    @Override
    public void loadCategories(int arId, final ModelingDataProvider.Callback<TextureCategoryEntity> callback) {
        // The list is built fresh on each call and then handed to fillStickers, which copies its
        // entries into this.categories.
        final List<TextureCategoryEntity> categories = new ArrayList<>();
        // 添加头发基础信息
        TextureCategoryEntity hairCategory = TextureDataUtil.findCategory(arId, "Hair");
        if (hairCategory != null) {
            // A copy is added, so the items set later land on the new entity and not on the one
            // findCategory returned.
            categories.add(new TextureCategoryEntity(hairCategory.getCount(), hairCategory.getTitle(),
                    hairCategory.getSubtitle(), hairCategory.getIconRes(), hairCategory.getDescription(),
                    hairCategory.getSortOrder(), hairCategory.getFlags()));
        }
        // 添加眼镜基础信息
        TextureCategoryEntity glassesCategory = TextureDataUtil.findCategory(arId, "Glasses");
        if (glassesCategory != null) {
            categories.add(new TextureCategoryEntity(glassesCategory.getCount(), glassesCategory.getTitle(),
                    glassesCategory.getSubtitle(), glassesCategory.getIconRes(), glassesCategory.getDescription(),
                    glassesCategory.getSortOrder(), glassesCategory.getFlags()));
        }
        // This runs synchronously against the database, so the callback below fires on the calling
        // thread.
        fillStickers(categories, arId);
        // 设置并返回结果
        callback.onSuccess(this.categories);
    }

    /**
     * Replaces this.categories with the non-null entries of the given list, each loaded with items
     * from the database for its getCount() id and the arId. A sortOrder of 1 reads feature rows
     * and any other value reads sticker rows. A null query result, as returned when the database
     * is closed, becomes an empty list.
     */
    private void fillStickers(List<TextureCategoryEntity> categories, int arId) {
        // 填充数据
        if (categories != null) {
            this.categories.clear();
            final int count = categories.size();
            for (int i = 0; i < count; i++) {
                final TextureCategoryEntity category = categories.get(i);
                if (category == null) {
                    continue;
                }
                List textures;
                if (category.getSortOrder() == 1) {
                    textures = TextureDbHelper.getInstance().queryFeatures(category.getCount(), arId);
                } else {
                    textures = TextureDbHelper.getInstance().queryStickers(category.getCount(), arId);
                }

                if (textures == null) {
                    textures = new ArrayList<>();
                }
                category.setItems((ArrayList) textures);
                this.categories.add(category);
            }
        }
    }

    @Override
    public void loadFeatures(final String accessToken, final String unitySdkVersion, final int arId,
                             final ModelingDataProvider.Callback<TextureCategoryEntity> callback) {
        // The token goes in a header and the filters go in query parameters; the type value asks
        // for both Hair and Glasses in one request.
        final Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", accessToken);

        final Map<String, String> params = new HashMap<>();
        params.put("ar_id", String.valueOf(arId));
        params.put("type", "Hair,Glasses");
        params.put("unity_sdk_version", unitySdkVersion);

        // Transport failures report the exception message, while server-side errors report the
        // response's data string.
        ApiClient.getInstance().get(ResourceUrls.stickerCategoryUrl, headers, params, new SuccessCallback<String>() {
            @Override
            public void onSuccess(final String data) {
                ResponseParser.parseResponse(data, new ResponseParser.ResponseCallback() {
                    @Override
                    public void onSuccess(final JSONObject data) {
                        parseCategories(accessToken, unitySdkVersion, arId, data, callback);
                    }

                    @Override
                    public void onError(final int code, final String msg, final String data) {
                        callback.onError(data);
                    }
                });
            }
        }, new ErrorCallback() {
            @Override
            public void onError(final Exception e) {
                callback.onError(e.getMessage());
            }
        });
    }

    private void parseCategories(final String accessToken, final String unitySdkVersion, final int arId,
                                 final JSONObject data, final ModelingDataProvider.Callback<TextureCategoryEntity> callback) {

        // Each parse replaces categories2. parsed keeps this parse's list for the sticker callback
        // below, even if another parse starts in the meantime.
        categories2 = ModelingJsonParser.parseTextureCategories(data, arId, 2);
        final List<TextureCategoryEntity> parsed = categories2;
        final int count = categories2 == null ? 0 : categories2.size();
        // A null or empty result returns here without calling the callback at all.
        if (count == 0) {
            return;
        }
        // Moves a category described as Hair ahead of the others. Two other categories compare
        // equal, so the stable sort keeps their server order.
        Collections.sort(categories2, new Comparator() {
            @Override
            public int compare(final Object o1, final Object o2) {
                return compareByHair((TextureCategoryEntity) o1, (TextureCategoryEntity) o2);
            }

            public int compareByHair(final TextureCategoryEntity o1, final TextureCategoryEntity o2) {
                if (TextUtils.equals(o1.getDescription(), "Hair")) {
                    return -1;
                }
                if (TextUtils.equals(o2.getDescription(), "Hair")) {
                    return 1;
                }
                return 0;
            }
        });
        // 填充本地信息
        final List<Integer> inTexture = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            final TextureCategoryEntity category = this.categories2.get(i);
            // A category counts as cached when a stored row has the same type key as this
            // description and ClickUtils.isEqual reports equal icon values. In that case, items
            // for all of categories2 are refilled from the database.
            final TextureCategoryEntity cate = TextureDbHelper.getInstance().queryCategoryByKey(category.getDescription());
            if (cate != null && ClickUtils.isEqual(category.getIconRes(), cate.getIconRes())) {
                fillStickers(this.categories2, arId);
            } else {
                // Otherwise its id (getCount()) is queued for a fresh sticker request.
                inTexture.add(category.getCount());
            }
        }
        // Every category is cached: answer from the database without a second request.
        if (inTexture.size() == 0) {
            callback.onSuccess(this.categories2);
            return;
        }

        UAvatarRequests.requestUAvatarInCategories(accessToken, unitySdkVersion, inTexture, arId,
                new SuccessCallback<String>() {
                    @Override
                    public void onSuccess(final String json) {
                        ResponseParser.parseResponse(json, new ResponseParser.ResponseCallback() {
                            @Override
                            public void onSuccess(final JSONObject data) {
                                // Attaches the fetched stickers to this parse's categories, then
                                // reconciles each category that has items with its database rows.
                                ModelingJsonParser.attachStickerTextures(data, parsed);
                                final int categoryCount = parsed == null ? 0 : parsed.size();
                                for (int index = 0; index < categoryCount; index++) {
                                    final TextureCategoryEntity category = parsed.get(index);
                                    if (category == null) {
                                        continue;
                                    }
                                    final List items = category.getItems();
                                    if (items == null) {
                                        continue;
                                    }
                                    final List<StickerTextureEntity> cachedList = TextureDbHelper.getInstance()
                                            .queryStickers(category.getCount(), arId);
                                    // With no cached stickers the category gets style 3000, and
                                    // its fresh items are not written to the database in this
                                    // branch.
                                    if (cachedList == null || cachedList.size() == 0) {
                                        category.setStyle(3000);
                                    } else {
                                        final int cacheCount = cachedList.size();
                                        // Cached stickers are indexed by expire time so each fresh
                                        // sticker can find its cached twin; if two share a time,
                                        // the later one wins.
                                        final LongSparseArray<StickerTextureEntity> mapArray = new LongSparseArray<>();
                                        for (int index3 = 0; index3 < cacheCount; index3++) {
                                            final StickerTextureEntity cache = cachedList.get(index3);
                                            if (cache != null) {
                                                mapArray.put(cache.getExpireTime(), cache);
                                            }
                                        }

                                        int itemCount = items.size();
                                        StickerTextureEntity current;
                                        StickerTextureEntity cache2;
                                        for (int index4 = 0; index4 < itemCount; index4++) {
                                            current = (StickerTextureEntity) items.get(index4);
                                            if (current != null) {
                                                // A match copies the cached type, the field
                                                // updateDownloadState writes progress into, so
                                                // download state survives the refresh. For example,
                                                // a cached sticker with expire time 500 and type 100
                                                // gives the fresh sticker with time 500 a type of
                                                // 100. No match sets the category to style 2000 and
                                                // saves it.
                                                cache2 = mapArray.get(current.getExpireTime());
                                                if (cache2 != null) {
                                                    current.setType(cache2.getType());
                                                } else {
                                                    category.setStyle(2000);
                                                    TextureDbHelper.getInstance().saveCategory(category);
                                                }
                                            }
                                        }
                                        // The delete runs before the insert so the category's rows
                                        // are replaced rather than duplicated.
                                        TextureDbHelper.getInstance().deleteStickers(category.getCount(), arId);
                                        TextureDbHelper.getInstance().insertStickers(items);
                                    }
                                }
                                // Reports the whole parsed list, including categories that were
                                // served from the cache.
                                callback.onSuccess(parsed);
                            }

                            @Override
                            public void onError(final int code, final String msg, final String data) {
                                callback.onError(data);
                            }
                        });
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(final Exception e) {
                        callback.onError(e.getMessage());
                    }
                });
    }
}
