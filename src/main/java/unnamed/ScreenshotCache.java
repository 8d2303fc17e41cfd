/*
 * Holds one process-wide bitmap that passes from capture to the share screen. saveBitmap writes a
 * bitmap to a PNG on the executor and reports through SaveCallback on that task. recycle frees the
 * held bitmap but keeps the reference. releaseInstance drops the singleton, so the next
 * getInstance returns an empty cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ScreenshotCache {

    public static ScreenshotCache getInstance() {
        // Double-checked: the lock is taken only while no instance exists.
        if (instance == null) {
            synchronized (ScreenshotCache.class) {
                if (instance == null) {
                    instance = new ScreenshotCache();
                }
            }
        }
        return instance;
    }

    private static ScreenshotCache instance = null;
    private Bitmap bitmap;

    private ScreenshotCache() {

    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void recycle() {
        if (BitmapUtils3.isValid(bitmap)) {
            // The field still points at the recycled bitmap until setBitmap replaces it.
            bitmap.recycle();
        }
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void releaseInstance() {
        // Clears only the static reference. The bitmap is neither recycled nor cleared.
        instance = null;
    }

    public void saveBitmap(final Context context, final String path, final Bitmap bitmap, final SaveCallback callback) {
        ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                // All three callbacks run on the executor task, which is why GifSharePresenter
                // posts before touching its view.
                callback.onStart();
                // PNG is lossless, so Bitmap.compress ignores the quality of 80.
                boolean saved = ScreenshotCache.this.compressToFile(path, bitmap, 80);
                if (saved) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    private boolean compressToFile(String path, Bitmap bitmap, int quality) {
        boolean saved = false;
        // A null or empty path writes nothing and returns false.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            BufferedOutputStream os = null;
            try {

                os = new BufferedOutputStream(new FileOutputStream(file));
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, quality, os);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // Closes the stream on success and on failure alike; os is still null if opening
                // the file failed.
                FileUtils.closeQuietly(os);
            }
        }

        return saved;
    }

    public interface SaveCallback {
        void onSuccess();

        void onStart();

        void onFailure();
    }
}
