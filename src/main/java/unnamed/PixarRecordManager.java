package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.uue.app.pixareffect.record.EGLException;

import java.nio.ByteBuffer;

/**
 * Captures one frame of the Unity texture as a bitmap, with a watermark drawn over its lower left
 * corner. It runs on the thread that delivers the texture (Unity's GL thread).
 */
public class PixarRecordManager {
    /** The texture could not be drawn or read back. */
    public static final int ERROR_RENDER = 1;

    private static volatile PixarRecordManager instance;
    private GlFrameRenderer renderer;
    private int rendererWatermark;

    public static PixarRecordManager getInstance() {
        if (instance == null) {
            synchronized (PixarRecordManager.class) {
                if (instance == null) {
                    instance = new PixarRecordManager();
                }
            }
        }
        return instance;
    }

    public interface CaptureCallback {
        void onCaptured(Bitmap bitmap);

        void onError(int errorCode);
    }

    /**
     * Draws the texture and the watermark drawable (-1 for none) and hands the pixels on as an
     * ARGB_8888 bitmap of the texture's size. The watermark scales with the width against 720.
     */
    public void captureFrame(Context context, int watermarkRes, int textureId, int width, int height,
                             CaptureCallback callback) {
        if (renderer == null || rendererWatermark != watermarkRes) {
            release();
            renderer = new GlFrameRenderer(context, watermarkRes);
            rendererWatermark = watermarkRes;
        }
        ByteBuffer pixels;
        try {
            pixels = renderer.renderFrame(textureId, width, height, true, width / 720f);
        } catch (EGLException e) {
            FileLogger.error("PixarRecordManager", "capture failed: " + e.getMessage());
            callback.onError(ERROR_RENDER);
            return;
        }
        // glReadPixels gives RGBA bytes, the memory order of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        pixels.position(0);
        bitmap.copyPixelsFromBuffer(pixels);
        callback.onCaptured(bitmap);
    }

    /**
     * The texture alone, without a watermark.
     */
    public void captureTexture(Context context, int textureId, int width, int height, CaptureCallback callback) {
        captureFrame(context, -1, textureId, width, height, callback);
    }

    /**
     * Frees the GL objects (inside Unity's thread) and the pixel buffer.
     */
    public void release() {
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }
}
