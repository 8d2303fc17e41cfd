/*
 * Base class for camera event receivers. Every callback is an empty hook, so subclasses override
 * only the ones they need and must supply createView. A handler can be attached with
 * onHandlerAttached. After that, postOnCameraThread queues work on that handler instead of running
 * it inline on the caller's thread.
 */
package unnamed;

import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

public abstract class CameraEventAdapter {

    /**
     * Null until onHandlerAttached is called; attaching null later makes postOnCameraThread run
     * work on the caller's thread again.
     */
    private Handler handler;

    public abstract View createView();

    public void onStateChanged(CameraState state) {
    }

    public void onCameraError() {
    }

    public void onPreviewSizeChanged(int w, int h) {
    }

    public void onRegionChanged(RectF r) {
    }

    public void onPreviewReady() {
    }

    public void onCaptureStarted(CaptureEvents.CaptureStart start, int seconds, int offset) {
    }

    public void onCaptureResult(CaptureEvents.CaptureResult result) {
    }

    public void onZoomSet(int value, int max) {
    }

    public void onZoomChanged(int value, int maxValue, int maxSmoothValue) {
    }

    public void onFocusStateChanged(CaptureEvents.FirstFrameCallback state) {
    }

    public void onCameraReady() {
    }

    public void onDisplayRotated(int i) {
    }

    public void onFlashChanged(boolean value) {
    }

    public void onParamsChanged(CameraParams.ParamChange oldValue, CameraParams.ParamChange paramChange, boolean flag, boolean rotation, ParamsSnapshot params) {
    }

    public void onFrameSizeSelected(CameraParams.FrameSize frameSize) {
    }

    public void onFpsRangeSelected(CameraParams.FpsRange fpsRange) {
    }

    public void onSizeSelected(CameraParams.GLListener listener) {
    }

    public void onSizeSelected(int sessionId) {
    }

    public void onPreviewData(byte[] bytes) {
    }

    public void onPreviewConfigured(PreviewConfig config, int orientation) {
    }

    public void onPreviewStarted() {
    }

    public void onPreviewStopped() {
    }

    public void onMirrorChanged(boolean isFront) {
    }

    /**
     * Runs the runnable on the attached camera thread, or at once when none is attached.
     */
    public void postOnCameraThread(Runnable runnable) {
        if (handler != null) {
            // post queues the runnable and returns at once, so the work runs later on the
            // handler's looper thread, not before this method returns.
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void onHandlerAttached(Handler handler) {
        this.handler = handler;
    }
}
