/*
 * Turns GL-rendered frames into CPU byte arrays for a frame processor. createSurface sizes an RGBA
 * ImageReader and wraps its Surface in a WindowSurface, and each image then arrives in
 * onImageAvailable on the handler passed there. The image's first plane is copied into a pooled
 * RGBA array and reduced to a gray array. Both are written into the FrameBuffer given to capture
 * and passed to the processor, whose result waits in pendingFrame until getRenderer takes it.
 * capture, setFilterListener and setOnStateListener must be called before images arrive, since
 * their values are dereferenced on that path. The stopping flag, set by finish or by capture,
 * makes callbacks skip work but still signal onFrameProduced.
 */
package unnamed;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.util.Pools;
import android.view.Surface;

import com.renvozo.flycamera.LibYUVWrapper;

import java.nio.ByteBuffer;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class ImageReaderProducer implements ImageReader.OnImageAvailableListener, RenderEngine {

    /**
     * Upper bound for the reader height; computeSize scales larger requests down to it.
     */
    private final int maxSide = 640;
    /**
     * Reader size, replaced by createSurface; processBuffer reports this size, not the image's own
     * size, as the RGBA and gray dimensions.
     */
    private int width = 480;
    private int height = 640;

    private Surface surface;
    private ImageReader imageReader = null;
    private CaptureEvents.CaptureStart frameProcessor = null;
    private CaptureEvents.FrameBuffer frameData = null;
    private ParamsSnapshot frameSize = null;
    private int rotation = 90;
    private ExceptionListener producerListener = null;
    /**
     * Written by processBuffer on the image handler's thread and taken by getRenderer; volatile so
     * a read from another thread sees the latest frame.
     */
    private volatile ProcessedFrame pendingFrame;
    private boolean needsStop = false;
    private int pixelStride;
    private int rowStride;
    /**
     * Each pool keeps at most four arrays, filled only through feedFrameYuv; acquire returns null
     * when empty, and processBuffer then allocates.
     */
    private Pools.SynchronizedPool<byte[]> rgbaPool = new Pools.SynchronizedPool<>(4);
    private Pools.SynchronizedPool<byte[]> grayPool = new Pools.SynchronizedPool<>(4);
    /**
     * rowStride times image height, so it includes any row padding of the RGBA plane.
     */
    private int planeSize = 0;
    /**
     * One gray byte per pixel of the reader size, with no padding.
     */
    private int grayBufferSize = 0;
    private byte[] rgbaBytes = null;
    private byte[] grayBytes = null;
    private YuvCallback errorListener;
    private OrientationProvider orientationProvider = null;
    private boolean mirrored;
    private int previewWidth;
    private int previewHeight;
    private int frameWidth;
    private int frameHeight;
    private volatile boolean stopping;

    @Override
    public WindowSurface createSurface(EglCore eglCore, Handler handler, int reqWidth, int reqHeight) {
        // Worked size: a request of 1080x1920 gives rate 3.0, so the reader is 360x640.
        ParamsSnapshot size = computeSize(reqWidth, reqHeight);
        width = size.width;
        height = size.height;
        // With maxImages 1 the reader holds a single image, so onImageAvailable must close each
        // one before the next can be acquired.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        surface = imageReader.getSurface();
        imageReader.setOnImageAvailableListener(this, handler);
        grayBufferSize = width * height;
        FileLogger.info("ImageReaderProducer", "image reader width,height:" + width + "," + height);
        return new WindowSurface(eglCore, surface, false);
    }

    /**
     * Heights below maxSide are kept, rounded up to even, e.g. 481x600 becomes 482x600; otherwise
     * height becomes 640 and width is scaled by the same ratio, e.g. 720x1280 gives rate 2.0 and
     * 360x640. A height of exactly 640 gives rate 1.0, the same result as the first branch.
     */
    private ParamsSnapshot computeSize(int reqWidth, int reqHeight) {
        ParamsSnapshot size = new ParamsSnapshot();
        if (reqHeight < maxSide) {
            size.width = alignToEven(reqWidth);
            size.height = alignToEven(reqHeight);
        } else {
            float rate = (float) reqHeight / (float) maxSide;
            size.width = alignToEven((int) (((float) reqWidth) / rate));
            size.height = maxSide;
        }
        return size;
    }

    /**
     * Odd values are rounded up, so 359 becomes 360; even values are kept.
     */
    private int alignToEven(int value) {
        return value % 2 != 0 ? value + 1 : value;
    }

    @Override
    public void feedFrame(final byte[] data) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Stored only to be returned by getOutputSize.
     */
    @Override
    public void setSize(int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    /**
     * Stored only to be returned by getInputSize.
     */
    @Override
    public void setPreviewSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    @Override
    public void setDisableAutoMirror(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /**
     * Hands out each processed frame once: the field is cleared after reading, so a second call
     * returns null until another image is processed, and a frame not taken before the next one is
     * replaced.
     */
    @Override
    public ProcessedFrame getRenderer() {
        ProcessedFrame tmp = null;
        if (pendingFrame != null) {
            tmp = pendingFrame;
            pendingFrame = null;
        }
        return tmp;
    }

    @Override
    public void setFilterListener(ExceptionListener listener) {
        this.producerListener = listener;
    }

    /**
     * The processor, buffer and size object are kept and reused for every later image.
     * cameraDirtyBit becomes the stopping flag directly, so true suspends processing and false
     * resumes it. The stored rotation is overwritten from orientationProvider in processBuffer
     * before use.
     */
    @Override
    public void capture(CaptureEvents.CaptureStart processor,
                        CaptureEvents.FrameBuffer data,
                        ParamsSnapshot size,
                        boolean cameraDirtyBit,
                        boolean rotated90,
                        int captureOrientation,
                        int index) {
        this.frameProcessor = processor;
        this.frameData = data;
        this.frameSize = size;
        rotation = captureOrientation;
        stopping = cameraDirtyBit;
    }

    /**
     * Returns arrays handed out in FrameBuffer so processBuffer can reuse them; when a pool
     * already holds four, release returns false and the array is dropped.
     */
    @Override
    public void feedFrameYuv(byte[] grayBytes, byte[] rgbaBytes) {
        if (grayBytes != null) {
            grayPool.release(grayBytes);
        }
        if (rgbaBytes != null) {
            rgbaPool.release(rgbaBytes);
        }
    }

    @Override
    public void setOnStateListener(OrientationProvider listener) {
        this.orientationProvider = listener;
    }

    /**
     * Only raises the flag; the reader stays open until destroy.
     */
    @Override
    public void finish() {
        stopping = true;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = null;
        try {
            // While stopping, the image is not even acquired, yet the listener is still told a
            // frame passed.
            if (stopping) {
                producerListener.onFrameProduced();
                FileLogger.error("ImageReaderProducer", "onImageAvailable begin， return .the curr state is stopping");
                return;
            }
            try {
                image = reader.acquireNextImage();
            } catch (IllegalStateException ex) {
                FileLogger.error("ImageReaderProducer", "acquireNextImage IllegalStateException:" + ex.toString());
                image = null;
            } catch (UnsupportedOperationException ex) {
                FileLogger.error("ImageReaderProducer", "acquireNextImage UnsupportedOperationException:" + ex.toString());
                // With an error listener this failure is fatal: it is reported, and needsStop
                // makes the finally block close the reader through destroy. Without one it is
                // treated as no image.
                if (errorListener != null) {
                    errorListener.onError(ex);
                    producerListener.onFrameProduced();
                    needsStop = true;
                    return;
                }
                image = null;
            }

            if (null == image) {
                FileLogger.error("ImageReaderProducer", "onImageAvailable image is null");
                producerListener.onFrameProduced();
                return;
            }
            Image.Plane[] planes = null;
            try {
                planes = image.getPlanes();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
            if (null == planes) {
                FileLogger.error("ImageReaderProducer", "onImageAvailable planes is null");
                producerListener.onFrameProduced();
                return;
            }
            // The image's real size is written into the size object passed to capture, so its
            // owner sees it; planeSize uses rowStride, e.g. a rowStride of 1472 at height 640
            // gives 942080 bytes.
            int realWidth = image.getWidth();
            int realHeight = image.getHeight();
            frameSize.width = realWidth;
            frameSize.height = realHeight;
            pixelStride = planes[0].getPixelStride();
            rowStride = planes[0].getRowStride();
            planeSize = rowStride * realHeight;
            ByteBuffer buffer = planes[0].getBuffer();
            // Checked again because finish may be called from another thread while the image was
            // being read.
            if (stopping) {
                producerListener.onFrameProduced();
                FileLogger.error("ImageReaderProducer", "onImageAvailable processFaceData begin, return .the curr state is stopping");
                return;
            }

            processBuffer(buffer);
            producerListener.onFrameProduced();

        } finally {
            // Closing in finally frees the single reader slot on every path, including an
            // exception thrown from processBuffer.
            if (image != null) {
                image.close();
            }
            if (this.needsStop) {
                destroy();
            }
        }
    }

    /**
     * Without a frame processor nothing is copied and pendingFrame becomes null; valid is set to
     * true either way.
     */
    private void processBuffer(ByteBuffer buffer) {
        ProcessedFrame rendererData = null;
        frameData.valid = true;
        if (null != frameProcessor) {
            rgbaBytes = rgbaPool.acquire();
            // A pooled array is reused only if its length matches the current planeSize; otherwise
            // a new one is allocated.
            if (null == rgbaBytes || rgbaBytes.length != planeSize) {
                rgbaBytes = new byte[planeSize];
            }
            // The length is capped by both the remaining bytes and the array size, since get
            // throws BufferUnderflowException when asked for more than remain.
            buffer.get(rgbaBytes, 0, Math.min(buffer.remaining(), rgbaBytes.length));
            frameData.rgbaData = rgbaBytes;
            frameData.rgbaWidth = width;
            frameData.rgbaHeight = height;
            frameData.mirrored = mirrored;

            grayBytes = grayPool.acquire();
            if (null == grayBytes || grayBytes.length != grayBufferSize) {
                grayBytes = new byte[grayBufferSize];
            }

            // The source is read with rowStride so row padding is skipped; the gray output is
            // packed at width by height.
            LibYUVWrapper.ARGB8888ToGray(rgbaBytes, rowStride, grayBytes, width, height);

            frameData.grayData = grayBytes;
            frameData.grayWidth = width;
            frameData.grayHeight = height;
            // The processor sees the orientation shifted by 90, e.g. 90 becomes 0 and 270 becomes
            // 180, while the returned frame keeps the unshifted value.
            rotation = orientationProvider.getOrientation();
            frameData.orientation = (rotation - 90);
            frameData.rowStride = rowStride;

            // Returning here skips the processor and leaves pendingFrame at its previous value.
            if (stopping) {
                FileLogger.info("ImageReaderProducer", "onImageAvailable processFaceData onData begin, return .the curr state is stopping");
                return;
            }
            rendererData = frameProcessor.onProcessFrame(frameData);

            if (null != rendererData) {
                rendererData.orientation = rotation;
            }
        }
        this.pendingFrame = rendererData;

    }

    private void closeImageReader() {
        // Nulling the reference makes repeated calls do nothing.
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    @Override
    public void destroy() {
        closeImageReader();
    }

    @Override
    public void setRenderCallback(YuvCallback errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public ParamsSnapshot getInputSize() {
        return new ParamsSnapshot(frameWidth, frameHeight);
    }

    @Override
    public ParamsSnapshot getOutputSize() {
        return new ParamsSnapshot(previewWidth, previewHeight);
    }

    @Override
    public boolean isReady() {
        return mirrored;
    }

    /**
     * Size chosen by computeSize, which may differ from the size of delivered images.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
