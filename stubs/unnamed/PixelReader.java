// Stand-in for the preview engine's pixel reader (FlyCamera): reads the current framebuffer into a
// Bitmap, turned and mirrored as asked. Under Robolectric glReadPixels reads nothing, so the
// Bitmap is blank.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PixelReader {

    /** What to read: the buffer and read sizes, the turn in degrees, a mirror, a face texture. */
    public static class ReadOptions {
        public int width;
        public int height;
        public int readWidth;
        public int readHeight;
        public int rotation;
        public boolean flipped;
        public int textureId;
        public int faceRotation;
        public ParamsSnapshot faceSize;
    }

    public PixelReader(FrameProcessor program) {
    }

    /** The read pixels as a Bitmap, or null when the read size is empty. */
    public Bitmap read(ReadOptions options) {
        int width = options.readWidth > 0 ? options.readWidth : options.width;
        int height = options.readHeight > 0 ? options.readHeight : options.height;
        if (width <= 0 || height <= 0) {
            return null;
        }
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.position(0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        if (options.rotation % 360 == 0 && !options.flipped) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        if (options.flipped) {
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(options.rotation);
        Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (turned != bitmap) {
            bitmap.recycle();
        }
        return turned;
    }
}
