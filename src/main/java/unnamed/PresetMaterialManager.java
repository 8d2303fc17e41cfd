/*
 * Reads the bundled preset model JSON once, lazily, and serves the parsed models by numeric id.
 * The top-level keys are the ids, and each value is handed to
 * ModelingJsonParser.parseTextureConfig. The results are stored in a SparseArray that is published
 * through a volatile field.
 */
package unnamed;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预置素材管理器
 */

public class PresetMaterialManager {

    private static final String TAG = "PresetMaterialManager";

    //存储的是所有的预制模型配置，其中key为模型的id。
    private static volatile SparseArray<PresetModel> presetModels;

    /**
     * @param presetId 预置模型id
     * @return 对应预置模型id下的配置
     */
    public static PresetModel getPresetModel(int presetId) {
        // Double-checked: the volatile read skips the lock once loaded, and the second check
        // inside the lock stops two first callers from both loading. Returns null for an id that
        // has no model.
        if (presetModels == null) {
            synchronized (PresetMaterialManager.class) {
                if (presetModels == null) {
                    loadPresets();
                }
            }
        }

        return presetModels.get(presetId);
    }

    private static void loadPresets() {
        SparseArray<PresetModel> models = new SparseArray<>();
        String jsonString = TextureDataUtil.readAssetText("preset/MT3DModel.json");
        if (TextUtils.isEmpty(jsonString)) {
            FileLogger.debug(TAG, "读取的预置素材内容为空");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    int presetId ;
                    try {
                        // A non-numeric key is skipped rather than failing the whole load; only
                        // integer keys become preset ids.
                        presetId = Integer.parseInt(key);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        continue;
                    }

                    PresetModel presetModel = ModelingJsonParser.parseTextureConfig(presetId, jsonObject.optJSONObject(key));
                    if (presetModel != null) {
                        models.put(presetId, presetModel);
                    }
                }
            } catch (JSONException e) {
                FileLogger.debug(TAG, "解析预置素材失败 " + e.getMessage());
                e.printStackTrace();
            }
        }
        // Assigned even when the asset is empty or could not be parsed as an object, leaving an
        // empty array, so the load never repeats. Assigning only after filling keeps readers from
        // seeing a partly built array.
        presetModels = models;
    }
}
