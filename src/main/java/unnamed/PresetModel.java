/*
 * Plain holder for one preset model's id and its lists of texture categories, accessory categories
 * and backgrounds, built by ModelingJsonParser.parseTextureConfig and handed out by
 * PresetMaterialManager.
 */
package unnamed;

import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.util.List;

public class PresetModel {
    private List<TextureCategoryEntity> textureCategories; // 纹理
    private List<TextureCategoryEntity> accessoryCategories; // 配件
    private List<BackgroundEntity> backgrounds; // 背景
    private long id; // 预置模型ID

    /**
     * Each list is stored and returned as the same reference it was given, with no copy and no
     * null check, so callers share it and may receive null.
     */
    public List<TextureCategoryEntity> getTextureCategories() {
        return textureCategories;
    }

    public void setTextureCategories(List<TextureCategoryEntity> textureCategories) {
        this.textureCategories = textureCategories;
    }

    public List<TextureCategoryEntity> getAccessoryCategories() {
        return accessoryCategories;
    }

    public void setAccessoryCategories(List<TextureCategoryEntity> accessoryCategories) {
        this.accessoryCategories = accessoryCategories;
    }

    public List<BackgroundEntity> getBackgrounds() {
        return backgrounds;
    }

    public void setBackgrounds(List<BackgroundEntity> backgrounds) {
        this.backgrounds = backgrounds;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
