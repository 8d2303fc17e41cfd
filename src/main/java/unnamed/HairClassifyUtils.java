/*
 * Classifies the hair in a photo and passes the result on to material matching. classifyHair first
 * makes sure the segmentation and classifier model files sit in a cache directory, copying them
 * from assets when absent. It then builds a mask from the image, runs HairClassifier on image,
 * mask and face data, and hands the result, a nine-entry array and the avatar id to
 * HairMaterialMatchUtils. Each failure before matching goes to callback.onError and ends the run.
 * The work blocks, and mask generation is marked for a worker thread.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.core.hairclassifier.HairClassifier;
import com.renvozo.core.hairclassifier.HairTypeUtils;
import com.renvozo.core.photosegment.MTPhotoSegment;
import com.renvozo.library.filemanager.exception.NotEnoughSpaceException;
import com.renvozo.library.filemanager.exception.SDCardStateException;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.preview.utils.HairMaterialMatchUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class HairClassifyUtils {

    /**
     * Returns null on any failure, which classifyHair reports as an error.
     */
    @Nullable
    private static String prepareModelDir(AssetManager am) {
        String modelDir = null;
        String modelRootDir = null;
        try {
            modelRootDir = StorageUtils2.getCacheDirectory("hair_model");
        } catch (SDCardStateException | NotEnoughSpaceException e) {
            e.printStackTrace();
            return modelDir;
        }
        // The version_10000 marker ties the cache to this model set; when it is missing the whole
        // directory is deleted and recreated, so outdated files are not reused.
        File versionFile = new File(modelRootDir + "version_10000");

        if (!versionFile.exists()) {
            File root = new File(modelRootDir);

            if (root.exists()) {
                FileUtils.deleteDirectory(root);
            }
            try {
                root.mkdirs();
                versionFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return modelDir;
            }
        }
        String segPath = "photosegment" + File.separator + "ph2.0.1_a20c.bin";
        String filePath = modelRootDir + "ph2.0.1_a20c.bin";
        // Copy failures are only logged here; the existence checks below catch them.
        if (!FileUtils.fileExists(filePath)) {
            try {
                FileUtils.copyAsset(am, segPath, filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String clfPath = modelRootDir + "mt_hclf_0.bin";
        if (!FileUtils.fileExists(clfPath)) {
            try {
                FileUtils.copyAsset(am, "mt_hclf_0.bin", clfPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        boolean bSeg = FileUtils.fileExists(filePath);
        boolean bclf = FileUtils.fileExists(clfPath);

        // Ensures a trailing separator so callers can append file names directly.
        if (!modelRootDir.endsWith(File.separator)) {
            modelRootDir = modelRootDir + File.separator;
        }
        modelDir = (bSeg && bclf) ? modelRootDir : null;
        return modelDir;
    }


    public static void classifyHair(Context context, Bitmap image, float[] face, UAvatarEntity avatar, ClassifyCallback callback) {
        AssetManager am = context.getAssets();
        String modelRootDir = prepareModelDir(am);
        if (TextUtils.isEmpty(modelRootDir)) {
            callback.onError("Prepare model files failed");
            return;
        }

        long timeBegin = System.currentTimeMillis();
        final String segPath = modelRootDir + "ph2.0.1_a20c.bin";
        Bitmap maskImage = generateMask(image, segPath);
        long timeMask = System.currentTimeMillis();

        FileLogger.debug("HairClassifyUtils", "Generate mask time cost:" + (timeMask - timeBegin));
        if (maskImage == null) {
            callback.onError("Generate mask bitmap failed");
            return;
        }
        final String clfPath = modelRootDir + "mt_hclf_0.bin";

        HairClassifier clf = new HairClassifier();
        // init, runClassifier and destroy run in that order; res is still read after destroy.
        clf.init(clfPath);

        HairClassifier.Result res = clf.runClassifier(image, maskImage, face);
        clf.destroy();
        long timeClassify = System.currentTimeMillis();
        FileLogger.debug("HairClassifyUtils", "Classification time cost:" + (timeClassify - timeMask));

        // The mask is recycled after classification and cannot be used past this point.
        maskImage.recycle();
        if (AppConfig2.isDebug()){
            List<List<String>> hairTypes = HairTypeUtils.getHairTypeIDNameMapping(context.getResources());
            FileLogger.debug("HairClassifyUtils", "Get Hair table time cost:" + (timeClassify - timeMask));

            // Debug builds only: logs the id, confidence and name of each of the 9 outputs, using
            // each typeID as an index into that output's name list.
            for (int i = 0; i < 9; i++) {
                FileLogger.debug("HairClassifyUtils", "id: " + res.typeIDs[i] + ", confidence: " + res.confidence[i] + ", type:" +
                        hairTypes.get(i).get(res.typeIDs[i]));
            }
        }

        // Nine entries, matching the count of 9 passed to matchHairMaterial.
        int indexies[] = {20, 8, 7, 4, 5, 4, 8, 8, 3};

        long startPos = System.currentTimeMillis();
        HairMaterialMatchUtils.matchHairMaterial(res, indexies, 9, avatar.getId(), callback);
        long endPos = System.currentTimeMillis();
        FileLogger.debug("HairClassifyUtils", "match timeCost:" + (endPos - startPos)
                + ", totalCost:" + (endPos - timeBegin));
    }

    @WorkerThread
    private static Bitmap generateMask(Bitmap image, String segPath) {
        // EGL is set up before the segmenter is created and torn down after it is released, so
        // every call pays for its own context.
        MTPhotoSegment.EglInit(32, 32);
        MTPhotoSegment cutoutSeg = new MTPhotoSegment(segPath, 1);
        Bitmap maskImage = cutoutSeg.Run(image, 0);
        cutoutSeg.release();
        MTPhotoSegment.EglUninit();
        return maskImage;
    }
}
