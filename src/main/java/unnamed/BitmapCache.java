/*
 * Holds one Bitmap for the whole process in a lazily created single instance; callers store it
 * with setBitmap, read it with getBitmap and drop it with clear.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapCache {

    private static BitmapCache instance;

    private Bitmap bitmap;

    private BitmapCache() {

    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                // The second check stops a thread that waited on the lock from replacing an
                // instance another thread just created.
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void clear() {
        bitmap = null;
    }
}
