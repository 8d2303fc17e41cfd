/*
 * Passes NV21 camera frames from the thread calling feedFrame to the thread calling pause,
 * rotating four byte arrays so neither side writes into data the other still reads. feedFrame
 * copies into writeBuffer under frameLock and signals. pause waits, swaps the write and read
 * buffers, optionally converts the frame to scaled, rotated RGBA, runs the capture callback,
 * publishes its result in pendingFrame and notifies the listener; getRenderer claims that result
 * once. setSize must precede feedFrame, setPreviewSize must precede a pause with RGBA output, and
 * setFilterListener must precede pause, because consumer is dereferenced on every completed pause.
 * finish sets stopped and wakes a waiting pause.
 */
package unnamed;

import android.os.Handler;

import com.renvozo.flycamera.LibYUVWrapper;

public class YUVPreviewDataProducer implements RenderEngine {
    private final Object frameLock = new Object();//帧数据锁

    private CaptureEvents.CaptureStart frameCallback = null;
    private CaptureEvents.FrameBuffer frameInfo = null;

    // frame info from camera
    private int frameWidth;
    private int frameHeight;


    /**
     * Set by feedFrame and cleared by pause after the swap, both under frameLock.
     */
    private volatile boolean frameReady;
    private volatile boolean stopped;//停止标识

    private ExceptionListener consumer = null;
    private volatile byte[] writeBuffer;//写缓冲区
    private volatile byte[] readBuffer;//读缓冲区
    /**
     * Trades arrays with rotateBuffer in getRenderer.
     */
    private byte[] spareBuffer;//备用缓冲区
    /**
     * Set at the end of each pause and null when the callback was skipped; getRenderer clears it.
     */
    private volatile ProcessedFrame pendingFrame;//回调数据
    /**
     * When true, pause converts each frame to RGBA before the callback; isReady reports the same
     * flag.
     */
    private boolean rotateEnabled;//是否生成 RGBA 数据

    private int targetWidth;
    private int targetHeight;
    private byte[] rgbaBuffer;
    private byte[] scaledBuffer;
    private byte[] rotateBuffer;
    private ParamsSnapshot sizeInfo = null;
    private boolean mirrored = false;
    private int sensorOrientation = 90;
    private int outputOrientation = 90;
    private OrientationProvider orientationProvider = null;


    /**
     * Only stores values for the next pause. Passing stopped as true makes feedFrame drop frames
     * and makes pause return without waiting.
     */
    @Override
    public void capture(CaptureEvents.CaptureStart callback, CaptureEvents.FrameBuffer frameInfo, ParamsSnapshot outputSize, boolean stopped,
                        boolean mirrored, int sensorOrientation, int outputOrientation) {
        this.frameCallback = callback;//回调，frames 信息
        this.frameInfo = frameInfo;
        this.sizeInfo = outputSize;
        this.stopped = stopped;
        this.mirrored = mirrored;
        this.sensorOrientation = sensorOrientation;
        this.outputOrientation = outputOrientation;
    }

    @Override
    public void feedFrameYuv(byte[] y, byte[] uv) {

    }

    @Override
    public void setOnStateListener(OrientationProvider orientationProvider) {
        this.orientationProvider = orientationProvider;
    }

    @Override
    public void finish() {
        // resume wakes a waiting pause so it sees stopped at once instead of after its 50 ms
        // timeout.
        stopped = true;
        resume();
    }

    @Override
    public WindowSurface createSurface(EglCore eglCore, Handler handler, int width, int height) {
        return new OffscreenSurface(eglCore, width, height);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void feedFrame(byte[] data) {
        if (stopped) {
            FileLogger.warn("YUVPreviewDataProducer", "receiver ignore, is stopped!");
            return;
        }
        if (writeBuffer == null) {
            FileLogger.error("YUVPreviewDataProducer", "mWriteFrame not yet inited");
            return;
        }
        // A frame whose length differs from the buffer sized by setSize is dropped, for example
        // after a size change that arrives before the camera delivers the new size.
        if (data.length != writeBuffer.length) {
            FileLogger.error("YUVPreviewDataProducer", "camera yuv preview data size does not equal to cached frame:" + data.length + ":" + writeBuffer.length);
            return;
        }

        synchronized (frameLock) {
            // Copying under the lock keeps pause from swapping the buffers in the middle of the
            // copy.
            System.arraycopy(data, 0, writeBuffer, 0, writeBuffer.length);
            frameReady = true;
            frameLock.notify();
        }
    }

    @Override
    public void pause() {
        //锁代码块
        synchronized (frameLock) {

            // The 50 ms timed wait rechecks stopped even without a notify. A frame already marked
            // ready is still processed after stop, because the loop body is skipped.
            while (!frameReady) {
                if (stopped) {
                    return;
                }
                try {
                    frameLock.wait(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            //双缓冲处理
            byte[] tmp = writeBuffer;
            writeBuffer = readBuffer;
            readBuffer = tmp;
            frameReady = false;
        }



        ProcessedFrame processedFrame = null;

        if (this.frameCallback != null) {
            if (this.rotateEnabled) {
                boolean rotated = this.mirrored;
                int orientation = this.outputOrientation;
                boolean flipped = false;
                // Equal orientations keep outputOrientation and the mirror flag. Sensor 90 with
                // output 0 inverts rotated and sets flipped; sensor 0 with output 90 converts with
                // the sensor's 0 instead.
                if (this.sensorOrientation != this.outputOrientation) {
                    if (this.sensorOrientation == 90 || this.sensorOrientation == 270) {
                        rotated = !rotated;
                        flipped = true;
                    } else {
                        orientation = this.sensorOrientation;
                    }
                }

                LibYUVWrapper.NV21ToRGBARotateScale(this.readBuffer, this.rgbaBuffer, this.sizeInfo.width, this.sizeInfo.height, targetWidth, targetHeight, orientation, rotated, flipped, this.scaledBuffer);
                int rotatedWidth = targetWidth;
                int rotatedHeight = targetHeight;
                // Quarter-turn outputs swap the reported dimensions: a target of 640x480 is
                // reported as 480x640.
                if (outputOrientation == 0 || outputOrientation == 180) {

                } else {
                    rotatedWidth = targetHeight;
                    rotatedHeight = targetWidth;
                }

                frameInfo.rgbaData = this.rgbaBuffer;
                frameInfo.rgbaWidth = rotatedWidth;
                frameInfo.rgbaHeight = rotatedHeight;
            } else {
                frameInfo.rgbaData = null;
                frameInfo.rgbaWidth = 0;
                frameInfo.rgbaHeight = 0;
            }
            frameInfo.mirrored = false;
            frameInfo.rotated = this.rotateEnabled;
            frameInfo.data = this.readBuffer;
            frameInfo.width = sizeInfo.width;
            frameInfo.height = sizeInfo.height;
            // The provider is read after the conversion, so this frame was converted with the
            // previous pause's value; the new value is reported now and applied next time.
            this.sensorOrientation = this.orientationProvider.getOrientation();
            frameInfo.orientation = this.sensorOrientation;
            // NV21 needs width*height*3/2 bytes, for example 460800 for 640x480. Shorter data
            // skips the callback and leaves processedFrame null.
            if (frameInfo.data != null && frameInfo.data.length < frameInfo.width * frameInfo.height * 3 / 2) {
                FileLogger.warn("YUVPreviewDataProducer", "yuvData is width height illegal");
            } else {
                processedFrame = this.frameCallback.onProcessFrame(frameInfo);
                if (processedFrame != null) {
                    processedFrame.orientation = this.sensorOrientation;
                }
            }
        }

        // Published even when null, so getRenderer returns nothing for a skipped frame.
        pendingFrame = processedFrame;
        // The buffer the callback just read moves into rotateBuffer, which keeps it out of the
        // next write/read swap.
        byte[] tmp = this.rotateBuffer;
        this.rotateBuffer = this.readBuffer;
        this.readBuffer = tmp;
        consumer.onFrameProduced();
    }

    @Override
    public void resume() {
        //唤醒等待线程
        synchronized (frameLock) {
            frameLock.notifyAll();
        }
    }

    @Override
    public void setSize(final int width, final int height) {
        frameWidth = width;
        frameHeight = height;
        // NV21 takes 1.5 bytes per pixel, so 1280x720 needs 1382400.
        final int length = frameWidth * frameHeight * 3 / 2;

        // Each buffer is reallocated only when its length differs, so repeated calls with the same
        // size keep the arrays.
        if (writeBuffer == null || writeBuffer.length != length) {
            writeBuffer = new byte[length];
        }
        if (readBuffer == null || readBuffer.length != length) {
            readBuffer = new byte[length];
        }
        if (spareBuffer == null || spareBuffer.length != length) {
            spareBuffer = new byte[length];
        }
        if (rotateBuffer == null || rotateBuffer.length != length) {
            rotateBuffer = new byte[length];
        }
    }

    @Override
    public void setPreviewSize(int width, int height) {
        // Odd dimensions are rounded down to even, since NV21 shares chroma per 2x2 block; 641x481
        // becomes 640x480, with a 1228800-byte RGBA buffer.
        if (width % 2 != 0) {
            width--;
        }
        if (height % 2 != 0) {
            height--;
        }
        this.targetWidth = width;
        this.targetHeight = height;
        this.rgbaBuffer = new byte[this.targetWidth * this.targetHeight * 4];
        this.scaledBuffer = new byte[this.targetWidth * this.targetHeight * 3 / 2];
    }

    @Override
    public void setDisableAutoMirror(boolean disablePreMirror) {
        rotateEnabled = disablePreMirror;
    }

    @Override
    public ProcessedFrame getRenderer() {
        // Returns each published frame at most once, and null when none is pending.
        ProcessedFrame ret = null;
        if (pendingFrame != null) {
            ret = pendingFrame;
            pendingFrame = null;

            //swap spare and rotate buffer
            byte[] tmp = spareBuffer;
            spareBuffer = rotateBuffer;
            rotateBuffer = tmp;
        }
        return ret;
    }

    @Override
    public void setFilterListener(ExceptionListener listener) {
        consumer = listener;
    }

    @Override
    public void setRenderCallback(YuvCallback callback) {
    }

    @Override
    public ParamsSnapshot getInputSize() {
        return new ParamsSnapshot(this.targetWidth, this.targetHeight);
    }

    @Override
    public ParamsSnapshot getOutputSize() {
        return new ParamsSnapshot(frameWidth, frameHeight);
    }

    @Override
    public boolean isReady() {
        return rotateEnabled;
    }
}
