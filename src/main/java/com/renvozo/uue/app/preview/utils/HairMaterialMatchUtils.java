/*
 * Picks the hair sticker whose material ids best fit a hair classification result.
 * matchHairMaterial loads the hair textures for a category, and collectMaterialIds keeps only
 * those whose resource yields nine comma-separated integers, trimming the list to match. The
 * resulting id rows go, with the classifier's type ids and confidences, to a native matcher whose
 * returned index selects the sticker handed to the callback, while each failure ends in onError
 * instead. The native library is loaded once when the class initialises, before any match can run.
 */
package com.renvozo.uue.app.preview.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.core.hairclassifier.HairClassifier;
import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppConfig2;
import unnamed.AvatarFeatureUtils;
import unnamed.AvatarPathUtils;
import unnamed.ClassifyCallback;
import unnamed.FileLogger;
import unnamed.FileUtils;
import unnamed.StickerConverter;
import unnamed.TextureDataUtil;

public class HairMaterialMatchUtils {
    static {
        // Loaded in the static initialiser so the native matcher is already available the first
        // time nativeMatch is reached.
        HairMaterialMatchNative.loadLibrary("hairmaterial-match");
    }

    HairMaterialMatchUtils() {
    }

    /**
     * Each path ends in exactly one call to clsCallback, either onError with a message or
     * onSuccess with the converted sticker.
     */
    public static void matchHairMaterial(HairClassifier.Result result, int[] picSize, int matchFlag,
                                         int hairCategoryId, ClassifyCallback clsCallback) {
        final List<AdapterTextureEntity> hairStickers =
                TextureDataUtil.getTextures(hairCategoryId, "Hair");
        if (hairStickers == null || hairStickers.isEmpty()) {
            clsCallback.onError("Hair stickers not found.");
            return;
        }

        // collectMaterialIds also removes stickers without readable ids from hairStickers, so row
        // i of materialIds and hairStickers.get(i) describe the same sticker.
        int[][] materialIds = collectMaterialIds(hairStickers);
        // The array has length 0 when no sticker's ids could be read.
        if (materialIds == null || materialIds.length == 0) {
            clsCallback.onError("No available material ids");
            return;
        }

        int pos = match(result, materialIds, picSize, matchFlag);

        // Any index outside the trimmed list counts as a failed match; with three eligible
        // stickers only 0, 1 and 2 are accepted.
        if (pos < 0 || pos >= hairStickers.size()) {
            clsCallback.onError("Error occurs while matching hair materials");
            return;
        }

        // Logging of the classifier output, every candidate row and the chosen row happens only in
        // debug builds.
        if (AppConfig2.isDebug()) {
            FileLogger.debug("HairMaterialMatchUtils", "HairDetect " + Arrays.toString(result.typeIDs));
            FileLogger.debug("HairMaterialMatchUtils", "HairDetect " + Arrays.toString(result.confidence));
            for (int[] materialId : materialIds) {
                FileLogger.debug("HairMaterialMatchUtils", "materialIds: " + Arrays.toString(materialId));
            }
            FileLogger.debug("HairMaterialMatchUtils", "this is a divider");
            FileLogger.debug("HairMaterialMatchUtils", "matched ids: " + Arrays.toString(materialIds[pos]));
        }

        clsCallback.onSuccess(StickerConverter.toStickerEntity(hairStickers.get(pos)));
    }

    /**
     * Mutates the list it is given: afterwards it holds only the eligible stickers, in the same
     * order as the returned rows.
     */
    private static int[][] collectMaterialIds(@NonNull List<AdapterTextureEntity> stickers) {
        List<int[]> integers = new ArrayList<>();
        List<AdapterTextureEntity> eligibleStickers = new ArrayList<>();
        String baseDir = AvatarPathUtils.getBaseDir();
        for (AdapterTextureEntity sticker : stickers) {
            // A sticker with a non-empty path, or one that is not VIP, is resolved under the base
            // directory; otherwise its display name is used directly as the file path.
            if (!TextUtils.isEmpty(sticker.getPath()) || !sticker.isVip()) {
                String path = baseDir + sticker.getPath();
                if (FileUtils.fileExists(path)) {
                    int[] ids = parseMaterialIds(path);
                    if (ids != null) {
                        eligibleStickers.add(sticker);
                        integers.add(ids);
                    }
                }
            } else {
                String displayName = sticker.getDisplayName();
                if (FileUtils.fileExists(displayName)) {
                    int[] ids = parseMaterialIds(displayName);
                    if (ids != null) {
                        eligibleStickers.add(sticker);
                        integers.add(ids);
                    }
                }
            }
        }

        // keep only the stickers whose material ids could be read, in the same order as the ids
        stickers.clear();
        stickers.addAll(eligibleStickers);

        // Each row is replaced by its parsed array, so every row has the nine entries that
        // parseMaterialIds guarantees.
        int n = integers.size();
        int[][] materialIds = new int[n][9];
        for (int i = 0; i < n; i++) {
            materialIds[i] = integers.get(i);
        }

        return materialIds;
    }

    /**
     * Parses base-10 integers from the comma-separated string found for resPath and returns null
     * when that string is empty, has other than nine fields, or any field fails to parse;
     * "1,2,3,4,5,6,7,8,9" gives nine ints, while eight fields or a field such as " 2" with a space
     * gives null.
     */
    private static int[] parseMaterialIds(String resPath) {
        String matIDPath = AvatarFeatureUtils.findResourcePath(resPath);
        if (!TextUtils.isEmpty(matIDPath)) {
            String[] split = matIDPath.split(",");
            if (split.length == 9) {
                int[] ids = new int[split.length];
                try {
                    for (int j = 0, length = ids.length; j < length; j++) {
                        ids[j] = Integer.parseInt(split[j], 10);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return null;
                }
                return ids;
            }
        }

        return null;
    }

    private static int match(HairClassifier.Result result, int[][] materialIds, int[] picSize, int matchFlag) {
        // The row count is passed explicitly as size alongside the rows themselves.
        return nativeMatch(result.typeIDs, result.confidence, materialIds, materialIds.length, picSize, matchFlag);
    }

    private static int nativeMatch(int[] typeIDs, float[] confidence, int[][] ids, int size, int[] picSize,
                                   int flag) {
        return HairMaterialMatchNative.nativeMatch(typeIDs, confidence, ids, size, picSize, flag);
    }
}
