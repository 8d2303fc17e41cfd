package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Paths on the shared (external) storage.
 */
public class StoragePaths {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The storage root, ending with a separator.
     */
    public static String getBasePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * The app's own directory on the storage, ending with a separator; created when missing.
     */
    public static String getStorageDir() {
        String dir = getBasePath() + "examplecorp" + File.separator + "uue" + File.separator;
        new File(dir).mkdirs();
        return dir;
    }
}
