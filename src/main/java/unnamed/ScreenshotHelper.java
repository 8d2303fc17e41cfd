package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.uue.app.pixareffect.record.EGLException;

import java.nio.ByteBuffer;

/**
 * Reads one frame of the Unity texture back as a bitmap, the "cover" a Unity screen shows while
 * another one takes the shared player. It runs on the thread that delivers the texture (Unity's GL
 * thread).
 */
public class ScreenshotHelper {
    /** The texture could not be drawn or read back. */
    public static final int ERROR_RENDER = 1;

    private static volatile ScreenshotHelper instance;
    private GlFrameRenderer renderer;

    public static ScreenshotHelper getInstance() {
        if (instance == null) {
            synchronized (ScreenshotHelper.class) {
                if (instance == null) {
                    instance = new ScreenshotHelper();
                }
            }
        }
        return instance;
    }

    public interface Callback {
        void onCaptureSuccess(Bitmap bitmap);

        void onCaptureFailed(int errCode);
    }

    /**
     * Captures the texture into a new ARGB_8888 bitmap of the texture's size.
     */
    public void capture(Context context, int textureId, int width, int height, Callback callback) {
        capture(context, null, textureId, width, height, callback);
    }

    /**
     * Captures the texture; the cover bitmap held before is reused when it is mutable and of the
     * same size, otherwise a new bitmap is made.
     */
    public void capture(Context context, Bitmap cover, int textureId, int width, int height, Callback callback) {
        if (renderer == null) {
            renderer = new GlFrameRenderer(context, -1);
        }
        ByteBuffer pixels;
        try {
            pixels = renderer.renderFrame(textureId, width, height, true, width / 720f);
        } catch (EGLException e) {
            FileLogger.error("ScreenshotHelper", "capture failed: " + e.getMessage());
            callback.onCaptureFailed(ERROR_RENDER);
            return;
        }
        Bitmap bitmap = cover;
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()
                || bitmap.getWidth() != width || bitmap.getHeight() != height
                || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // glReadPixels gives RGBA bytes, the memory order of ARGB_8888.
        pixels.position(0);
        bitmap.copyPixelsFromBuffer(pixels);
        callback.onCaptureSuccess(bitmap);
    }
}
