package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.EGLContext;
import android.view.TextureView;

import java.nio.ByteBuffer;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.MediaIO;

/**
 * The remote video renderer of the call screens: takes the RTC engine's I420 frames (as a byte
 * buffer or byte array) and draws each one, scaled to fill, into its TextureView.
 */
public class TextureRenderer implements IVideoSink {
    private final TextureView textureView;
    private EGLContext eglContext;
    private MediaIO.BufferType bufferType = MediaIO.BufferType.BYTE_BUFFER;
    private MediaIO.PixelFormat pixelFormat = MediaIO.PixelFormat.I420;

    private boolean started;
    private Bitmap frameBitmap;
    private int[] argb;

    public TextureRenderer(TextureView textureView) {
        this.textureView = textureView;
    }

    public void setEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    public void setBufferType(MediaIO.BufferType bufferType) {
        this.bufferType = bufferType;
    }

    public void setPixelFormat(MediaIO.PixelFormat pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    @Override
    public boolean onInitialize() {
        return true;
    }

    @Override
    public synchronized boolean onStart() {
        started = true;
        return true;
    }

    @Override
    public synchronized void onStop() {
        started = false;
    }

    @Override
    public synchronized void onDispose() {
        started = false;
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        argb = null;
    }

    @Override
    public long getEGLContextHandle() {
        return eglContext == null ? 0 : eglContext.getNativeHandle();
    }

    @Override
    public int getBufferType() {
        return bufferType.intValue();
    }

    @Override
    public int getPixelFormat() {
        return pixelFormat.intValue();
    }

    @Override
    public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long timestamp) {
        byte[] data = new byte[buffer.remaining()];
        buffer.duplicate().get(data);
        consumeByteArrayFrame(data, format, width, height, rotation, timestamp);
    }

    @Override
    public synchronized void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
        if (!started || format != MediaIO.PixelFormat.I420.intValue() || data.length < width * height * 3 / 2) {
            return;
        }
        if (frameBitmap == null || frameBitmap.getWidth() != width || frameBitmap.getHeight() != height) {
            frameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            argb = new int[width * height];
        }
        i420ToArgb(data, width, height, argb);
        frameBitmap.setPixels(argb, 0, width, 0, 0, width, height);
        Canvas canvas = textureView.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            textureView.unlockCanvasAndPost(canvas);
        }
    }

    /** Texture frames need the engine's GL context; this renderer asks for byte frames only. */
    @Override
    public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long timestamp, float[] matrix) {
    }

    /** BT.601 video range to ARGB: the Y plane, then the quarter-size U and V planes. */
    static void i420ToArgb(byte[] data, int width, int height, int[] out) {
        int ySize = width * height;
        int uvWidth = width / 2;
        int uStart = ySize;
        int vStart = ySize + ySize / 4;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = (data[row * width + col] & 0xff) - 16;
                int uvIndex = (row / 2) * uvWidth + col / 2;
                int u = (data[uStart + uvIndex] & 0xff) - 128;
                int v = (data[vStart + uvIndex] & 0xff) - 128;
                int c = 298 * Math.max(y, 0);
                int r = clamp((c + 409 * v + 128) >> 8);
                int g = clamp((c - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((c + 516 * u + 128) >> 8);
                out[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
