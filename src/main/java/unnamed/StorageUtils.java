package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The state of the shared storage and the app's cache folder, for the web view's pictures.
 */
public class StorageUtils {

    public static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageWritable() {
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && dir.canWrite();
    }

    /** The app's cache folder on the shared storage when it is mounted, else its internal one. */
    public static String getCacheDir(Context context) {
        File dir = isStorageMounted() ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }
}
