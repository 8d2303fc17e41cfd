/*
 * Drives one android.hardware.Camera device at a time and reports each stage through the notify
 * hooks inherited from CameraBase. Devices are enumerated at construction; open, start and stop
 * preview, capture and close first check state flags on the calling thread and then post the
 * device work with post(). A static ConditionVariable makes an open wait until the previous camera
 * has closed or failed to open. Preview becomes ready once two things are true: a surface has been
 * set, and a preview size has been applied through ParamsBuilder.applyAll. Setting changes are
 * batched in ParamsBuilder and written in a single setParameters call.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;

import unnamed.CameraController.CameraSettings;

import java.util.ArrayList;
import java.util.List;

public class BaseCamera extends CameraBase {
    /**
     * Used only to reach the AUDIO_SERVICE system service while switching the ringer mode around a
     * capture.
     */
    private Context context;
    /**
     * Set only after camera.startPreview succeeds and cleared after stopPreview; stopPreview,
     * takePicture and triggerAutoFocus check it before doing anything.
     */
    private boolean previewing;
    /**
     * Written inside posted runnables and read from calling threads, so it is volatile to make
     * those writes visible; non-null is exactly what isOpened reports.
     */
    private volatile Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * One of the two conditions tryStartPreview waits for; the surface setters set it and
     * onCameraClosed clears it.
     */
    private boolean surfaceReady;
    private SurfaceTexture surfaceTexture;
    /**
     * The other tryStartPreview condition; only ParamsBuilder.applyAll sets it, after a preview
     * size has been applied.
     */
    private boolean previewSizeSet;
    /**
     * Makes notifyPreviewReady fire once per surface and size pair; it is reset when the surface
     * is cleared, the camera is reopened or the camera is closed.
     */
    private boolean previewPrepared;
    /**
     * Assigned from takePicture's sound argument; while it is false on API 23 or lower, the ringer
     * mode is changed around the capture.
     */
    private boolean silentShutter;
    /**
     * True from startAutoFocus until a focus result, a cancel or an error clears it;
     * abortAutoFocus and closeCamera use it to decide whether to call camera.cancelAutoFocus.
     */
    private boolean autoFocusing;
    /**
     * Fallback posted 3000 ms after each autoFocus call; a real focus callback cancels it, so only
     * one of the two reaches onFocusResult.
     */
    private Runnable autoFocusTimeout;
    private long takePictureStartTime = 0;
    /**
     * Ringer mode read in beforeTakePicture and put back in afterTakePicture.
     */
    private int savedRingerMode;
    /**
     * Static, so it is shared by every instance, and it starts open. openCamera blocks on it and
     * then closes it; onCameraClosed and onOpenCameraFailed open it again so the next open can
     * proceed.
     */
    @NonNull
    private static final ConditionVariable cameraCloseLock = new ConditionVariable(true);

    /**
     * Enumerates the devices right away, so front and back camera info exists before any open.
     */
    @SuppressWarnings("WeakerAccess")
    public BaseCamera(Context context) {
        this.context = context;
        enumerateCameras();
    }

    /**
     * Walks indices 0 to getNumberOfCameras()-1, wraps each platform CameraInfo and registers it.
     * FRONT or BACK devices are also passed to the front or back setter, so a later device with
     * the same facing is passed again. Any exception stops the walk and reports
     * FAILED_TO_GET_CAMERA_INFO; devices registered before the failure stay registered.
     */
    private void enumerateCameras() {
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo camInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, camInfo);
                CameraInfo build = new CameraInfo(i, camInfo);
                super.addCameraInfo(build);
                if (build.getFacing() == MTCamera.g.FRONT) {
                    super.setFrontCameraInfo(build);
                } else if (build.getFacing() == MTCamera.g.BACK) {
                    super.setBackCameraInfo(build);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            super.notifyErrorListeners(MTCamera.e.FAILED_TO_GET_CAMERA_INFO);
        }
    }

    private void startAutoFocus() {
        FileLogger.info("BaseCamera", "Start auto focus.");
        autoFocusing = true;
        super.notifyAutoFocusStart();
    }

    private void cancelAutoFocus() {
        FileLogger.info("BaseCamera", "Cancel auto focus.");
        autoFocusing = false;
        super.notifyAutoFocusCancel();
    }

    /**
     * Does something only while a focus run is active: it cancels on the device first, then clears
     * the flag and notifies listeners of the cancel.
     */
    private void abortAutoFocus() {
        if (autoFocusing) {
            camera.cancelAutoFocus();
            cancelAutoFocus();
        }
    }

    private void onAutoFocusSuccess() {
        FileLogger.info("BaseCamera", "Auto focus success.");
        super.notifyAutoFocusSuccess();
    }

    private void onAutoFocusFailed() {
        FileLogger.warn("BaseCamera", "Failed to auto focus.");
        super.notifyAutoFocusFailed();
    }

    /**
     * Clears all per-device state, so the next open starts with no surface, no preview size and no
     * focus run. The lock is opened last, which means a waiting openCamera continues only after
     * this reset. cameraInfo must still be non-null here, because release() is called on it.
     */
    @WorkerThread
    private void onCameraClosed() {
        FileLogger.info("BaseCamera", "On camera closed.");
        camera = null;
        cameraInfo.release();
        cameraInfo = null;
        surfaceReady = false;
        previewSizeSet = false;
        previewPrepared = false;
        autoFocusing = false;
        surfaceHolder = null;
        surfaceTexture = null;
        releaseCameraResources();
        cameraCloseLock.open();
    }

    /**
     * Preview callbacks use caller-supplied buffers. Each buffer holds width*height*bitsPerPixel/8
     * bytes of the current preview format; for example, 1280x720 at 12 bits per pixel gives
     * 1280*720*12/8 = 1,382,400 bytes.
     */
    @WorkerThread
    private void beforeStartPreview() {
        FileLogger.info("BaseCamera", "Before camera start preview.");
        super.notifyStartingPreview();
        Camera.Parameters parameters = getParameters();
        if (parameters != null) {
            MTCamera.v previewSize = cameraInfo.getPreviewSize();
            int width = previewSize.b;
            int height = previewSize.c;
            int previewFormat = parameters.getPreviewFormat();
            PixelFormat pixelFormatInfo = new PixelFormat();
            PixelFormat.getPixelFormatInfo(previewFormat, pixelFormatInfo);
            int size = width * height * pixelFormatInfo.bitsPerPixel / 8;
            // Three buffers are queued so the device can fill one while others are out with
            // listeners. If parameters are null, neither buffers nor the listener are installed
            // and no frames arrive.
            camera.addCallbackBuffer(new byte[size]);
            camera.addCallbackBuffer(new byte[size]);
            camera.addCallbackBuffer(new byte[size]);
            camera.setPreviewCallbackWithBuffer(new PreviewFrameListener());
        } else {
            FileLogger.warn("BaseCamera", "Failed to set preview buffer and listener for camera parameters is null.");
        }
    }

    @WorkerThread
    private void afterStartPreview() {
        FileLogger.info("BaseCamera", "After camera start preview.");
        previewing = true;
        super.notifyStartedPreview();
    }

    /**
     * Stops any focus run so it cannot overlap the capture. On API 23 or lower, with silentShutter
     * false, it saves the ringer mode and forces SILENT unless the mode is already SILENT or
     * VIBRATE. Audio failures are only printed; they never stop the capture.
     */
    @WorkerThread
    private void beforeTakePicture() {
        FileLogger.info("BaseCamera", "Before take picture.");
        abortAutoFocus();
        if (!silentShutter && Build.VERSION.SDK_INT <= 23) {
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    savedRingerMode = audioManager.getRingerMode();
                    if (savedRingerMode != AudioManager.RINGER_MODE_SILENT && savedRingerMode != AudioManager.RINGER_MODE_VIBRATE) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.notifyTakingPicture();
    }

    @WorkerThread
    private void onTakePictureFailed() {
        FileLogger.info("BaseCamera", "On take picture failed.");
        super.notifyTakePictureError();
    }

    /**
     * Runs on both the success path (PictureListener) and the failure path in takePicture. It puts
     * the saved ringer mode back only when the current mode differs from it, under the same SDK
     * and silentShutter condition as beforeTakePicture.
     */
    @WorkerThread
    private void afterTakePicture() {
        FileLogger.info("BaseCamera", "After take picture.");
        if (!silentShutter && Build.VERSION.SDK_INT <= 23) {
            AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    if (audioManager.getRingerMode() != savedRingerMode) {
                        audioManager.setRingerMode(savedRingerMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.notifyTookPicture();
    }

    /**
     * Removes the frame callback before the device stops, so no frames reach listeners during
     * teardown.
     */
    @WorkerThread
    private void beforeStopPreview() {
        FileLogger.info("BaseCamera", "Before camera stop preview.");
        camera.setPreviewCallbackWithBuffer(null);
        super.notifyStoppingPreview();
    }

    @WorkerThread
    private void afterStopPreview() {
        FileLogger.info("BaseCamera", "After camera stop preview.");
        previewing = false;
        super.notifyStoppedPreview();
    }

    /**
     * Called from both surface setters and from applyAll, so surface and size may arrive in either
     * order; whichever arrives second triggers the one-shot ready notification.
     */
    private void tryStartPreview() {
        if (previewSizeSet && surfaceReady && !previewPrepared) {
            startPreviewNow();
            previewPrepared = true;
        }
    }

    private void startPreviewNow() {
        FileLogger.info("BaseCamera", "Camera is prepared to start preview.");
        super.notifyPreviewReady();
    }

    /**
     * Reached either from the real AutoFocusCallback or from the 3000 ms fallback with
     * success=true. Failure is reported only when success is false and the device supports focus;
     * every other case counts as success.
     */
    private void onFocusResult(MTCamera.i previousFocusMode, boolean success) {
        try {
            if (camera == null) {
                // Returning here still runs the finally block; with no camera, getParameters
                // yields null, so restoreFocusMode only logs a warning.
                return;
            }
            if (!success && cameraInfo.supportsFocus()) {
                onAutoFocusFailed();
            } else {
                onAutoFocusSuccess();
            }
            autoFocusing = false;
            camera.cancelAutoFocus();
        } catch (Exception e) {
            autoFocusing = false;
            e.printStackTrace();
        } finally {
            // Runs even when reporting throws, so the mode that triggerAutoFocus switched away
            // from is always requested again.
            restoreFocusMode(previousFocusMode);
        }
    }

    /**
     * Nothing happens when the previous mode was AUTO, because triggerAutoFocus switches to AUTO
     * only from other modes. The enum's toString is passed as the platform focus-mode string.
     */
    private void restoreFocusMode(MTCamera.i previousFocusMode) {
        if (previousFocusMode != MTCamera.i.AUTO) {
            Camera.Parameters parameters = getParameters();
            if (parameters != null) {
                parameters.setFocusMode(previousFocusMode.toString());
                if (applyParameters(parameters)) {
                    FileLogger.info("BaseCamera", "Resume to " + previousFocusMode + " mode and clear areas.");
                } else {
                    FileLogger.warn("BaseCamera", "Failed to resume to " + previousFocusMode + " mode.");
                }
            } else {
                FileLogger.warn("BaseCamera", "Failed to reset camera parameters in focus callback,parameters is null.");
            }
        }
    }

    @WorkerThread
    private void onCameraOpened(String cameraId, Camera camera) {
        FileLogger.info("BaseCamera", "Camera has been opened success.");
        super.notifyCameraOpened(cameraInfo);
    }

    /**
     * Returns false when there is no camera, when parameters are null, or when setParameters
     * throws; callers log based on this result instead of catching the exception themselves.
     */
    private boolean applyParameters(Camera.Parameters parameters) {
        if (camera != null && parameters != null) {
            try {
                camera.setParameters(parameters);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @SuppressWarnings("SameParameterValue")
    @WorkerThread
    private void onPreviewFrame2(byte[] data) {
        super.notifyPreviewFrame(data);
    }

    /**
     * Releases a partly opened device, then opens the shared lock so later openCamera calls do not
     * time out waiting on this attempt. The error is reported through both notifyError and the
     * error listeners.
     */
    @WorkerThread
    private void onOpenCameraFailed(@NonNull MTCamera.e cameraError) {
        FileLogger.error("BaseCamera", "Failed to open camera.");
        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraCloseLock.open();
        super.notifyError(cameraError);
        super.notifyErrorListeners(cameraError);
    }

    /**
     * A capture is dropped when cameraInfo is already gone (for example, after a close). Otherwise
     * the JPEG bytes are wrapped in MTCamera.r through its field a and passed on.
     */
    @WorkerThread
    private void onPictureData(@NonNull final byte[] data) {
        FileLogger.info("BaseCamera", "On JPEG picture taken.");
        CameraInfo info = cameraInfo;
        if (info == null) {
            FileLogger.warn("BaseCamera", "Opened camera info must not be null on jpeg picture taken.");
            return;
        }
        // The elapsed time starts from takePictureStartTime, which is set just before
        // camera.takePicture, so it covers only the device capture.
        FileLogger.info("BaseCamera", "It takes " + (System.currentTimeMillis() - takePictureStartTime) + "ms to take picture(" + info.getPictureSize() + ").");
        assert info.getPreviewRatio() != null : "Preview ratio must not be null on jpeg picture taken.";
        MTCamera.r image = new MTCamera.r();
        image.a = data;
        super.notifyPictureTaken(image);
    }

    /**
     * Three preconditions are checked on the calling thread: an open camera, a surface and a
     * preview size. Only then is the work posted; a failure reports START_PREVIEW_ERROR and leaves
     * previewing false.
     */
    @Override
    public void startPreview() {
        if (camera == null) {
            FileLogger.warn("BaseCamera", "You must open camera before start preview.");
            return;
        }
        if (!surfaceReady) {
            FileLogger.warn("BaseCamera", "You must set surface before start preview.");
            return;
        }
        if (!previewSizeSet) {
            FileLogger.warn("BaseCamera", "You must set preview size before start preview.");
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Buffers and the frame listener go in before startPreview, so the first
                    // frames already have somewhere to land.
                    beforeStartPreview();
                    camera.startPreview();
                    flushCallbacks();
                    FileLogger.info("BaseCamera", "Start preview.");
                    afterStartPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    FileLogger.warn("BaseCamera", "Failed to start preview.");
                    notifyErrorListeners(MTCamera.e.START_PREVIEW_ERROR);
                }
            }
        });
    }

    /**
     * Requires a successful startPreview. The posted order is: detach the frame callback, flush
     * callbacks, stop the device, then clear previewing.
     */
    @Override
    public void stopPreview() {
        if (!previewing) {
            FileLogger.warn("BaseCamera", "You must start preview before stop preview.");
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    beforeStopPreview();
                    flushCallbacks();
                    camera.stopPreview();
                    FileLogger.info("BaseCamera", "Stop preview.");
                    afterStopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                    FileLogger.warn("BaseCamera", "Failed to stop preview: " + e.getMessage());
                    notifyErrorListeners(MTCamera.e.STOP_PREVIEW_ERROR);
                }
            }
        });
    }

    /**
     * Returns a new, empty builder on each call; nothing reaches the device until applyAll.
     */
    @Override
    public CameraSettings getSettings() {
        return this.newSettings();
    }

    /**
     * Each successful read also refreshes cameraInfo from the device, so callers that fetch
     * parameters keep the cached state in sync. Returns null when closed or when the read throws.
     */
    @Nullable
    public Camera.Parameters getParameters() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                cameraInfo.updateFromParameters(parameters);
                return parameters;
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.warn("BaseCamera", "Failed to get camera parameters for " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 新建参数更改
     */
    public ParamsBuilder newSettings() {
        return new ParamsBuilder();
    }

    /**
     * Runs synchronously on the calling thread. The cached orientation changes only after the
     * device accepts the new value.
     */
    @Override
    public void setDisplayOrientation(int orientation) {
        if (camera == null) {
            FileLogger.warn("BaseCamera", "You must open camera before set display orientation.");
            return;
        }
        CameraInfo info = cameraInfo;
        assert info != null : "Opened camera info must not be null on set display orientation.";
        try {
            camera.setDisplayOrientation(orientation);
            info.setOrientation(orientation);
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.warn("BaseCamera", e.getMessage());
        }
    }

    /**
     * The capture is posted. The rotation is written to parameters and to cameraInfo before the
     * shot, and the capture still goes ahead if that write fails. A shutter callback is passed
     * only when sound is true.
     */
    @Override
    public void takePicture(final int rotation, boolean quality, final boolean sound) {
        if (!previewing) {
            FileLogger.warn("BaseCamera", "You must start preview before take picture.");
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    silentShutter = sound;
                    beforeTakePicture();
                    flushCallbacks();
                    Camera.Parameters parameters = getParameters();
                    if (parameters != null) {
                        parameters.setRotation(rotation);
                        cameraInfo.setRotation(rotation);
                        if (applyParameters(parameters)) {
                            FileLogger.info("BaseCamera", "Set picture rotation: " + rotation);
                        } else {
                            FileLogger.warn("BaseCamera", "Failed to set picture rotation before take picture.");
                        }
                    } else {
                        FileLogger.warn("BaseCamera", "Failed to set picture rotation for camera parameters is null.");
                    }
                    takePictureStartTime = System.currentTimeMillis();
                    camera.takePicture(sound ? new ShutterListener() : null, null, new PictureListener());
                } catch (Exception e) {
                    e.printStackTrace();
                    FileLogger.warn("BaseCamera", "Failed to take picture: " + e.getMessage());
                    // On any exception, listeners get the failure, and afterTakePicture still runs
                    // so the ringer mode is put back and the capture sequence ends.
                    onTakePictureFailed();
                    afterTakePicture();
                }
            }
        });
    }

    /**
     * Runs on the calling thread. Passing the same texture again does nothing; a different
     * non-null texture is attached and may trigger the ready notification.
     */
    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
        if (camera == null) {
            FileLogger.warn("BaseCamera", "You must open camera before set surface.");
            return;
        }
        if (texture != null && texture != surfaceTexture) {
            try {
                FileLogger.info("BaseCamera", "Set camera preview surface.");
                camera.setPreviewTexture(texture);
                surfaceTexture = texture;
                surfaceReady = true;
                tryStartPreview();
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.warn("BaseCamera", "Failed to set preview surface texture.");
                notifyErrorListeners(MTCamera.e.SET_SURFACE_ERROR);
            }
        } else if (texture == null) {
            // Clearing the surface also resets previewPrepared, so attaching a new surface later
            // fires the ready notification again.
            FileLogger.info("BaseCamera", "Clear camera preview surface.");
            surfaceTexture = null;
            surfaceReady = false;
            previewPrepared = false;
        }
    }

    /**
     * Same rules as setPreviewTexture, applied to a SurfaceHolder; the two setters share
     * surfaceReady and previewPrepared.
     */
    @Override
    @MainThread
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        if (camera == null) {
            FileLogger.warn("BaseCamera", "You must open camera before set surface.");
            return;
        }
        if (surfaceHolder != null && surfaceHolder != this.surfaceHolder) {
            try {
                FileLogger.info("BaseCamera", "Set camera preview surface.");
                camera.setPreviewDisplay(surfaceHolder);
                this.surfaceHolder = surfaceHolder;
                surfaceReady = true;
                tryStartPreview();
            } catch (Exception e) {
                e.printStackTrace();
                FileLogger.warn("BaseCamera", "Failed to set preview surface holder.");
                notifyErrorListeners(MTCamera.e.SET_SURFACE_ERROR);
            }
        } else if (surfaceHolder == null) {
            this.surfaceHolder = null;
            surfaceReady = false;
            previewPrepared = false;
        }
    }

    /**
     * The wait runs in a posted task. It waits up to timeoutMs for the previous camera to close.
     * On a timeout it reports OPEN_CAMERA_TIMEOUT; otherwise it closes the lock so later opens
     * wait for this camera, then calls openCameraById, which posts again.
     */
    @Override
    @MainThread
    public void openCamera(final String cameraId, final long timeoutMs) {
        post(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                boolean timeout = !cameraCloseLock.block(timeoutMs);
                if (timeout) {
                    FileLogger.warn("BaseCamera", "Open camera timeout.");
                    onOpenCameraFailed(MTCamera.e.OPEN_CAMERA_TIMEOUT);
                    return;
                }
                cameraCloseLock.close();
                long duration = System.currentTimeMillis() - startTime;
                if (duration > 0) {
                    // Any wait above 0 ms is logged; for example, if the earlier close finishes
                    // 120 ms after this task starts, the log reports 120ms.
                    FileLogger.error("BaseCamera", "It takes " + duration + "ms to close previous camera.");
                }
                openCameraById(cameraId);
            }
        });
    }

    /**
     * Runs on the calling thread. It stops any current focus run, writes focus and metering areas
     * for whichever of the two the device supports, switches to AUTO when needed, applies the
     * parameters, then starts autoFocus together with a 3000 ms fallback.
     */
    @Override
    @AnyThread
    public void triggerAutoFocus(List<MTCamera.a> focusAreas, @Nullable List<MTCamera.a> meteringAreas) {
        if (!previewing) {
            FileLogger.warn("BaseCamera", "You must start preview before trigger focus.");
            return;
        }
        if (this.cameraInfo == null) {
            FileLogger.warn("BaseCamera", "Opened camera info must not be null on auto focus.");
            return;
        }
        // no support
        if (!this.cameraInfo.supportsFocus() && !this.cameraInfo.supportsMetering()) {
            FileLogger.error("BaseCamera", "Camera device don't support focus or metering.");
            return;
        }

        final MTCamera.i focusMode = this.cameraInfo.getFocusMode();
        if (focusMode == null) {
            FileLogger.error("BaseCamera", "Failed to auto focus for current focus mode is null.");
            return;
        }

        try {
            abortAutoFocus();
            final Camera.Parameters parameters = getParameters();
            if (parameters == null) {
                FileLogger.warn("BaseCamera", "Failed to trigger auto focus for camera parameters is null.");
                return;
            }

            if (this.cameraInfo.supportsFocus()) {
                // A null or empty list clears the areas with null instead of leaving stale regions
                // from an earlier tap.
                if (focusAreas != null && !focusAreas.isEmpty()) {
                    List<Camera.Area> list = new ArrayList<>();
                    for (MTCamera.a area : focusAreas) {
                        // Each area's b and a are passed as Camera.Area's rectangle and weight.
                        list.add(new Camera.Area(area.b, area.a));
                    }
                    parameters.setFocusAreas(list);
                } else {
                    parameters.setFocusAreas(null);
                }
            }
            if (this.cameraInfo.supportsMetering()) {
                if (meteringAreas != null && !meteringAreas.isEmpty()) {
                    List<Camera.Area> list = new ArrayList<>();
                    for (MTCamera.a area : meteringAreas) {
                        list.add(new Camera.Area(area.b, area.a));
                    }
                    parameters.setMeteringAreas(list);
                } else {
                    parameters.setMeteringAreas(null);
                }
            }
            List<MTCamera.i> availableFocusModes = cameraInfo.getSupportedFocusModes();
            // AUTO is set only when the current mode differs from it and the device lists AUTO;
            // onFocusResult later restores focusMode.
            if (focusMode != MTCamera.i.AUTO && CameraUtils.isSupported(MTCamera.i.AUTO, availableFocusModes)) {
                FileLogger.info("BaseCamera", "Switch to AUTO mode to trigger focus.");
                parameters.setFocusMode(MTCamera.i.AUTO.toString());
            }

            if (applyParameters(parameters)) {
                startAutoFocus();

                // Kill the previous task
                if (autoFocusTimeout != null) {
                    // Only one fallback may be pending; an older one would otherwise report a
                    // stale result for this run.
                    cancelTask(autoFocusTimeout);
                    autoFocusTimeout = null;
                }
                // Some devices may never call back; after 3000 ms this reports success and
                // restores the mode, so focus cannot stay stuck in AUTO.
                autoFocusTimeout = new Runnable() {
                    @Override
                    public void run() {
                        FileLogger.info("BaseCamera", "Execute custom autoFocus callback.");
                        onFocusResult(focusMode, true);
                    }
                };
                postDelayed(autoFocusTimeout, 3000);
                // The device callback cancels the fallback first, so onFocusResult runs once per
                // focus run.
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (autoFocusTimeout != null) {
                            cancelTask(autoFocusTimeout);
                            autoFocusTimeout = null;
                        }
                        onFocusResult(focusMode, success);
                    }
                });
            } else {
                FileLogger.warn("BaseCamera", "Failed to trigger auto focus for unable to apply camera parameters.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                FileLogger.warn("BaseCamera", "Failed to trigger auto focus: " + e.getMessage());
                super.notifyErrorListeners(MTCamera.e.TRIGGER_AUTO_FOCUS_ERROR);
                // Error cleanup: the fallback is cancelled, and if a run had started it is
                // reported as failed, cancelled on the device, and the previous mode is requested
                // again.
                if (autoFocusTimeout != null) {
                    cancelTask(autoFocusTimeout);
                    autoFocusTimeout = null;
                }
                if (autoFocusing) {
                    onAutoFocusFailed();
                    autoFocusing = false;
                    camera.cancelAutoFocus();
                    // The fallback that restored the focus mode is cancelled, so put it back here.
                    restoreFocusMode(focusMode);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Posted. It refuses to open when a camera is already open or the id is empty. The id is
     * parsed as a decimal index, so a non-numeric id ends up in the catch block and is reported as
     * OPEN_CAMERA_ERROR.
     */
    @Override
    @MainThread
    public void openCameraById(final String cameraId) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (BaseCamera.this.camera != null) {
                        FileLogger.warn("BaseCamera", "You must close current camera before open a new camera.");
                        return;
                    }
                    if (TextUtils.isEmpty(cameraId)) {
                        FileLogger.warn("BaseCamera", "Camera id must not be null or empty on open camera.");
                        return;
                    }
                    // Cleared before opening, so the ready notification can fire again for the new
                    // device.
                    BaseCamera.this.previewPrepared = false;
                    BaseCamera.this.camera = Camera.open(Integer.parseInt(cameraId));
                    BaseCamera.this.cameraInfo = BaseCamera.this.createCameraInfo(cameraId);
                    Camera.Parameters parameters = BaseCamera.this.getParameters();
                    // A null device or unreadable parameters count as an open failure;
                    // onOpenCameraFailed releases the device and opens the shared lock.
                    if (BaseCamera.this.camera == null || parameters == null) {
                        FileLogger.warn("BaseCamera", "Failed to open camera for camera parameters is null.");
                        BaseCamera.this.onOpenCameraFailed(MTCamera.e.OPEN_CAMERA_ERROR);
                        return;
                    }
                    // Always update from parameters
                    BaseCamera.this.cameraInfo.updateFromParameters(parameters);
                    BaseCamera.this.onCameraOpened(cameraId, BaseCamera.this.camera);
                } catch (Exception e) {
                    e.printStackTrace();
                    FileLogger.warn("BaseCamera", "Failed to open camera for " + e.getMessage());
                    BaseCamera.this.onOpenCameraFailed(MTCamera.e.OPEN_CAMERA_ERROR);
                }
            }
        });
    }

    @Override
    public boolean isOpened() {
        return camera != null;
    }

    /**
     * Focus is cancelled and the flash turned off on the calling thread while the device is still
     * usable; the release itself is posted.
     */
    @Override
    public void closeCamera() {
        if (camera == null) {
            FileLogger.warn("BaseCamera", "You must open camera before close it.");
            return;
        }

        // Before close camera
        if (autoFocusing) {
            camera.cancelAutoFocus();
            this.cancelAutoFocus();
        }

        // Passing false keeps applyFlashMode from being called, so OFF is written only through the
        // parameters, and only when the cached flash mode differs.
        if (CameraUtils.isSupported(MTCamera.h.OFF, this.cameraInfo.getSupportedFlashModes())) {
            this.newSettings().setFlashModeInternal(MTCamera.h.OFF, false).applyAll();
        }

        post(new Runnable() {
            @Override
            public void run() {
                // onCameraClosed runs only after release succeeds; if release throws, listeners
                // get CLOSE_CAMERA_ERROR.
                if (camera != null) {
                    try {
                        camera.release();
                        onCameraClosed();
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseCamera.this.notifyErrorListeners(MTCamera.e.CLOSE_CAMERA_ERROR);
                    }
                }
            }
        });
    }


    /**
     * Handles the JPEG callback, the third argument of takePicture. It hands over the bytes first,
     * then restores audio and reports the finished capture.
     */
    @SuppressWarnings("WeakerAccess")
    class PictureListener implements Camera.PictureCallback {
        private PictureListener() {}

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            onPictureData(data);
            afterTakePicture();
        }
    }

    /**
     * With buffered preview callbacks, the device fills only queued buffers. Each buffer is handed
     * back after listeners return, so the three allocated in beforeStartPreview keep circulating;
     * without that, frames would stop after three.
     */
    @SuppressWarnings("WeakerAccess")
    class PreviewFrameListener implements Camera.PreviewCallback {
        private PreviewFrameListener() {}

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            onPreviewFrame2(data);
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * Passed to takePicture only when sound is true; it forwards the shutter moment to listeners.
     */
    @SuppressWarnings("WeakerAccess")
    class ShutterListener implements Camera.ShutterCallback {
        private ShutterListener() {}

        @Override
        public void onShutter() {
            notifyShutter();
        }
    }

    /**
     * Holds pending changes, where null or -1 means unchanged. Setters record a value only when a
     * camera is open and, for most fields, only when it differs from the cached value. applyAll
     * writes everything in one setParameters call and mirrors the accepted values into cameraInfo.
     * Nothing is cleared afterwards, so calling applyAll again resends the same values.
     */
    public class ParamsBuilder implements CameraSettings {
        /**
         * True through setFlashMode and false through closeCamera's internal path; it decides
         * whether applyFlashMode follows a successful apply.
         */
        private boolean flashImmediate;
        @Nullable
        private MTCamera.h flashMode = null;
        @Nullable
        private MTCamera.i focusMode = null;
        @Nullable
        private MTCamera.u previewSize = null;
        @Nullable
        private MTCamera.s pictureSize = null;
        /**
         * -1 means unchanged for zoom, previewFps and beautyLevel alike.
         */
        private int zoom = -1;
        private int previewFps = -1;
        private Integer exposure = null;
        private Boolean oisEnabled = null;
        /**
         * Used only when it has exactly two entries, passed as the minimum and maximum to
         * setPreviewFpsRange.
         */
        private int[] previewFpsRange = null;
        private int beautyLevel = -1;
        private Boolean videoStabilization = null;

        private ParamsBuilder() {}

        /**
         * An unsupported mode is logged and ignored. A mode equal to the cached one records
         * nothing and leaves flashImmediate unchanged.
         */
        private CameraSettings setFlashModeInternal(MTCamera.h flashMode, boolean always) {
            if (camera == null) {
                FileLogger.warn("BaseCamera", "You must open camera before set flash mode.");
            } else {
                CameraInfo cameraInfo = BaseCamera.this.cameraInfo;
                assert cameraInfo != null : "Opened camera info must not be null on set flash mode.";

                // Check for support modes.
                if (!CameraUtils.isSupported(flashMode, cameraInfo.getSupportedFlashModes())) {
                    FileLogger.error("BaseCamera", "Flash mode [" + flashMode + "] is not supported.");
                } else {

                    // Check if it is changing.
                    MTCamera.h deviceFlashMode = cameraInfo.getFlashMode();
                    if (deviceFlashMode == null || !deviceFlashMode.equals(flashMode)) {
                        this.flashMode = flashMode;
                        this.flashImmediate = always;
                    }
                }
            }
            return this;
        }

        /**
         * No range check is made here; because every change goes in one setParameters call, an
         * invalid zoom makes applyAll fail for all pending changes.
         */
        @Override
        public CameraSettings setZoom(int zoom) {
            if (camera == null) {
                FileLogger.warn("BaseCamera", "You must open camera before set zoom.");
            } else {
                CameraInfo cameraInfo = BaseCamera.this.cameraInfo;
                assert cameraInfo != null : "Opened camera info must not be null on set zoom";

                this.zoom = zoom;

            }
            return this;
        }

        @Override
        public CameraSettings setFlashMode(MTCamera.h flashMode) {
            return setFlashModeInternal(flashMode, true);
        }

        /**
         * Any running focus run is cancelled whenever a supported mode is requested, even one
         * equal to the current mode, which then records nothing.
         */
        @Override
        public CameraSettings setFocusMode(MTCamera.i focusMode) {
            if (camera == null) {
                FileLogger.warn("BaseCamera", "You must open camera before set focus mode.");
            } else {
                CameraInfo cameraInfo = BaseCamera.this.cameraInfo;
                assert cameraInfo != null : "Opened camera info must not be null on set focus mode.";

                // Check for support modes.
                if (!CameraUtils.isSupported(focusMode, cameraInfo.getSupportedFocusModes())) {
                    FileLogger.error("BaseCamera", "Focus mode [" + focusMode + "] is not supported.");
                } else {
                    // Cancelled before the mode is recorded, so an in-flight AUTO run cannot
                    // restore its old mode over the new one later.
                    if (autoFocusing) {
                        camera.cancelAutoFocus();
                        BaseCamera.this.cancelAutoFocus();
                    }
                    MTCamera.i deviceFocusMode = cameraInfo.getFocusMode();
                    if (deviceFocusMode == null || !deviceFocusMode.equals(focusMode)) {
                        this.focusMode = focusMode;
                    }
                }
            }
            return this;
        }

        @Override
        public CameraSettings setPictureSize(MTCamera.s size) {
            if (camera == null) {
                FileLogger.warn("BaseCamera", "You must open camera before set picture size.");
            } else if (size == null) {
                FileLogger.warn("BaseCamera", "Picture size must not be null.");
            } else {
                CameraInfo cameraInfo = BaseCamera.this.cameraInfo;
                assert cameraInfo != null : "Opened camera info must not be null on set picture size";

                MTCamera.v deviceSize = cameraInfo.getPictureSize();
                if (deviceSize == null || !deviceSize.equals(size)) {
                    this.pictureSize = size;
                }
            }
            return this;
        }

        /**
         * Null is checked before the camera, so a null size is reported even when no camera is
         * open.
         */
        @Override
        public CameraSettings setPreviewSize(MTCamera.u size) {
            if (size == null) {
                FileLogger.warn("BaseCamera", "Preview size must not be null on set preview size.");
            } else if (camera == null) {
                FileLogger.warn("BaseCamera", "You must open camera before set preview size.");
            } else {
                CameraInfo cameraInfo = BaseCamera.this.cameraInfo;
                assert cameraInfo != null : "Opened camera info must not be null on set preview size.";

                MTCamera.v deviceSize = cameraInfo.getPreviewSize();
                if (deviceSize == null || !deviceSize.equals(size)) {
                    previewSize = size;
                }
            }
            return this;
        }

        /**
         * Recorded only when Build.MANUFACTURER matches a fixed name, ignoring case, and the
         * device does not face BACK; otherwise the call is ignored. The value is written under a
         * vendor-specific parameter key.
         */
        @Override
        public CameraSettings setOisEnabled(boolean enabled) {
            if (camera == null) {
                FileLogger.warn("BaseCamera", "You must open camera before setMeiosOisEnabled.");
            } else {
                CameraInfo cameraInfo = BaseCamera.this.cameraInfo;
                assert cameraInfo != null : "Opened camera info must not be null on setMeiosOisEnabled";
                boolean isMiDevice = "Meitu".equalsIgnoreCase(Build.MANUFACTURER);
                if (isMiDevice && cameraInfo.getFacing() != MTCamera.g.BACK) {
                    this.oisEnabled = enabled;
                }
            }
            return this;
        }

        /**
         * On success, each pending value is cached in cameraInfo and, for flash, focus, preview
         * size and picture size, passed to the matching apply hook. previewFps and
         * videoStabilization are only logged, while oisEnabled, previewFpsRange and beautyLevel
         * are neither cached nor logged. On failure, each pending value is logged and
         * INIT_CAMERA_PARAMETERS_ERROR is reported.
         */
        @Override
        public boolean applyAll() {
            // Apply to camera.
            boolean succeed = buildParameters();
            CameraInfo cameraInfo = BaseCamera.this.cameraInfo;
            if (succeed) {
                if (cameraInfo != null) {

                    if (flashMode != null) {
                        cameraInfo.setFlashMode(flashMode);
                        if (flashImmediate) {
                            applyFlashMode(flashMode);
                        }
                        FileLogger.info("BaseCamera", "Set flash mode: " + flashMode);
                    }
                    if (focusMode != null) {
                        cameraInfo.setFocusMode(focusMode);
                        applyFocusMode(focusMode);
                        FileLogger.info("BaseCamera", "Set focus mode: " + focusMode);
                    }
                    // previewSizeSet is set before tryStartPreview so this call can be the one
                    // that completes the size-and-surface pair.
                    if (previewSize != null) {
                        cameraInfo.setPreviewSize(previewSize);
                        BaseCamera.this.previewSizeSet = true;
                        tryStartPreview();
                        applyPreviewSize(previewSize);
                        FileLogger.info("BaseCamera", "Set preview size: " + previewSize);
                    }
                    if (pictureSize != null) {
                        cameraInfo.setPictureSize(pictureSize);
                        applyPictureSize(pictureSize);
                        FileLogger.info("BaseCamera", "Set picture size: " + pictureSize);
                    }
                    if (zoom != -1) {
                        cameraInfo.setZoom(zoom);
                        FileLogger.info("BaseCamera", "Set zoom value: " + zoom);
                    }
                    if (previewFps != -1) {
                        FileLogger.info("BaseCamera", "Set preview fps: " + previewFps);
                    }
                    if (exposure != null) {
                        FileLogger.info("BaseCamera", "Set exposure value: " + exposure);
                        cameraInfo.setExposure(exposure);
                    }
                    if (videoStabilization != null) {
                        FileLogger.info("BaseCamera", "Set video stabilization: " + videoStabilization);
                    }
                }
            } else {
                if (flashMode != null) {
                    FileLogger.warn("BaseCamera", "Failed to set flash mode: " + flashMode);
                }
                if (focusMode != null) {
                    FileLogger.warn("BaseCamera", "Failed to set focus mode: " + focusMode);
                }
                if (previewSize != null) {
                    FileLogger.warn("BaseCamera", "Failed to set preview size: " + previewSize);
                }
                if (pictureSize != null) {
                    FileLogger.warn("BaseCamera", "Failed to set picture size: " + pictureSize);
                }
                if (zoom != -1) {
                    FileLogger.warn("BaseCamera", "Failed to set zoom value: " + zoom);
                }
                if (previewFps != -1) {
                    FileLogger.warn("BaseCamera", "Failed to set preview fps: " + previewFps);
                }
                if (exposure != null) {
                    FileLogger.warn("BaseCamera", "Failed to set exposure value: " + exposure);
                }
                if (videoStabilization != null) {
                    FileLogger.warn("BaseCamera", "Failed Set video stabilization: " + videoStabilization);
                }
                BaseCamera.this.notifyErrorListeners(MTCamera.e.INIT_CAMERA_PARAMETERS_ERROR);
            }
            return succeed;
        }

        /**
         * Fetches fresh parameters, which also refreshes cameraInfo, then overlays only the
         * pending fields. Returns false when parameters cannot be read or the single setParameters
         * call fails.
         */
        private boolean buildParameters() {
            boolean succeed = false;
            Camera.Parameters parameters = getParameters();
            if (parameters != null) {
                if (flashMode != null) {
                    parameters.setFlashMode(flashMode.toString());
                }
                if (focusMode != null) {
                    parameters.setFocusMode(focusMode.toString());
                }
                if (pictureSize != null) {
                    parameters.setPictureSize(pictureSize.b, pictureSize.c);
                    // A picture size change also forces JPEG output, matching the JPEG-only
                    // PictureListener.
                    parameters.setPictureFormat(ImageFormat.JPEG);
                }
                if (previewSize != null) {
                    parameters.setPreviewSize(previewSize.b, previewSize.c);
                }
                if (zoom != -1) {
                    parameters.setZoom(zoom);
                }
                // Only a fixed range whose minimum equals its maximum equals previewFps*1000 is
                // chosen; for example, 30 matches [30000, 30000]. If no range matches, the fps
                // stays unchanged and the apply can still succeed.
                if (previewFps != -1) {
                    final List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
                    if (fpsRanges != null && !fpsRanges.isEmpty()) {
                        for (int[] fpsRange : fpsRanges) {
                            if (fpsRange[0] == fpsRange[1] && fpsRange[0] == previewFps * 1000) {
                                parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
                                break;
                            }
                        }
                    }
                }
                if (exposure != null) {
                    parameters.setExposureCompensation(exposure);
                }
                if (oisEnabled != null) {
                    parameters.set("meitu-ois-onoff", oisEnabled ? 1 : 0);
                }
                // Written after the previewFps match, so an explicit range replaces whichever
                // range was chosen above.
                if (previewFpsRange != null && previewFpsRange.length == 2) {
                    parameters.setPreviewFpsRange(previewFpsRange[0], previewFpsRange[1]);
                }
                // Written under a vendor-specific parameter key.
                if (beautyLevel != -1) {
                    parameters.set("face-beauty", beautyLevel);
                }
                if (videoStabilization != null) {
                    parameters.setVideoStabilization(videoStabilization);
                }
                succeed = applyParameters(parameters);
            }
            return succeed;
        }

        /**
         * Stored as frames per second; buildParameters scales it by 1000 to match the platform's
         * range units.
         */
        @Override
        public CameraSettings setPreviewFps(int previewFps) {
            if (camera == null) {
                FileLogger.warn("BaseCamera", "You must open camera before setPreviewFps.");
            } else {
                this.previewFps = previewFps;
            }
            return this;
        }

        /**
         * Uses the same manufacturer check as setOisEnabled and also ignores negative levels, so
         * the -1 "unchanged" sentinel cannot be set on purpose.
         */
        @Override
        public CameraSettings setBeautyLevel(int beautyLevel) {
            if (camera == null) {
                FileLogger.warn("BaseCamera", "You must open camera before setMeiosBeautyLevel.");
            } else {
                boolean isMiDevice = "Meitu".equalsIgnoreCase(Build.MANUFACTURER);
                if (isMiDevice && beautyLevel >= 0) {
                    this.beautyLevel = beautyLevel;
                }
            }
            return this;
        }
    }
}
