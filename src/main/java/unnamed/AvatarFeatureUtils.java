/*
 * Chooses avatar textures that fit face attributes found in a photo, drawing from the textures of
 * a given preset. Glasses and beard keep only textures whose config resolves to a number equal to
 * the detected type id, then pick one at random. Skin picks the texture whose rank is tied to the
 * detected race. Eyebrow uses a rank taken from an index array and falls back to the preset's
 * default eyebrow. Results come back as StickerEntity or FeatureEntity, or null when nothing
 * matches.
 */
package unnamed;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.core.types.FaceData;
import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.FeatureTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.util.List;
import java.util.Random;

public class AvatarFeatureUtils {

    @Nullable
    public static StickerEntity matchGlasses(FaceData.MTGlassesType glassType, int presetIndex) {
        // glassType.id is the value compared against each Glasses texture's config number.
        return pickSticker(presetIndex, "Glasses", glassType.id);
    }

    @Nullable
    public static FeatureEntity matchBeard(FaceData.MTMustacheType mustacheType, int presetIndex) {
        // Kept Beard textures go through toFeature, which casts to FeatureTextureEntity.
        return toFeature(pickRandomTexture(presetIndex, "Beard", mustacheType.id));
    }

    @Nullable
    private static StickerEntity pickSticker(int presetIndex, String displayName, int type) {
        return StickerConverter.toStickerEntity(
                pickRandomTexture(presetIndex, displayName, type)
        );
    }

    @Nullable
    private static AdapterTextureEntity pickRandomTexture(int presetIndex, String displayName, int type) {
        AdapterTextureEntity entity = null;

        List<AdapterTextureEntity> textures = TextureDataUtil.getTextures(presetIndex, displayName);
        if (!(textures == null || textures.isEmpty())) {
            String basePath = AvatarPathUtils.getBasePath();
            // Walks backwards so removing index i never shifts an element still to be checked; the
            // removal changes the list TextureDataUtil returned.
            for (int i = textures.size() - 1; i >= 0; i--) {
                String configPath = buildTexturePath(textures.get(i), basePath);
                String resourcePath = findResourcePath(configPath);
                // A config that fails to load, has no url or holds a non-number yields -1024,
                // which drops the texture unless type is also -1024.
                int faceLiveCode = parseIntOrDefault(resourcePath);
                if (faceLiveCode != type) {
                    textures.remove(i);
                }
            }
            // The Random is seeded with the current time, and nextInt(size) gives an index from 0
            // to size minus 1; with 3 matches the index is 0, 1 or 2.
            entity = textures.isEmpty() ? null :
                    textures.get(new Random(System.currentTimeMillis()).nextInt(textures.size()));
        }
        return entity;
    }

    private static String buildTexturePath(AdapterTextureEntity texture, String basePath) {
        String name = texture.getPath();
        // A texture with a relative path is resolved under basePath; one without falls back to its
        // own file path.
        return TextUtils.isEmpty(name) ? texture.getFilePath() : basePath + name;
    }

    private static int parseIntOrDefault(String number) {
        int num = -1024;
        if (!TextUtils.isEmpty(number)) {
            try {
                num = Integer.valueOf(number);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return num;
    }

    public static StickerEntity findSticker(int presetIndex, String displayName) {
        AdapterTextureEntity texture = TextureDataUtil.findTexture(presetIndex, displayName);
        return texture != null ? StickerConverter.toStickerEntity(texture) : null;
    }

    public static BackgroundEntity findBackground(int presetIndex) {
        return TextureDataUtil.findBackground(presetIndex);
    }

    /**
     * Looks up the EyeBrow category's face part index, reads the wanted rank from defaultIndexies
     * at that index and returns the item with that rank. Example: index 3 with defaultIndexies[3]
     * equal to 2 picks the item whose getRank() is 2. A missing category, a short array, an
     * out-of-range rank or no item with that rank falls back to the preset's EyeBrow texture;
     * empty categories return null.
     */
    public static FeatureEntity matchEyebrow(int[] defaultIndexies, int presetIndex) {
        FeatureEntity entity = null;

        List<TextureCategoryEntity> categories = PresetMaterialManager.getPresetModel(presetIndex).getTextureCategories();
        if (!(categories == null || categories.isEmpty())) {
            List<?> targetItems = null;
            // With no EyeBrow category, targetItems stays null and targetIndex stays 0, so only
            // the fallback can produce a result.
            int targetIndex = 0;
            for (TextureCategoryEntity category : categories) {
                if ("EyeBrow".equals(category.getDescription())) {
                    targetItems = category.getItems();
                    targetIndex = TextureTypeMapper.getFacePartIndex(category.getDescription());
                    break;
                }
            }

            if (defaultIndexies != null && targetIndex < defaultIndexies.length) {
                int rank = defaultIndexies[targetIndex];
                // 如果值合理才去查找
                if (targetItems != null && rank < targetItems.size()) {
                    for (int j = 0; j < targetItems.size(); j++) {
                        FeatureTextureEntity item = (FeatureTextureEntity) targetItems.get(j);
                        if (item.getRank() == rank) {
                            entity = toFeature(item);
                            break;
                        }
                    }
                }
            }
            if (entity == null) {
                FileLogger.error("CreateAvatarUtils", "can not match eyeBrow, when organTypeIndex is : " + targetIndex);
                AdapterTextureEntity eyebrow = TextureDataUtil.findTexture(presetIndex, "EyeBrow");
                if (eyebrow != null) {
                    entity = toFeature(eyebrow);
                }
            }
            return entity;
        } else {
            return null;
        }
    }

    @Nullable
    public static FeatureEntity matchSkin(FaceData.MTRace race, int presetIndex) {
        List<AdapterTextureEntity> textures = TextureDataUtil.getTextures(presetIndex, "Skin");
        AdapterTextureEntity entity;
        // Each race maps to a fixed rank compared with getRank(); any race not listed uses rank 3.
        switch (race) {
            case WHITE_SKIN_RACE:
                entity = findFeatureByType(textures, 1);
                break;
            case YELLOW_SKIN_RACE:
                entity = findFeatureByType(textures, 2);
                break;
            case BLACK_SKIN_RACE:
                entity = findFeatureByType(textures, 7);
                break;
            default:
                entity = findFeatureByType(textures, 3);
                break;
        }
        return toFeature(entity);
    }

    private static AdapterTextureEntity findFeatureByType(List<AdapterTextureEntity> textures, int targetType) {
        for (AdapterTextureEntity tmp : textures) {
            // Textures of other classes are skipped because only FeatureTextureEntity carries a
            // rank.
            if (tmp instanceof FeatureTextureEntity) {
                int type = ((FeatureTextureEntity) tmp).getRank();
                if (type == targetType) {
                    return tmp;
                }
            }
        }
        return null;
    }

    private static FeatureEntity toFeature(AdapterTextureEntity texture) {
        // Null in gives null out; otherwise the cast requires a FeatureTextureEntity.
        return texture == null ? null : new FeatureEntity(
                texture.getTimestamp(),
                ((FeatureTextureEntity) texture).getRank(),
                texture.getName(),
                texture.getDownloadUrl(),
                texture.getPreviewUrl(),
                texture.getPath(),
                texture.getLocalDir()
        );
    }

    @Nullable
    public static String findResourcePath(String configPath) {
        // Returns the url of the config's resource, or null when the config does not load or the
        // url is empty.
        BackgroundGroup group = TextureDataUtil.loadConfig(configPath);
        if (group != null) {
            BackgroundResource bg = group.getResource();
            if (bg != null && !TextUtils.isEmpty(bg.getUrl())) {
                return bg.getUrl();
            }
        }
        return null;
    }
}
