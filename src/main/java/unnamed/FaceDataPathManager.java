package unnamed;

import android.text.TextUtils;

import com.renvozo.library.filemanager.exception.NotEnoughSpaceException;
import com.renvozo.library.filemanager.exception.SDCardStateException;

import java.io.File;

public class FaceDataPathManager {

    private static FaceDataPathManager instance;

    /**
     * Lazily creates the shared instance, checking again inside the class lock so two threads
     * racing here still end up with one object.
     */
    public static FaceDataPathManager getInstance() {
        if (instance == null) {
            synchronized (FaceDataPathManager.class) {
                if (instance == null) {
                    instance = new FaceDataPathManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creating the object also creates the current user's facedata folder, so the first path
     * handed out already has a parent directory.
     */
    public FaceDataPathManager() {
        ensureDirectory(getFaceDataDir());
    }

    /**
     * Null or empty paths are ignored, so a folder lookup that failed and returned null is passed
     * through without an exception; mkdirs also creates missing parent folders.
     */
    private void ensureDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Adds no separator, so dir must already end with one, as getFaceDataDir and getManualDir
     * guarantee; a null dir gives null rather than a path starting with "null".
     */
    private static String join(String dir, String name) {
        return dir == null ? null : dir + name;
    }

    /**
     * User id 0 or below selects "temp", so with id 42 the result is getCacheDirectory("facedata")
     * + "42" + separator, and before login it is getCacheDirectory("facedata") + "temp" +
     * separator.
     */
    public String getFaceDataDir() {
        String DIR_CACHE_FACEDATA = null;
        try {
            if (UserManager.getInstance().getUserId() <= 0L) {
                DIR_CACHE_FACEDATA = StorageUtils2.getCacheDirectory("facedata") + "temp" + File.separator;
            } else {
                DIR_CACHE_FACEDATA = StorageUtils2.getCacheDirectory("facedata") + UserManager.getInstance().getUserId() + File.separator;
            }
            ensureDirectory(DIR_CACHE_FACEDATA);
        } catch (SDCardStateException | NotEnoughSpaceException e) {
            e.printStackTrace();
        }
        return DIR_CACHE_FACEDATA;
    }

    /**
     * For id 3 this gives <facedata dir>manual3 plus a separator, and creates that folder so a
     * file can be written into it right away.
     */
    private String getManualDir(int id) {
        String dirPath = join(getFaceDataDir(), "manual" + id + File.separator);
        ensureDirectory(dirPath);
        return dirPath;
    }

    public String getOriginImagePath() {
        return join(getFaceDataDir(), "origin_image.png");
    }

    public String getAutoImagePath() {
        return join(getFaceDataDir(), "AutoCreateAvatar.png");
    }

    public String getAutoBinPath() {
        return join(getFaceDataDir(), "AutoCreateAvatar.bin");
    }

    /**
     * 未登录时数据保存在facedata目录下的temp文件夹，这里把temp文件夹重命名为当前用户id的文件夹
     */
    public void migrateTempDir() {
        String tempDirPath = null;
        String newDirPath = null;
        try {
            // Both paths are built the same way as in getFaceDataDir, but the user id is not
            // checked, so the target name is whatever id is current when this runs.
            tempDirPath = StorageUtils2.getCacheDirectory("facedata") + "temp" + File.separator;
            newDirPath = StorageUtils2.getCacheDirectory("facedata") + UserManager.getInstance().getUserId() + File.separator;
        } catch (SDCardStateException | NotEnoughSpaceException e) {
            e.printStackTrace();
        }
        // If the storage lookup threw, one or both paths stay null and nothing is renamed.
        if (TextUtils.isEmpty(tempDirPath) || TextUtils.isEmpty(newDirPath)) {
            return;
        }
        File tempDir = new File(tempDirPath);
        if (tempDir.exists()) {
            // A failed rename is only logged; the temp folder stays where it is and its data is
            // not under the user-id folder.
            if (!tempDir.renameTo(new File(newDirPath))) {
                FileLogger.debug("FaceDataReportFlow", "renameRootDir error " + tempDirPath + "/" + newDirPath);
            }
        }
    }

    public String getManualImagePath(int id) {
        String dirPath = getManualDir(id);
        ensureDirectory(dirPath);
        return join(dirPath, "UserAvatar.png");
    }

    public String getManualBinPath(int id) {
        String dirPath = getManualDir(id);
        ensureDirectory(dirPath);
        return join(dirPath, "UserAvatar.bin");
    }

    /**
     * manualDir must be non-null; a folder path such as one from File.getPath(), which has no
     * trailing separator, gets one added before the file name is appended.
     */
    public String getUserImagePath(String manualDir) {
        if (!manualDir.endsWith(File.separator)) {
            manualDir += File.separator;
        }
        ensureDirectory(manualDir);
        return manualDir + "UserAvatar.png";
    }

    public String getUserBinPath(String manualDir) {
        if (!manualDir.endsWith(File.separator)) {
            manualDir += File.separator;
        }
        ensureDirectory(manualDir);
        return manualDir + "UserAvatar.bin";
    }

    /**
     * Puts the zip inside the manual folder itself, so deleting that folder after a successful
     * report also takes the zip with it.
     */
    public String getZipPath(String manualDir) {
        if (!manualDir.endsWith(File.separator)) {
            manualDir += File.separator;
        }
        ensureDirectory(manualDir);
        return manualDir + "facedata.zip";
    }

}
