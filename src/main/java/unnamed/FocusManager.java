/*
 * Turns touches and preview-ready events into camera focus and metering areas, and forwards the
 * camera's autofocus callbacks to a FocusView found by id. requestFocus maps a view point into the
 * camera's -1000..1000 area space through an inverted matrix built from the facing and params.m(),
 * shifts the areas back into that range and passes them to camera.a. A touch focus locks focus for
 * focusLockDelay ms. While it is locked, only requests with at least the current priority get
 * through (touch uses 4, preview-ready uses 1), and a main-looper message clears the lock. When
 * previewMode is not NONE, attaching also needs a FaceDetectionManager and creates a
 * MotionDetector.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FocusManager extends CameraComponent implements MotionDetector.MotionListener, Handler.Callback {

    private static final String TAG = "MTCameraFocusManager";

    /**
     * Message code for the delayed unlock; lockFocus removes any pending one before sending a new
     * one.
     */
    private static final int MSG_UNLOCK = 23424;

    /**
     * When false, requestFocus does nothing and returns false.
     */
    private boolean enabled = true;
    /**
     * Set by lockFocus and cleared either by the delayed MSG_UNLOCK or by the next accepted
     * requestFocus.
     */
    private final AtomicBoolean focusLocked = new AtomicBoolean(false);
    /**
     * Preview bounds, used to make the tap point relative to the preview and as the size passed to
     * createFocusMatrix.
     */
    private final Rect previewBounds = new Rect();
    /**
     * Display bounds: their center is the preview-ready focus point, and they normalize the touch
     * point.
     */
    private final Rect displayBounds = new Rect();
    /**
     * View-space rect of viewWidth x viewHeight around the last shown request, passed to the
     * FocusView callbacks.
     */
    private final Rect focusArea = new Rect();
    private boolean paused;
    /**
     * Whether the last accepted request asked to show the focus view; this gates the autofocus
     * callbacks.
     */
    private boolean showFocusView;
    private boolean autoFocusRunning;
    /**
     * Priority of the last accepted request; while focus is locked, requests with a lower priority
     * are refused.
     */
    private int focusPriority = 0;
    @NonNull
    private FocusMode focusMode = FocusMode.NONE;
    /**
     * Whether the preview-ready focus shows the focus view; taken from the builder's focusOnTouch
     * flag.
     */
    private boolean focusOnReady = true;
    private boolean focusWhenPreviewReady = true;
    @NonNull
    private FocusMode previewMode = FocusMode.NONE;
    /**
     * Set when a start was shown, so a later cancel still reaches the view even if showFocusView
     * has since been cleared.
     */
    private boolean focusPending;
    private boolean lockMetering = false;

    @IdRes
    private int focusViewId;
    private FocusView focusView;
    private SensorController motionSensor;

    private boolean touchEnabled = true;
    private final Rect touchArea = new Rect();
    @NonNull
    private FocusMode touchMode = FocusMode.FOCUS_AND_METERING;
    private boolean showFocusOnTouch = true;

    /** Whether focus on touch. */
    private boolean touchFocusEnabled = true;
    /** How long focus stays locked after a touch focus. */
    private long focusLockDelay = 3000;
    private long meteringDelay = 3000;

    /**
     * Touch point normalized to 0..1 over the display bounds and rotated with the display; updated
     * on each accepted request.
     */
    private final PointF touchPoint = new PointF(0, 0);

    /**
     * Bound to the main looper, with this instance as its callback, so MSG_UNLOCK is handled in
     * handleMessage on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Focus area size given to the Builder; used both for the FocusView rect and as the area size
     * in camera requests.
     */
    private int viewWidth, viewHeight;

    /**
     * Copies the builder values; enabled, touchFocusEnabled and focusWhenPreviewReady keep their
     * field defaults of true.
     */
    private FocusManager(Builder builder) {
        this.focusViewId = builder.viewId;
        this.viewWidth = builder.width;
        this.viewHeight = builder.height;
        this.focusMode = builder.focusModeValue;
        this.focusOnReady = builder.focusOnTouch;
        this.previewMode = builder.meteringModeValue;
        this.lockMetering = builder.lockMeteringValue;
        this.touchMode = builder.touchModeValue;
        this.showFocusOnTouch = builder.showFocusViewValue;
        this.focusLockDelay = builder.focusDelay;
        this.meteringDelay = builder.meteringDelayValue;
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UNLOCK:
                unlockFocus();
                break;
        }
        return false;
    }

    /**
     * Registers a face listener and a motion sensor when the preview mode is not NONE.
     */
    @Override
    protected void onAttachComponent(@NonNull CameraHost host, @Nullable Bundle savedInstanceState) {
        super.onAttachComponent(host, savedInstanceState);
        if (previewMode != FocusMode.NONE) {
            FaceDetectionManager manager = getComponent(FaceDetectionManager.class);
            if (manager == null) {
                throw new RuntimeException("You must add MTFaceDetectionManager component to camera.");
            }
            // This listener's enabled state follows previewMode, so FaceDetectionManager.isEnabled
            // reports true while it is registered.
            manager.addFaceListener(new FaceDetectionManager.FaceListener() {

                private boolean listening = false;

                @Override
                public boolean isEnabled() {
                    return previewMode != FocusMode.NONE;
                }

                @Override
                public void onFacesDetected(FaceData data, List<Rect> rect, byte[] yuvData, int width, int height, int format, boolean fromOrient, MTCamera.g facing) {
                }
            });
            // Init motion sensor.
            motionSensor = new MotionDetector(getContext(), this);
        }
    }

    @Override
    protected void onAttachLayout(@NonNull CameraHost host, @NonNull MTCameraLayout layout, Bundle savedInstanceState) {
        super.onAttachLayout(host, layout, savedInstanceState);
        // Get focus view from the host.
        this.focusView = (FocusView) host.findComponent(focusViewId);
    }

    @Override
    protected void onAutoFocusStart(@NonNull MTCamera camera) {
        super.onAutoFocusStart(camera);
        if (focusView != null) {
            if (showFocusView) {
                FileLogger.debug(TAG, "Callback FocusView.onAutoFocusStart()");
                focusPending = true;
                focusView.onFocusStart(focusArea);
            }
        }
    }

    @Override
    protected void onAutoFocusSuccess(@NonNull MTCamera camera) {
        super.onAutoFocusSuccess(camera);
        autoFocusRunning = true;
        if (focusView != null) {
            if (showFocusView) {
                FileLogger.debug(TAG, "Callback FocusView.onAutoFocusSuccess()");
                focusView.onFocusSuccess(focusArea);
            }
        }
    }

    @Override
    protected void onAutoFocusFailed(@NonNull MTCamera camera) {
        super.onAutoFocusFailed(camera);
        autoFocusRunning = false;
        if (focusView != null) {
            if (showFocusView) {
                FileLogger.debug(TAG, "Callback FocusView.onAutoFocusFailed()");
                focusView.onFocusFailed(focusArea);
            }
        }
    }

    @Override
    protected void onAutoFocusCanceled(@NonNull MTCamera camera) {
        super.onAutoFocusCanceled(camera);
        if (focusView != null) {
            if (showFocusView || focusPending) {
                focusPending = false;
                FileLogger.debug(TAG, "Callback FocusView.onAutoFocusCanceled()");
                focusView.onFocusCanceled();
            }
        }
    }

    @Override
    protected void onPreviewBoundsChanged(@NonNull Rect displayBounds, @NonNull Rect frameBounds) {
        super.onPreviewBoundsChanged(displayBounds, frameBounds);
        previewBounds.set(displayBounds);
    }

    @Override
    protected void onDisplayBoundsChanged(@NonNull Rect bounds, @NonNull Rect frameBounds) {
        super.onDisplayBoundsChanged(bounds, frameBounds);
        displayBounds.set(bounds);
    }

    /**
     * Restarts the timer: any pending unlock is removed first, so the lock ends duration ms after
     * the latest call.
     */
    private synchronized void lockFocus(long duration) {
        FileLogger.debug(TAG, "Lock focus: " + duration);
        focusLocked.set(true);
        handler.removeMessages(MSG_UNLOCK);
        handler.sendEmptyMessageDelayed(MSG_UNLOCK, duration);
    }

    /**
     * Does nothing when focus is not locked; called from MSG_UNLOCK and at the start of every
     * accepted request.
     */
    private synchronized void unlockFocus() {
        if (focusLocked.get()) {
            FileLogger.debug(TAG, "Unlock focus.");
            focusLocked.set(false);
        }
    }

    @Override
    protected void onTouchFocus(MotionEvent e, MotionEvent corrected, boolean fromOrient) {
        super.onTouchFocus(e, corrected, fromOrient);
        if (touchMode != FocusMode.NONE && touchFocusEnabled && fromOrient) {
            final int clickX = (int) e.getX(), clickY = (int) e.getY();
            boolean setFocusArea = touchMode == FocusMode.FOCUS_ONLY || touchMode == FocusMode.FOCUS_AND_METERING;
            boolean setMeteringArea = touchMode == FocusMode.METERING_ONLY || touchMode == FocusMode.FOCUS_AND_METERING;
            FileLogger.debug(TAG, "Try to focus on touch.");
            boolean success = requestFocus(4, clickX, clickY, viewWidth, viewHeight, setFocusArea, setMeteringArea, showFocusOnTouch);
            if (success) {
                // Ignore lower priority requests for a while.
                lockFocus(focusLockDelay);
            }
        }
    }

    @Override
    protected void onPreviewReady() {
        super.onPreviewReady();
        // Do with focusing when preview is ready.
        if (focusMode != FocusMode.NONE && focusWhenPreviewReady) {
            // Some devices get a short delay first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int clickX = displayBounds.centerX(), clickY = displayBounds.centerY();
                    boolean setFocusArea = focusMode == FocusMode.FOCUS_ONLY || focusMode == FocusMode.FOCUS_AND_METERING;
                    boolean setMeteringArea = focusMode == FocusMode.METERING_ONLY || focusMode == FocusMode.FOCUS_AND_METERING;
                    // Priority 1 is below the touch priority of 4, so this request cannot override
                    // a locked touch focus.
                    boolean success = requestFocus(1, clickX, clickY, viewWidth, viewHeight, setFocusArea, setMeteringArea, focusOnReady);
                    if (success) {
                        FileLogger.debug(TAG, "Try to focus on preview ready.");
                    }
                }
            }, getMeteringDelay());
        }
    }

    /**
     * Returns 300 for two board and manufacturer pairs read from Build, and 0 otherwise; both
     * comparisons ignore case.
     */
    private int getMeteringDelay() {
        if (("msm8994".equalsIgnoreCase(Build.BOARD)
                && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER))
                || ("msm8916".equalsIgnoreCase(Build.BOARD)
                && "motorola".equalsIgnoreCase(Build.MANUFACTURER))) {
            return 300;
        }
        return 0;
    }

    /**
     * Centers the focus view area on the given point.
     */
    private void setFocusArea(int x, int y) {
        int halfWidth = viewWidth / 2, halfHeight = viewHeight / 2;
        focusArea.left = x - halfWidth;
        focusArea.top = y - halfHeight;
        focusArea.right = halfWidth + x;
        focusArea.bottom = halfHeight + y;
    }

    /**
     * E.g. display bounds 0,0,1080,1920 and a tap at (270, 480) normalize to (0.25, 0.25); at
     * display rotation 90, rotating about (0.5, 0.5) gives (0.75, 0.25). Display bounds of zero
     * size yield infinite or NaN values.
     */
    private void updateTouchPoint(int x, int y) {
        float[] points = new float[2];
        // Normalize point to display bounds.
        points[0] = (x - displayBounds.left) / (float) displayBounds.width();
        points[1] = (y - displayBounds.top) / (float) displayBounds.height();

        // Correct point according to system display rotation.
        int rotation = getDisplayRotation();
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.setRotate(rotation, 0.5f, 0.5f);
        // Mapping points.
        rotationMatrix.mapPoints(points);
        touchPoint.set(points[0], points[1]);
    }

    /**
     * @param priority        priority of this request, higher first.
     * @param srcX            x of the focus point in view coordinates.
     * @param srcY            y of the focus point in view coordinates.
     * @param srcW            width of the focus area.
     * @param srcH            height of the focus area.
     * @param setFocusArea    whether to set the focus area.
     * @param setMeteringArea whether to set the metering area.
     * @param showFocusView   whether to show the focus view.
     * @return true if the areas were sent to the camera.
     */
    protected synchronized boolean requestFocus(int priority, int srcX, int srcY, int srcW, int srcH,
                                                boolean setFocusArea, boolean setMeteringArea, boolean showFocusView) {
        boolean result = false;
        MTCamera.f params = getCameraParams();
        MTCamera camera = getCamera();
        // Nothing happens without camera params, when the manager is disabled, or when camera.h()
        // is false; the result then stays false.
        if (params != null && enabled && camera.h()) {
            // An equal priority always passes, and any priority passes once the lock has been
            // released.
            boolean canStartFocus = priority >= focusPriority || (!focusLocked.get());
            if (canStartFocus) {
                FileLogger.debug(TAG, "autoFocus() called with: priority = [" + priority + "], viewX = [" + srcX + "], viewY = [" + srcY + "], width = [" + srcW + "], height = [" + srcH + "], setFocusArea = [" + setFocusArea + "], setMeteringArea = [" + setMeteringArea + "], showFocusView = [" + showFocusView + "]");
                // Cancel lockFocus.
                unlockFocus();

                this.focusPriority = priority;
                // focusArea keeps its last value when the view is not shown.
                if (showFocusView) {
                    setFocusArea(srcX, srcY);
                }
                this.showFocusView = showFocusView;

                // ------ {Map points} -------
                // Update touch point.
                updateTouchPoint(srcX, srcY);
                // Offset focus point relative to preview bounds.
                srcX -= previewBounds.left;
                // From here on the point is relative to previewBounds, whose size is the one
                // passed to createFocusMatrix.
                srcY -= previewBounds.top;

                // Get half width and height.
                int width = srcW / 2, height = srcH / 2;

                // Get focus area.
                RectF focusRect = new RectF();
                setFocusArea(focusRect, srcX, srcY, width, height);

                // Prepare metering area.
                RectF meteringRect = new RectF();
                setMeteringArea(meteringRect, srcX, srcY, width, height);

                // Get rect buffer.
                Rect focusRectBD = new Rect();
                Rect meteringRectBD = new Rect();

                // Get matrix
                Matrix matrix = createFocusMatrix(params.c() == MTCamera.g.FRONT,
                        params.m(), previewBounds.width(), previewBounds.height());

                // Map areas to camera coordinates.
                matrix.mapRect(focusRect);
                matrix.mapRect(meteringRect);

                // Convert to new rect buffer.
                meteringRect.round(meteringRectBD);
                focusRect.round(focusRectBD);

                // ------ {Correct focus area} -------
                // Move the areas back inside the camera area range.
                Rect range = new Rect(-1000, -1000, 1000, 1000);
                int offsetX = 0;
                int offsetY = 0;
                if (focusRectBD.left < range.left) {
                    offsetX = range.left - focusRectBD.left;
                } else if (focusRectBD.right > range.right) {
                    offsetX = range.right - focusRectBD.right;
                }
                if (focusRectBD.top < range.top) {
                    offsetY = range.top - focusRectBD.top;
                } else if (focusRectBD.bottom > range.bottom) {
                    offsetY = range.bottom - focusRectBD.bottom;
                }
                focusRectBD.offset(offsetX, offsetY);
                if (meteringRectBD.left < range.left) {
                    offsetX = range.left - meteringRectBD.left;
                } else if (meteringRectBD.right > range.right) {
                    offsetX = range.right - meteringRectBD.right;
                }
                if (meteringRectBD.top < range.top) {
                    offsetY = range.top - meteringRectBD.top;
                } else if (meteringRectBD.bottom > range.bottom) {
                    offsetY = range.bottom - meteringRectBD.bottom;
                }
                meteringRectBD.offset(offsetX, offsetY);
                // ------ {Correct focus area} -------

                List<MTCamera.a> focusList = null;
                List<MTCamera.a> meteringList = null;
                // Add focus area.
                if (setFocusArea) {
                    focusList = new ArrayList<>();
                    focusList.add(new MTCamera.a(1, focusRectBD));
                }
                // Add metering area.
                if (setMeteringArea) {
                    meteringList = new ArrayList<>();
                    meteringList.add(new MTCamera.a(1, meteringRectBD));
                }
                camera.a(focusList, meteringList);
                result = true;
            }
        }
        return result;
    }

    /**
     * E.g. with no mirror, no rotation and a w of 1000, the returned inverse maps preview x 500 to
     * 0 and preview x 1000 to 1000.
     */
    private Matrix createFocusMatrix(boolean mirror, int rotation, int w, int h) {
        Matrix m = new Matrix();
        Matrix r = new Matrix();
        // Maps camera area coordinates (-1000 ~ 1000) to view coordinates; the inverse is returned.
        m.setScale(mirror ? -1 : 1, 1); // scale by mirror flag
        m.postRotate(rotation);
        m.postScale(w / 2000f, h / 2000f); // scale
        m.postTranslate(w / 2f, h / 2f); // translate
        m.invert(r);
        return r;
    }

    private void setFocusArea(RectF focusRect, int x, int y, int width, int height) {
        // ------ {Set bounds} -------
        focusRect.left = x - width;
        focusRect.top = y - height;
        focusRect.right = x + width;
        focusRect.bottom = y + height;
    }

    private void setMeteringArea(RectF meteringRect, int x, int y, int width, int height) {
        // ------ {Set bounds} -------
        meteringRect.left = x - width * 1.5f;
        meteringRect.top = y - height * 1.5f;
        meteringRect.right = x + width * 1.5f;
        meteringRect.bottom = y + height * 1.5f;
    }

    @Override
    public void onMotionDetected() {
        paused = true;
    }

    @Override
    public void onMotionStopped() {
        paused = false;
    }

    @Override
    protected void onPause(@NonNull CameraHost host) {
        super.onPause(host);
        if (motionSensor != null) {
            motionSensor.start();
        }
    }

    @Override
    protected void onResume(@NonNull CameraHost host) {
        super.onResume(host);
        if (motionSensor != null) {
            motionSensor.stop();
        }
    }

    public enum FocusMode {
        /** Do nothing. */
        NONE,
        /** Focus on certain point. */
        FOCUS_ONLY,
        /** Set metering point. */
        METERING_ONLY,
        /** Do focus and set metering point. */
        FOCUS_AND_METERING,
    }

    /**
     * Receives autofocus progress together with the view-space focusArea. Start, success and
     * failure come only when the last request asked for the view; cancel also follows a start that
     * was shown.
     */
    public interface FocusView {

        void onFocusCanceled();

        void onFocusStart(@NonNull Rect focusArea);

        void onFocusSuccess(@NonNull Rect focusArea);

        void onFocusFailed(@NonNull Rect focusArea);

    }


    /**
     * Width and height set the focus area size for both the view rect and camera requests. If no
     * mode is set, the preview-ready mode and previewMode default to NONE, and the touch mode to
     * FOCUS_AND_METERING.
     */
    public static class Builder {

        @IdRes
        private int viewId;
        private int width, height;

        @NonNull
        private FocusMode focusModeValue = FocusMode.NONE;
        private boolean focusOnTouch = true;
        @NonNull
        private FocusMode meteringModeValue = FocusMode.NONE;
        private boolean lockMeteringValue = false;
        @NonNull
        private FocusMode touchModeValue = FocusMode.FOCUS_AND_METERING;
        private boolean showFocusViewValue = true;

        private long focusDelay = 3000;
        private long meteringDelayValue = 3000;

        public Builder(int w, int h) {
            this.width = w;
            this.height = h;
        }


        public FocusManager build() {
            return new FocusManager(this);
        }

        public Builder setViewId(@IdRes int id) {
            this.viewId = id;
            return this;
        }

        /**
         * The boolean becomes focusOnReady, which decides whether the preview-ready focus shows
         * the focus view.
         */
        public Builder setFocusMode(FocusMode mode, boolean focusOnTouch) {
            this.focusModeValue = mode;
            this.focusOnTouch = focusOnTouch;
            return this;
        }

        /**
         * The boolean decides whether touch focus shows the focus view.
         */
        public Builder setTouchMode(@NonNull FocusMode mode, boolean showFocusView) {
            this.touchModeValue = mode;
            this.showFocusViewValue = showFocusView;
            return this;
        }
    }

}
