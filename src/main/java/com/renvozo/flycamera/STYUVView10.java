/*
 * Runs the same frame handoff as the non-10 view, but on top of SurfaceTexturePlayView10, and
 * leaves onSurfaceCreated to the parent. Under frameLock, onFrameUpdate takes pendingFrame as
 * processedFrame, waiting at most 100 ms for it, and swaps frameBytes with spareBuffer. It then
 * forwards the frame's bytes and GL handles to the detection callback. onDestroy raises the stop
 * flag, releases the processor and notifies both locks before parent cleanup.
 */
package com.renvozo.flycamera;

import android.content.Context;
import android.opengl.GLES20;
import android.util.AttributeSet;

import unnamed.CaptureEvents;
import unnamed.FrameProcessor;
import unnamed.ProcessedFrame;

public class STYUVView10 extends SurfaceTexturePlayView10 {

    /**
     * Filled by a producer and cleared by onFrameUpdate; volatile so the GL thread sees the latest
     * reference.
     */
    private volatile ProcessedFrame pendingFrame;

    private CaptureEvents.CaptureResult segmentDetectCallback;

    private int[] textureIds;

    boolean rgbaDetectionEnabled;
    /**
     * Double-buffer partner of frameBytes; the two references are exchanged each time a frame is
     * handed over.
     */
    byte[] spareBuffer;

    String logTag = "FLY_STYUVView10";

    FrameProcessor frameProcessor;

    //frame data callback
    CaptureEvents.CaptureStart frameDataCallback = null;
    byte[] rgbaBuffer;
    byte[] yuvBuffer;
    int frameWidth;
    int frameHeight;
    CaptureEvents.FrameBuffer frameBuffer = new CaptureEvents.FrameBuffer();

    //destroy wait
    private Object destroyLock = new Object();

    //frame wait object
    private Object frameLock = new Object();

    Thread processingThread;
    /**
     * Volatile so a worker polling it sees the request raised by onDestroy on the GL thread.
     */
    volatile boolean stopRequested = false;

    public STYUVView10(Context context) {
        super(context);
        init();
    }

    public STYUVView10(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * Called by the parent's draw after the camera texture is drawn and before frameReady is
     * checked for output.
     */
    @Override
    protected void onFrameUpdate() {
        synchronized (frameLock) {
            // Skips both handoff and detection while output is not enabled or the first frame has
            // not rendered.
            if (!frameReady || pendingFirstFrame) {
                processedFrame = null;
                return;
            }

            // Blocks the draw for at most 100 ms; a notify from the producer or from onDestroy
            // ends it sooner.
            if (pendingFrame == null) {
                try {
                    frameLock.wait(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // hand the pending frame over and swap the byte buffers
            if (pendingFrame != null) {
                // If the wait timed out with no frame, processedFrame keeps its previous value and
                // detection still runs on the old bytes.
                processedFrame = pendingFrame;
                pendingFrame = null;
                byte[] tmp = frameBytes;
                frameBytes = spareBuffer;
                spareBuffer = tmp;
                frameLock.notify();
            }
        }

        // Detection runs after the lock is released.
        notifyDetection();
    }

    /**
     * frameReady is cleared before anything else so concurrent draws bail out of the handoff.
     */
    @Override
    protected void onDestroy() {
        frameReady = false;
        if(textureIds != null) {
            if (GLES20.glIsTexture(textureIds[0])) {
                GLES20.glDeleteTextures(0, textureIds, 0);
            }
            textureIds = null;
        }

        if (frameProcessor != null) {
            frameProcessor.release();
            frameProcessor = null;
        }
        // The worker is signalled through stopRequested and dereferenced without waiting for it to
        // finish.
        if (processingThread != null) {
            stopRequested = true;
            processingThread = null;
        }

        // Wakes a thread parked on destroyLock so it can observe shutdown.
        synchronized (destroyLock) {
            destroyLock.notify();
        }

        // Ends any pending 100 ms wait in onFrameUpdate.
        synchronized (frameLock) {
            frameLock.notify();
        }

        super.onDestroy();
    }

    /**
     * Nulls and false/0 fill the leading and trailing arguments; frame bytes, size, orientation
     * and all renderContext texture and FBO ids are passed through.
     */
    public void notifyDetection() {
        if (segmentDetectCallback != null) {
            segmentDetectCallback.onPreviewData(
                    null, null, frameBytes, surfaceSize.width, surfaceSize.height,
                    displayOrientation,
                    renderContext.getInputTexture(), renderContext.getProcessFbo(), renderContext.getProcessTexture(), renderContext.getOutputFbo(), renderContext.getOutputTexture(), renderContext.getPreviewTexture(),
                    false, 0);
        }
    }

    public void setSegmentDetectCallback(CaptureEvents.CaptureResult callback) {
        segmentDetectCallback = callback;
    }


    public void setEnableRGBADetection(boolean enable) {
        rgbaDetectionEnabled = enable;
    }

    /**
     * Width and height are forced even before the callback, size and buffers are stored.
     */
    public void setFrameDataCallback(CaptureEvents.CaptureStart callback, int width, int height) {
        if (width % 2 != 0) {
            width--;
        }
        if (height % 2 != 0) {
            height--;
        }
        frameDataCallback = callback;
        frameWidth = width;
        frameHeight = height;
        // Buffers are reallocated on each call; 320x240 yields 307,200 RGBA and 115,200 YUV bytes.
        rgbaBuffer = new byte[frameWidth * frameHeight * 4];
        yuvBuffer = new byte[frameWidth * frameHeight * 3 / 2];
    }

}
