/*
 * Converts an avatar entity, with its background, sticker and facial-feature lists, to and from
 * JSON. toJson builds one object per item through helpers, and fromJson reverses this with the
 * same keys. Some keys differ from the entity names: useravatar_url holds name, sdk_version holds
 * version, facials holds features, and feature_index holds priority. Background parsing is handed
 * to ModelingJsonParser.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UAvatarJson {
    public static String toJson(UAvatarEntity avatar) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException stops filling at the failing key. It is printed, and the object built so
        // far is still returned as a string.
        try {
            // On Android's org.json, putting a null object removes the key, so a getter that
            // returns null leaves its key out.
            jsonObject.put("id", avatar.getId());
            jsonObject.put("gender", avatar.getGender());
            jsonObject.put("sdk_version", avatar.getVersion());
            jsonObject.put("useravatar_url", avatar.getName());
            BackgroundEntity background = avatar.getBackground();
            // background is always written, as an empty object when the entity has none.
            JSONObject bgJsonObject = new JSONObject();
            if (background != null) {
                bgJsonObject.put("background_id", background.getBackgroundId());
                bgJsonObject.put("android_package_url", background.getAndroidPackageUrl());
                bgJsonObject.put("ios_package_url", background.getIosPackageUrl());
                bgJsonObject.put("local_url", background.getThumbnailUrl());
            }
            jsonObject.put("background", bgJsonObject);

            JSONArray stickersArray = stickersToJson(avatar.getStickers());
            // stickers and facials are left out entirely when their lists are null or empty.
            if (stickersArray != null) {
                jsonObject.put("stickers", stickersArray);
            }
            JSONArray facialsArray = facialsToJson(avatar.getFeatures());
            if (facialsArray != null) {
                jsonObject.put("facials", facialsArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Returns null, not an empty array, for a null or empty list, which tells toJson to omit the
     * key.
     */
    private static JSONArray stickersToJson(List<StickerEntity> stickers) {
        if (stickers != null
                && stickers.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < stickers.size(); i++) {
                StickerEntity stickerEntity = stickers.get(i);
                jsonArray.put(stickerToJson(stickerEntity));
            }
            return jsonArray;
        }
        return null;
    }

    private static JSONObject stickerToJson(StickerEntity stickerEntity) {
        JSONObject jsonObject = new JSONObject();
        // A failing put is printed, and the partly filled object is still added to the array.
        try {
            jsonObject.put("sticker_id", stickerEntity.getId());
            jsonObject.put("name", stickerEntity.getName());
            jsonObject.put("android_package_url", stickerEntity.getAndroidPackageUrl());
            jsonObject.put("ios_package_url", stickerEntity.getIosPackageUrl());
            jsonObject.put("type", stickerEntity.getType());
            jsonObject.put("weight", stickerEntity.getWeight());
            jsonObject.put("color", stickerEntity.getColor());
            jsonObject.put("local_url", stickerEntity.getLocalUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same null-for-empty rule as stickersToJson.
     */
    private static JSONArray facialsToJson(List<FeatureEntity> features) {
        if (features != null
                && features.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < features.size(); i++) {
                FeatureEntity featureEntity = features.get(i);
                jsonArray.put(featureToJson(featureEntity));
            }
            return jsonArray;
        }
        return null;
    }

    private static JSONObject featureToJson(FeatureEntity featureEntity) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("feature_id", featureEntity.getId());
            jsonObject.put("feature_index", featureEntity.getPriority());
            jsonObject.put("name", featureEntity.getName());
            jsonObject.put("android_package_url", featureEntity.getAndroidPackageUrl());
            jsonObject.put("ios_package_url", featureEntity.getIosPackageUrl());
            jsonObject.put("type", featureEntity.getType());
            jsonObject.put("local_url", featureEntity.getLocalUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static UAvatarEntity fromJson(@NonNull String json) throws JSONException {
        UAvatarEntity avatarEntity = null;
        // Null or empty text returns null; text that is not a JSON object throws JSONException to
        // the caller.
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);

            // Missing numbers read as 0 and missing strings as an empty string.
            int id = jsonObject.optInt("id");
            String gender = jsonObject.optString("gender");
            int version = jsonObject.optInt("sdk_version");
            // optString turns a nested object back into its JSON text, which is then parsed again.
            // A missing background gives an empty string and no entity. An explicit JSON null
            // arrives as the text "null", and the JSONObject constructor throws on it.
            String bgJson = jsonObject.optString("background");

            BackgroundEntity backgroundEntity = null;
            if (!TextUtils.isEmpty(bgJson)) {
                backgroundEntity = ModelingJsonParser.parseBackground(new JSONObject(bgJson));
            }

            String name = jsonObject.optString("useravatar_url");
            avatarEntity = new UAvatarEntity(id, gender, version, name, backgroundEntity);
            JSONArray stickersArray = jsonObject.optJSONArray("stickers");
            // Absent or non-array stickers leave setStickers uncalled.
            if (stickersArray != null) {
                avatarEntity.setStickers(parseStickers(stickersArray));
            }

            JSONArray facialsArray = jsonObject.optJSONArray("facials");
            if (facialsArray != null) {
                avatarEntity.setFeatures(parseFacials(facialsArray));
            }
        }
        return avatarEntity;
    }

    private static List<StickerEntity> parseStickers(@NonNull JSONArray array) {
        // Every element must be a JSON object; optJSONObject returns null for anything else, and
        // the next read would throw.
        List<StickerEntity> stickerEntities = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            long stickerId = jsonObject.optLong("sticker_id");
            String name = jsonObject.optString("name");
            String androidPkgUrl = jsonObject.optString("android_package_url");
            String iosPkgUrl = jsonObject.optString("ios_package_url");
            String localUrl = jsonObject.optString("local_url");
            // A missing weight reads as 0, like the other missing numbers.
            float weight = (float) jsonObject.optDouble("weight", 0);
            String type = jsonObject.optString("type");
            String color = jsonObject.optString("color");

            // The constructor takes localUrl, type, weight and color in that order, which differs
            // from the order they are read.
            StickerEntity entity = new StickerEntity(stickerId, name, androidPkgUrl, iosPkgUrl, localUrl, type, weight, color);
            stickerEntities.add(entity);
        }
        return stickerEntities;
    }

    private static List<FeatureEntity> parseFacials(@NonNull JSONArray array) {
        List<FeatureEntity> featureEntities = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Same object-only rule as parseStickers.
            JSONObject jsonObject = array.optJSONObject(i);
            long featureId = jsonObject.optLong("feature_id");
            // feature_index fills priority, matching featureToJson.
            int priority = jsonObject.optInt("feature_index");
            String name = jsonObject.optString("name");
            String androidPkgUrl = jsonObject.optString("android_package_url");
            String iosPkgUrl = jsonObject.optString("ios_package_url");
            String localUrl = jsonObject.optString("local_url");
            String type = jsonObject.optString("type");

            FeatureEntity entity = new FeatureEntity(featureId, priority, name, androidPkgUrl, iosPkgUrl, localUrl, type);
            featureEntities.add(entity);
        }

        return featureEntities;
    }
}
