/*
 * Turns JSON from the modeling resources into avatar entities: background lists, facial-feature
 * and sticker texture categories with their items, a model declaration and groups of adjustable
 * items. Every method is static and keeps no state. parseTextureConfig is the composite path: it
 * builds a PresetModel by running parseTextureCategory on each Facial and Sticker node, then
 * parseFeatureTexture or parseStickerTexture on each item, and parseBackground on each background
 * entry. parseTextureCategories and attachStickerTextures form a two-step route: the first builds
 * bare categories from an "items" array, and the second fills their sticker lists from an "items"
 * object keyed by category ID. Absent fields fall back to the org.json opt defaults, 0 or an empty
 * string.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.FeatureTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelingJsonParser {
    /**
     * 解析背景列表
     */
    public static List<BackgroundEntity> parseBackgrounds(final JSONObject json) {
        // A null object gives null, and so does a missing or non-array "items" value, not an empty
        // list.
        if (null == json) {
            return null;
        }
        final JSONArray array = json.optJSONArray("items");
        if (array == null) {
            return null;
        }
        final int size = array.length();
        final List<BackgroundEntity> backgrounds = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // parseBackground dereferences its argument, so each array element has to be a JSON
            // object here.
            final BackgroundEntity bg = parseBackground(array.optJSONObject(i));
            backgrounds.add(bg);
        }
        return backgrounds;
    }

    /**
     * 解析背景
     */
    public static BackgroundEntity parseBackground(final JSONObject json) {
        // The opt getters never throw on absent keys, so a sparse node yields 0 ids and empty
        // URLs, but json itself must be non-null.
        final long backgroundId = json.optLong("background_id");
        final String androidPackageUrl = json.optString("android_package_url");
        final String iosPackageUrl = json.optString("ios_package_url");
        // The "local_url" field is what fills the thumbnail, not a field named after thumbnails.
        final String thumbnailUrl = json.optString("local_url");

        final BackgroundEntity bg = new BackgroundEntity();
        bg.setBackgroundId(backgroundId);
        bg.setAndroidPackageUrl(androidPackageUrl);
        bg.setIosPackageUrl(iosPackageUrl);
        bg.setThumbnailUrl(thumbnailUrl);
        // Every freshly parsed background starts as not downloaded.
        bg.setHasDownload(false);
        return bg;
    }

    /**
     * 解析模型美型的配置文件
     */
    public static PresetModel parseTextureConfig(final int pfId, final JSONObject json) {
        // json must be non-null and must hold a "Background" object, which is dereferenced further
        // down.
        final PresetModel preset = new PresetModel();
        final JSONArray facialArray = json.optJSONArray("Facial");

        // 解析美型
        final List<TextureCategoryEntity> featureCategories = new ArrayList<>();

        // A missing or non-array "Facial" value gives zero iterations and an empty feature
        // category list.
        final int faceCategorySize = facialArray == null ? 0 : facialArray.length();
        for (int i = 0; i < faceCategorySize; i++) {
            // Unlike the Sticker loop, null entries are not skipped here, so each Facial entry has
            // to be an object.
            final JSONObject catoryNode = facialArray.optJSONObject(i);
            final TextureCategoryEntity category = parseTextureCategory(catoryNode);
            // Sort order 1 marks facial categories, while sticker categories below get 2.
            category.setSortOrder(1);
            category.setFlags(pfId);

            final JSONArray features = catoryNode.optJSONArray("items_list");
            final int featureSize = features == null ? 0 : features.length();
            final ArrayList<FeatureTextureEntity> featureList = new ArrayList<>();
            for (int j = 0; j < featureSize; j++) {
                final JSONObject featureNode = features.optJSONObject(j);
                final FeatureTextureEntity featureTexture = parseFeatureTexture(featureNode);
                // Both feature and sticker items get the fixed type 2000.
                featureTexture.setType(2000);
                // The local directory comes from the item's own "type" field, not from the
                // category's.
                featureTexture.setLocalDir(featureNode.optString("type"));
                // Items copy the category's count and its flags, pfId.
                featureTexture.setVersion(category.getCount());
                // pfId goes into level here, so the rank that parseFeatureTexture took from
                // "feature_index" is kept.
                featureTexture.setLevel(category.getFlags());
                featureList.add(featureTexture);
            }
            category.setItems(featureList);
            featureCategories.add(category);
        }
        preset.setTextureCategories(featureCategories);

        // 解析配饰
        final JSONArray stickerArray = json.optJSONArray("Sticker");
        final List<TextureCategoryEntity> stickerCategories = new ArrayList<>();

        final int stickerCategorySize = stickerArray == null ? 0 : stickerArray.length();
        for (int i = 0; i < stickerCategorySize; i++) {
            final JSONObject catoryNode = stickerArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (catoryNode == null) {
                continue;
            }
            final TextureCategoryEntity category = parseTextureCategory(catoryNode);
            category.setSortOrder(2);
            category.setFlags(pfId);

            final JSONArray stickers = catoryNode.optJSONArray("items_list");
            final int stickerSize = stickers == null ? 0 : stickers.length();
            final List<StickerTextureEntity> stickerList = new ArrayList<>();
            for (int j = 0; j < stickerSize; j++) {
                final JSONObject stickerNode = stickers.optJSONObject(j);
                final StickerTextureEntity stickerTexture = parseStickerTexture(stickerNode);
                stickerTexture.setType(2000);
                stickerTexture.setLocalDir(stickerNode.optString("type"));
                stickerTexture.setVersion(category.getCount());
                // As in the Facial loop, rank takes the flags, pfId.
                stickerTexture.setRank(category.getFlags());
                stickerList.add(stickerTexture);
            }
            category.setItems(stickerList);
            stickerCategories.add(category);
        }
        preset.setAccessoryCategories(stickerCategories);

        // 背景ID
        final JSONObject bgNode = json.optJSONObject("Background");
        // No null check follows, so the config must contain a "Background" object for this to
        // work.
        final JSONArray bgArray = bgNode.optJSONArray("items_list");

        // The default background id is 0 when the key is absent.
        preset.setId(bgNode.optLong("default_background_id"));

        // 解析背景
        final int bgSize = bgArray == null ? 0 : bgArray.length();
        List<BackgroundEntity> backgrounds = new ArrayList<>();
        for (int i = 0; i < bgSize; i++) {
            final JSONObject bgJson = bgArray.optJSONObject(i);
            // Non-object entries are skipped, and parseBackground always returns an entity, so
            // each object entry is kept.
            if (bgJson != null) {
                BackgroundEntity background = parseBackground(bgJson);
                if (background != null) {
                    backgrounds.add(background);
                }
            }
        }

        preset.setBackgrounds(backgrounds);
        return preset;
    }

    /**
     * 解析模型声明，JSON 无法解析时返回 null
     */
    public static BackgroundGroup parseModelConfig(String coreModelDeclarationFile) {
        BackgroundGroup backgroundGroup = null;
        try {
            // Malformed text throws here before backgroundGroup is assigned, so the catch leaves
            // it null and null is returned.
            JSONObject jsonObject = new JSONObject(coreModelDeclarationFile);
            backgroundGroup = new BackgroundGroup();
            backgroundGroup.setName(jsonObject.optString("name"));
            JSONObject data = jsonObject.optJSONObject("data");
            // Without a "data" object the group keeps its name but gets no resource.
            if (data != null) {
                BackgroundResource backgroundResource = new BackgroundResource();
                backgroundResource.setUrl(data.optString("features"));
                backgroundGroup.setResource(backgroundResource);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return backgroundGroup;
    }

    /**
     * 解析分组列表
     */
    public static List<BackgroundCategory> parseItemGroups(JSONObject itemGroups) {
        // A null input returns null rather than an empty list.
        if (itemGroups != null) {
            Iterator<String> keys = itemGroups.keys();
            if (keys == null) {
                return null;
            }
            List<BackgroundCategory> backgroundCategoryList = new ArrayList<>();
            while (keys.hasNext()) {
                // Each top-level key names one category, visited in the order keys() yields them.
                String featureCategory = keys.next();
                BackgroundCategory category = new BackgroundCategory(featureCategory);
                category.setFeatures(new ArrayList<ColorEntity>());
                category.setResources(new ArrayList<BackgroundFeature>());
                // A key whose value is not an array gets no entry, because the add at the end sits
                // inside this check.
                JSONArray features = itemGroups.optJSONArray(featureCategory);
                if (null != features) {
                    for (int i = 0, len = features.length(); i < len; i++) {
                        JSONObject objData = features.optJSONObject(i);
                        if (objData == null) {
                            continue;
                        }
                        // TextUtils.equals compares exactly and case-sensitively, so only the key
                        // "Hair" builds color entries and every other key builds adjustable
                        // features.
                        if (TextUtils.equals("Hair", featureCategory)) {
                            String icon = "file:///android_asset/images/" + objData
                                    .optString("icon") + ".png";
                            String value = objData.optString("value");
                            category.getFeatures().add(new ColorEntity(icon, value));
                        } else {
                            String name = objData.optString("name");
                            int type = objData.optInt("type");
                            int adjustType = objData.optInt("adjust_type");
                            int min = objData.optInt("min");
                            int max = objData.optInt("max");
                            int value = objData.optInt("default");
                            // The constructor takes adjustType last, after min, max and the
                            // "default" value, so the order differs from the order the fields are
                            // read.
                            BackgroundFeature itemFeature = new BackgroundFeature(name, type, min,
                                    max, value, adjustType);
                            category.getResources().add(itemFeature);
                        }
                    }
                    backgroundCategoryList.add(category);
                }
            }
            return backgroundCategoryList;
        }
        return null;
    }

    /**
     * 解析美型分类数据
     */
    private static TextureCategoryEntity parseTextureCategory(
            final JSONObject facialNode) {
        // Field mapping: category_id goes to createArray, name to title, cover to subtitle,
        // version to iconRes and type to description.
        final int cid = facialNode.optInt("category_id");// 分类ID
        final String title = facialNode.optString("name");// 名称
        final String subTitle = facialNode.optString("cover");
        final int iconRes = facialNode.optInt("version");// 分类版本
        final String coverUrl = facialNode.optString("type");

        final TextureCategoryEntity category = new TextureCategoryEntity();
        // attachStickerTextures later reads getCount() as this category ID.
        category.createArray(cid);
        category.setTitle(title);
        category.setSubtitle(subTitle);
        category.setIconRes(iconRes);
        category.setDescription(coverUrl);

        // isNull is true both for a missing key and for JSON null, so only a present, non-null
        // default_feature_id wins; otherwise default_sticker_id is used, or 0 if it is absent too.
        if (!facialNode.isNull("default_feature_id")) { // 解析美型分类上默认使用效果
            category.setTimestamp(facialNode.optLong("default_feature_id"));
        } else { // 解析贴纸分类上默认使用效果
            category.setTimestamp(facialNode.optLong("default_sticker_id"));
        }
        return category;
    }

    /**
     * 解析美型预设数据
     */
    public static FeatureTextureEntity parseFeatureTexture(
            final JSONObject facialNode) {
        final long feature_id = facialNode.optLong("feature_id");// 美型ID
        final int feature_index = facialNode.optInt("feature_index");// 美型排序
        final String name = facialNode.optString("name");// 美型名称
        final String cover = facialNode.optString("cover");
        final String android_package_url = facialNode
                .optString("android_package_url");// 安卓美型下载地址
        final String ios_package_url = facialNode.optString("ios_package_url");// IOS美型下载地址
        final String local_url = facialNode.optString("local_url");// 默认地址

        FeatureTextureEntity featureTexture = new FeatureTextureEntity();
        // Mapping: feature_id to expireTime, feature_index to rank, cover to checksum, the Android
        // URL to downloadUrl, the iOS URL to previewUrl and local_url to path.
        featureTexture.setExpireTime(feature_id);
        featureTexture.setRank(feature_index);
        featureTexture.setName(name);
        featureTexture.setChecksum(cover);
        featureTexture.setDownloadUrl(android_package_url);
        featureTexture.setPreviewUrl(ios_package_url);
        featureTexture.setPath(local_url);
        return featureTexture;
    }

    /**
     * 解析美型分类数据
     */
    public static List<TextureCategoryEntity> parseTextureCategories(
            @NonNull final JSONObject content, final int pfId, final int code) {
        // A missing "items" array gives an empty list, unlike parseBackgrounds, which returns null
        // in that case.
        final JSONArray jsonArray = content.optJSONArray("items");
        List<TextureCategoryEntity> categories = new ArrayList<>();
        if (null == jsonArray) {
            return categories;
        }
        final int size = jsonArray.length();
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                final JSONObject jsonObject = jsonArray.optJSONObject(i);
                // No null check, so each array element must be a JSON object.
                final TextureCategoryEntity category = parseTextureCategory(jsonObject);
                category.setFlags(pfId);
                // The caller's code becomes the sort order, in place of the fixed 1 or 2 that
                // parseTextureConfig uses.
                category.setSortOrder(code);
                categories.add(category);
            }
        }
        return categories;
    }

    /**
     * 按分类ID为各分类填充贴纸列表
     */
    public static void attachStickerTextures(
            @NonNull final JSONObject content,
            final List<TextureCategoryEntity> categories) {
        // Here "items" is an object whose keys are category IDs, not an array; a missing object, a
        // null list or an empty list leaves every category untouched.
        final JSONObject contents = content.optJSONObject("items");
        if (null != contents && null != categories && categories.size() > 0) {
            for (int j = 0, jLength = categories.size(); j < jLength; ++j) {
                TextureCategoryEntity category = categories.get(j);
                if (category == null) {
                    continue;
                }
                // The category's description, the "type" read by parseTextureCategory, becomes
                // each sticker's directory, and its flags become each sticker's rank.
                final int cid = category.getCount();
                final String localDir = category.getDescription();
                final int rank = category.getFlags();

                // The key is the decimal text of the ID, so category 12 reads the array stored
                // under "12".
                final JSONArray jsonArray = contents.optJSONArray(String
                        .valueOf(cid));
                List<StickerTextureEntity> stickers = new ArrayList<StickerTextureEntity>();
                if (null != jsonArray) {
                    final int size = jsonArray.length();
                    for (int i = 0; i < size; ++i) {
                        final JSONObject jsonObject = jsonArray.optJSONObject(i);
                        StickerTextureEntity sticker = parseStickerTexture(jsonObject);
                        sticker.setVersion(cid);
                        sticker.setLocalDir(localDir);
                        sticker.setRank(rank);
                        stickers.add(sticker);
                    }
                }
                // Items are replaced even when no array matches the ID, leaving that category with
                // an empty list.
                category.setItems(stickers);
            }
        }
    }

    /**
     * 解析贴纸预设数据
     */
    public static StickerTextureEntity parseStickerTexture(
            final JSONObject stickerNode) {
        // Elements passed in from the loops above are not null-checked, so stickerNode must be a
        // JSON object.
        final long sticker_id = stickerNode.optLong("sticker_id");// 贴纸ID
        final String name = stickerNode.optString("name");// 贴纸名称
        final String cover = stickerNode.optString("cover");
        final String android_package_url = stickerNode
                .optString("android_package_url");// 安卓贴纸下载地址
        final String ios_package_url = stickerNode
                .optString("ios_package_url");// IOS贴纸下载地址
        final String local_url = stickerNode.optString("local_url");// 默认地址

        StickerTextureEntity stickerTexture = new StickerTextureEntity();
        // The mapping matches parseFeatureTexture except that there is no index, so rank stays
        // unset until a caller sets it.
        stickerTexture.setExpireTime(sticker_id);
        stickerTexture.setName(name);
        stickerTexture.setChecksum(cover);
        stickerTexture.setDownloadUrl(android_package_url);
        stickerTexture.setPreviewUrl(ios_package_url);
        stickerTexture.setPath(local_url);
        return stickerTexture;
    }
}
