/*
 * Converts texture entities into StickerEntity objects and parses a gender string into a Gender
 * value.
 */
package unnamed;

import com.renvozo.core.types.FaceData;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;

public class StickerConverter {

    public static Gender parseGender(String gender){
        // Starts as Unknown so null or unmatched input falls through; calling equals on the
        // constant side means null needs no separate check.
        Gender targetGender = Gender.Unknown;
        if (FaceData.MTGender.FEMALE.toString().equals(gender)) {
            targetGender = Gender.Female;
        } else if (FaceData.MTGender.MALE.toString().equals(gender)) {
            targetGender = Gender.Male;
        }
        return targetGender;
    }

    public static StickerEntity toStickerEntity(StickerTextureEntity entity) {
        // The cast selects the AdapterTextureEntity overload instead of recursing into this one.
        return toStickerEntity((AdapterTextureEntity) entity);
    }

    public static StickerEntity toStickerEntity(AdapterTextureEntity entity) {
        // Null input gives null output rather than an exception.
        if (entity == null) {
            return null;
        }

        long id = entity.getTextureId();
        String configFileName = entity.getName();
        String downloadUrl = entity.getDownloadUrl();
        String previewUrl = entity.getPreviewUrl();
        float blendRatio = entity.getWeight();
        String sketchFileName = entity.getLocalDir();
        String fileDirectory = entity.getPath();
        String wigName = entity.getColor();
        // Arguments follow the constructor's order, with fileDirectory (from getPath) before
        // sketchFileName (from getLocalDir); getColor fills wigName and getWeight the blend ratio.
        StickerEntity stickerEntity = new StickerEntity(id, configFileName, downloadUrl,
                previewUrl, fileDirectory, sketchFileName, blendRatio, wigName);

        return stickerEntity;
    }

}
