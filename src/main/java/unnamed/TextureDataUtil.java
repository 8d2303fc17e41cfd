/*
 * Helpers for texture material data. They locate categories, textures and backgrounds in the
 * preset model for a group type, merge preset and database textures, unpack downloaded archives,
 * and read config and asset files. findCategory, findTexture and findBackground start from
 * PresetMaterialManager.getPresetModel and return null when it has no model. Parsed config.json
 * results go into a shared static LRU cache, so repeated loads of the same directory skip reading
 * and parsing.
 */
package unnamed;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.renvozo.uue.R;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TextureDataUtil {

    /**
     * 配置缓存，以 config.json 路径为 key。
     */
    private static LruCache<String, BackgroundGroup> sConfigCache = new LruCache<>(50);

    public static boolean isFileExists(String filePath) {
        // False for a null or empty path as well as for a missing file.
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * 解压并删除文件
     *
     * @param downloadInfo 下载信息
     */
    public static void unzipAndDelete(DownloadInfo downloadInfo) {
        String zipFilePath = downloadInfo.getFilePath();
        File tmpFile = new File(zipFilePath);
        // The output directory is the archive path minus its last four characters, so /a/pack.zip
        // unzips into /a/pack.
        String destDir = zipFilePath.substring(0, zipFilePath.length() - 4);
        try {
            ZipUtils.unzipFile(downloadInfo.getFilePath(), destDir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The archive is deleted even when unzipping failed, because the IOException is only
        // logged.
        FileUtils.deleteFile(tmpFile);
    }

    /**
     * 查询对应分类
     *
     * @param groupType 组类型
     * @param categoryKey 分类key
     * @return 分类
     */
    public static TextureCategoryEntity findCategory(int groupType, String categoryKey) {
        PresetModel presetModel = PresetMaterialManager.getPresetModel(groupType);
        if (presetModel == null) {
            // Unlike findTexture, a missing preset model here also shows a toast to the user.
            DebugHelper.showToast(ForegroundTracker.getInstance()
                    .getContext(), R.string.material_read_null_tip);
            return null;
        }
        List<TextureCategoryEntity> textureCategorys =
                presetModel.getTextureCategories();
        List<TextureCategoryEntity> accessoryCategorys =
                presetModel.getAccessoryCategories();
        // Texture categories are placed before accessory categories, so when both hold the key,
        // the texture one is returned.
        List<TextureCategoryEntity> categoryEntities = new ArrayList<>();
        if (textureCategorys != null && textureCategorys.size() > 0) {
            categoryEntities.addAll(textureCategorys);
        }
        if (accessoryCategorys != null && accessoryCategorys.size() > 0) {
            categoryEntities.addAll(accessoryCategorys);
        }
        int size = categoryEntities.size();
        for (int l = 0; l < size; l++) {
            TextureCategoryEntity categoryEntity = categoryEntities.get(l);
            if (categoryEntity != null) {
                // TextUtils.equals treats two nulls as equal, so a null key matches the first
                // category whose key is also null.
                if (TextUtils.equals(categoryKey, categoryEntity.getCategoryKey())) {
                    return categoryEntity;
                }
            }
        }
        return null;
    }

    public static List<AdapterTextureEntity> getTextures(int groupType, String categoryKey) {
        List<AdapterTextureEntity> textures = new ArrayList<>();
        // May show the missing-material toast through findCategory. The database is queried either
        // way.
        TextureCategoryEntity category = findCategory(groupType, categoryKey);
        if (category != null) {
            List<AdapterTextureEntity> clones = category.getItems();
            if (clones != null && clones.size() > 0) {
                textures.addAll(clones);
            }
        }
        TextureCategoryEntity dbCategory =
                TextureDbHelper.getInstance()
                        .queryCategoryByKey(categoryKey);
        if (dbCategory != null) {
            ArrayList<AdapterTextureEntity> textureEntities = dbCategory.getItems();
            if (textureEntities != null && textureEntities.size() > 0) {
                textures.addAll(textureEntities);
            }
        }
        // Never null. Preset items come first, then database items for the same key. The list is
        // empty when neither source has any.
        return textures;
    }

    /**
     * 查找分类（最后一个匹配的）中 id 等于分类默认素材 id 的素材
     */
    public static AdapterTextureEntity findTexture(int groupType, String key) {
        // When no preset model exists for groupType, this returns null.
        PresetModel presetModel = PresetMaterialManager.getPresetModel(groupType);
        if (presetModel == null) {
            return null;
        }
        List<TextureCategoryEntity> textureCategorys =
                presetModel.getTextureCategories();
        List<TextureCategoryEntity> accessoryCategorys =
                presetModel.getAccessoryCategories();
        TextureCategoryEntity categoryEntity = null;
        int size = textureCategorys == null ? 0 : textureCategorys.size();
        for (int l = 0; l < size; l++) {
            TextureCategoryEntity tc = textureCategorys.get(l);
            if (tc == null) {
                continue;
            }
            if (TextUtils.equals(key, tc.getCategoryKey())) {
                categoryEntity = tc;
            }
        }
        size = accessoryCategorys == null ? 0 : accessoryCategorys.size();
        // Accessory categories are searched only when no texture category matched. Within each
        // list the loop does not stop early, so the later match replaces the earlier one.
        if (categoryEntity == null) {
            for (int l = 0; l < size; l++) {
                TextureCategoryEntity ac = accessoryCategorys.get(l);
                if (ac == null) {
                    continue;
                }
                if (TextUtils.equals(key, ac.getCategoryKey())) {
                    categoryEntity = ac;
                }
            }
        }
        if (categoryEntity != null) {
            ArrayList<AdapterTextureEntity> textures = categoryEntity.getItems();
            size = textures == null ? 0 : textures.size();
            for (int m = 0; m < size; m++) {
                AdapterTextureEntity textureEntity = textures.get(m);
                if (textureEntity == null) {
                    continue;
                }
                // Returns the first item whose id equals the category's default id. Returns null
                // if none match or the category has no items.
                if (textureEntity.getTextureId() == categoryEntity.getDefaultTextureId()) {
                    return textureEntity;
                }
            }
        }
        return null;
    }

    /**
     * 查找 id 与预设模型 id 相同的背景
     */
    public static BackgroundEntity findBackground(int groupType) {
        PresetModel presetModel = PresetMaterialManager.getPresetModel(groupType);
        if (presetModel == null) {
            return null;
        }
        List<BackgroundEntity> backgroundEntityList =
                presetModel.getBackgrounds();
        long presetId = presetModel.getId();
        // A null background list counts as empty and leads to null.
        int size = backgroundEntityList == null ? 0 : backgroundEntityList.size();
        for (int l = 0; l < size; l++) {
            BackgroundEntity backgroundEntity = backgroundEntityList.get(l);
            if (backgroundEntity == null) {
                continue;
            }
            // The preset model's id is the default background id. The first match is returned.
            if (presetId == backgroundEntity.getBackgroundId()) {
                return backgroundEntity;
            }
        }
        return null;
    }

    /**
     * 读取目录下的 config.json 并缓存解析结果
     */
    public static BackgroundGroup loadConfig(String path) {
        BackgroundGroup group = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // The path names a directory. For example, /d/bg1 is read from /d/bg1/config.json,
                // and that full file path is the cache key.
                String assetPath = file.getAbsolutePath();
                assetPath = assetPath + File.separator + "config.json";
                group = sConfigCache.get(assetPath);
                if (group == null) {
                    String content = FileUtils.readFile(assetPath);
                    if (!TextUtils.isEmpty(content)) {
                        group = ModelingJsonParser.parseModelConfig(content);
                        // Empty files and failed parses are not cached, so they are read and
                        // parsed again on the next call.
                        if (group != null) {
                            sConfigCache.put(assetPath, group);
                        }
                    }
                }
            }
        }
        return group;
    }


    /**
     * 读取 assets 文本，读取中途出错时返回已读到的内容
     */
    public static String readAssetText(String name) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            is = ForegroundTracker.getInstance()
                    .getApplication().getAssets().open(name);
            // available() only sets the initial capacity. The loop below reads until end of stream
            // in 4096-byte chunks.
            baos = new ByteArrayOutputStream(is.available());

            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            // ByteArrayOutputStream.toString decodes with the platform default charset, which is
            // UTF-8 on Android.
            return baos.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(is);
            FileUtils.closeQuietly(baos);
        }

        // Reached only after an IOException. The result is null if opening the asset failed,
        // otherwise the bytes read before the error.
        return baos != null ? baos.toString() : null;
    }
}
