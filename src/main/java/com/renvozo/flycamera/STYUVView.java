/*
 * Hands processed frames from another thread to the GL draw loop and then reports each frame to a
 * detection callback. On each draw, the frameLock rendezvous in onFrameUpdate waits up to 100 ms
 * for pendingFrame. It publishes that frame as processedFrame and swaps frameBytes with
 * spareBuffer, so the two byte arrays trade roles every frame. onDestroy tears down GL and
 * processor state and then wakes anything blocked on either lock before the parent class cleans
 * up.
 */
package com.renvozo.flycamera;

import android.content.Context;
import android.opengl.GLES20;
import android.util.AttributeSet;

import unnamed.CaptureEvents;
import unnamed.FrameProcessor;
import unnamed.ProcessedFrame;

public class STYUVView extends SurfaceTextureRecordView {

    /**
     * Volatile slot that a producer fills and onFrameUpdate empties under frameLock; null means no
     * new frame has arrived yet.
     */
    private volatile ProcessedFrame pendingFrame;

    private CaptureEvents.CaptureResult segmentDetectCallback;

    private int[] textureIds;

    boolean rgbaDetectionEnabled;
    /**
     * Second byte array that trades places with frameBytes on every handed-over frame, so the side
     * not being read can be refilled.
     */
    byte[] spareBuffer;

    String logTag = "FLY_STYUVView";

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

    /**
     * Only the reference is dropped on destroy; the thread is expected to see stopRequested, since
     * it is never joined here.
     */
    Thread processingThread;
    volatile boolean stopRequested = false;

    public STYUVView(Context context) {
        super(context);
        init();
    }

    public STYUVView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @Override
    protected void onSurfaceCreated() {
        super.onSurfaceCreated();
    }

    /**
     * Runs on the GL thread between the external-texture draw and the modifier pass, so
     * processedFrame and frameBytes are settled before the parent reads them.
     */
    @Override
    protected void onFrameUpdate() {
        synchronized (frameLock) {
            // Until frames are ready and the first frame has been shown, any stale result is
            // cleared and the detection callback is skipped.
            if (!frameReady || pendingFirstFrame) {
                processedFrame = null;
                return;
            }

            if (pendingFrame == null) {
                try {
                    // The 100 ms timeout bounds how long one draw can stall, and onDestroy's
                    // notify on frameLock ends the wait early.
                    frameLock.wait(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // hand the pending frame over and swap the byte buffers
            if (pendingFrame != null) {
                processedFrame = pendingFrame;
                pendingFrame = null;
                // The frame and the swap happen inside one lock hold, so a producer never sees the
                // frame taken while frameBytes is only half swapped.
                byte[] tmp = frameBytes;
                frameBytes = spareBuffer;
                spareBuffer = tmp;
                // Wakes one thread waiting on frameLock, letting it reuse spareBuffer now that it
                // holds the previous frame's bytes.
                frameLock.notify();
            }
        }

        // Called outside the lock so a slow callback does not block the producer.
        notifyDetection();
    }

    /**
     * Clears frameReady first so a racing onFrameUpdate returns early instead of waiting for a
     * frame.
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
        if (processingThread != null) {
            // Stop is cooperative: only the volatile flag is raised.
            stopRequested = true;
            processingThread = null;
        }

        synchronized (destroyLock) {
            destroyLock.notify();
        }

        // Releases any draw-thread wait in onFrameUpdate instead of letting it run out its 100 ms.
        synchronized (frameLock) {
            frameLock.notify();
        }

        super.onDestroy();
    }

    /**
     * Passes the current frameBytes plus surface size, orientation and every texture and FBO
     * handle from renderContext, so the callback can read either CPU bytes or GPU textures.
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
     * Odd sizes are rounded down to even, e.g. 641x481 becomes 640x480.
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
        // For 640x480 this gives 1,228,800 RGBA bytes (4 per pixel) and 460,800 YUV bytes (1.5 per
        // pixel), a size that only divides evenly because both dimensions are even.
        rgbaBuffer = new byte[frameWidth * frameHeight * 4];
        yuvBuffer = new byte[frameWidth * frameHeight * 3 / 2];
    }

}
