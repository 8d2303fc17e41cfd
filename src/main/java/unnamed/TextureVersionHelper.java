/*
 * Stores the last seen SDK version in multi-process shared preferences. When a different version
 * arrives, it clears the saved icon resource of every database category of the given type.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;
import com.renvozo.whee.common.multiproc.sp.MultiProcessSharedPreferences;

import java.util.List;

public class TextureVersionHelper {

    /**
     * Used both as the preferences file name and as the key of the stored value.
     */
    private static String versionKey = "unity_sdk_version";

    /**
     * 更新纹理SDK版本
     *
     * @param type 素材type
     * @param version sdk版本号
     */
    public static void updateVersion(int type, long version) {
        SharedPreferences sharedPreferences = MultiProcessSharedPreferences.getSharedPreferences(
                ForegroundTracker.getInstance()
                        .getContext(), versionKey, Context.MODE_PRIVATE);
        // -1 when nothing is stored yet, so the first call with any other version triggers the
        // reset.
        long versionValue = sharedPreferences.getLong(versionKey, -1);
        if (versionValue != version) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // One value is shared by all types. After updateVersion(1, 5), a call to
            // updateVersion(2, 5) finds 5 already stored and resets nothing for type 2.
            editor.putLong(versionKey, version).apply();
            // 重置该类型分类的icon
            List<TextureCategoryEntity> systemCategoryEntities = TextureDbHelper.getInstance()
                    .queryCategoriesByType(type);
            int size = systemCategoryEntities == null ? 0 : systemCategoryEntities.size();
            for (int i = 0; i < size; i++) {
                TextureCategoryEntity textureCategoryEntity = systemCategoryEntities.get(i);
                if (textureCategoryEntity != null) {
                    textureCategoryEntity.setIconRes(0);
                    TextureDbHelper.getInstance()
                            .saveCategory(textureCategoryEntity);
                }
            }
        }
    }

}
