package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Free space on the storage the app writes its files to.
 */
public class StorageState {

    /**
     * True when the shared storage (or, without it, the data partition) has at least the given
     * number of bytes free.
     */
    public static boolean hasEnoughSpace(long bytes) {
        File root = StoragePaths.isExternalStorageAvailable()
                ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        return root.getUsableSpace() >= bytes;
    }
}
