package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap checks and saving to files.
 */
public class BitmapUtils3 {

    /** A bitmap that exists and is not recycled. */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Saves the bitmap as a JPEG under a new name in dir and returns that name, or null when it
     * can't be written. dir ends with a separator; the caller joins dir and name.
     */
    public static String saveImage(String dir, Bitmap bitmap) {
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        return saveBitmap(dir, name, bitmap, 100) ? name : null;
    }

    /**
     * Saves the bitmap as a JPEG of the given quality (0..100) at folder/fileName, making the
     * folder when missing. False for an invalid bitmap or a write failure.
     */
    public static boolean saveBitmap(String folder, String fileName, Bitmap bitmap, int quality) {
        if (!isValid(bitmap)) {
            return false;
        }
        File dir = new File(folder);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, fileName));
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
