/*
 * Coordinates one Android camera with the lifecycle of its host activity or fragment and with the
 * preview layout. When the camera permission is held, the camera is opened on create or start. A
 * successful open applies the preview params, aspect ratio, rotation, surface, sizes and flash and
 * focus modes through the controller. Camera and ratio switches run as chains of callbacks:
 * stopping the preview leads to a close and reopen, or to new sizes and a restart, and the first
 * preview frame finishes the chain. AtomicBoolean flags shared by these callbacks mark the steps
 * in progress, and isCameraBusy reads them to refuse pictures and param changes. MainHandler runs
 * UI work on the main looper, and OrientationListener rounds the device orientation recorded for
 * each picture.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.CallSuper;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.XmlRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.uue.R;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.util.MTGestureDetector;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

class CameraImpl extends BaseCameraCallback {

    /**
     * Fallback order for pickPreviewFocusMode when the configured focus mode is null or
     * unsupported; the first supported entry wins, so array order is the priority.
     */
    private static final MTCamera.i[] focusModes = new MTCamera.i[]{MTCamera.i.CONTINUOUS_PICTURE, MTCamera.i.AUTO, MTCamera.i.FIXED};

    private CameraHost cameraHost;
    private CameraController controller;
    /**
     * View id looked up with cameraHost.findViewById to find the MTCameraLayout, in onCreateView
     * for activity hosts and in onViewCreated otherwise.
     */
    private int layoutId;
    private MTCamera.d cameraConfig;
    private OrientationListener orientationListener;
    private MainHandler mainHandler;
    private boolean fpsEnabled;
    private MTGestureDetector gestureDetector;
    @XmlRes
    private int securityProgramsRes;
    private MTCameraLayout cameraLayout;
    /**
     * Rounded device orientation (0, 90, 180 or 270) captured when a picture is requested and
     * copied into the output by onPictureTaken.
     */
    private int pictureOrientation;
    /**
     * Set by takePictureWithOrientation; onCameraResumed restarts the preview only while it is
     * true.
     */
    private boolean mirrorPicture;
    private CameraInfo cameraInfo;
    /**
     * Currently applied preview params; applyPreviewParams replaces the reference whole rather
     * than editing it.
     */
    private MTCamera.t previewParams = new MTCamera.t();
    /**
     * Cache filled by loadSecurityPrograms; it stays empty, and is retried on the next call, when
     * the loader returns nothing.
     */
    private List<MTCamera.SecurityProgram> securityPrograms = new ArrayList<>();

    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;

    /**
     * Set on every preview frame and cleared before each preview start; the delayed check in
     * MainHandler reads it to tell whether any frame arrived.
     */
    private final AtomicBoolean pictureTaken = new AtomicBoolean(false);
    private final AtomicBoolean switchingCamera = new AtomicBoolean(false);
    private final AtomicBoolean switchingAspectRatio = new AtomicBoolean(false);
    private final AtomicBoolean previewParamsChanging = new AtomicBoolean(false);
    /**
     * Starts true so that only the first frame after a preview start posts onFirstFrameAvailable;
     * onPreviewStopped re-arms it.
     */
    private final AtomicBoolean frameNotified = new AtomicBoolean(true);
    /**
     * Toggled by setFrameNotified; while false, frames mark pictureTaken but never trigger
     * first-frame handling.
     */
    private final AtomicBoolean previewEnabled = new AtomicBoolean(true);
    private final AtomicBoolean firstFrameShown = new AtomicBoolean(false);
    private final AtomicBoolean surfaceReady = new AtomicBoolean(false);
    /**
     * Whether the preview cover may be shown; forced true on close and preview stop, set false on
     * pause.
     */
    private final AtomicBoolean coverVisible = new AtomicBoolean(true);

    /**
     * Only consulted while a camera switch is in progress, in showPreviewCoverIfNeeded.
     */
    private boolean showCoverOnSwitch = true;

    /**
     * Stops onStart2 from issuing a second open after onCreateCamera has already opened; cleared
     * on open success or open error.
     */
    private boolean openedOnCreate = false;
    /**
     * Own open flag, combined with the controller's state; set in onCameraOpenSuccess and cleared
     * in onCameraClosed.
     */
    private boolean cameraOpened;
    private boolean highlightScreenFlag;

    /**
     * Camera opened by onCameraClosed when the close happened during a camera switch and this id
     * is not empty.
     */
    private String secondaryCameraId;
    /**
     * Preview size applied and restarted in onPreviewStopped when surfaceReady is set and this is
     * not null.
     */
    private MTCamera.u pendingPreviewSize;

    /**
     * Static, so it is shared by all instances; holds the candidates searched for the nearest
     * ratio when full screen is resolved in afterAspectRatioChanged.
     */
    private static List<MTCamera.b> aspectRatios = new ArrayList<>();
    /**
     * Last layout rect received in onLayoutChanged; its height-to-width ratio drives full-screen
     * ratio resolution.
     */
    private Rect previewRect = new Rect();


    /**
     * Copies the builder's settings into fields; the host must already provide a context, because
     * OrientationListener is built from it here.
     */
    public CameraImpl(CameraController controller, MTCamera.c builder) {
        super(controller);
        this.cameraHost = builder.d;
        this.controller = controller;
        this.layoutId = builder.b;
        this.cameraConfig = builder.a;
        this.orientationListener = new OrientationListener(cameraHost.getContext());
        this.mainHandler = new MainHandler(this);
        this.fpsEnabled = builder.f;
        this.gestureDetector = builder.p;
        this.securityProgramsRes = builder.c;
        this.highlightScreenFlag = builder.q;
        this.showCoverOnSwitch = builder.r;
        // The list is static, so this guard lets later instances reuse the five entries instead of
        // appending duplicates.
        if (aspectRatios.isEmpty()) {
            aspectRatios.add(MTCamera.b.RATIO_18_9);
            aspectRatios.add(MTCamera.b.RATIO_16_9);
            aspectRatios.add(MTCamera.b.RATIO_4_3);
            aspectRatios.add(MTCamera.b.RATIO_1_1);
            aspectRatios.add(MTCamera.b.RATIO_9_16);
        }
    }

    /**
     * Skipped when the host has no activity, so the controller keeps whatever display rotation it
     * had before.
     */
    private void updateDisplayRotation() {
        if (cameraHost.getActivity() != null) {
            int rotation = CameraUtils.calculateDisplayRotation(cameraInfo, cameraHost.getActivity());
            this.controller.setDisplayRotation(rotation);
        }
    }

    private int getSensorOrientation() {
        return cameraConfig.b();
    }

    private boolean isMirrored() {
        return cameraConfig.c();
    }

    private int getCameraId() {
        return cameraConfig.a();
    }

    /**
     * Only runs once the camera is open; resolves params from cameraConfig, starting from
     * previewParams.a(), and may start an aspect ratio switch through applyPreviewParams.
     */
    private void initPreviewParams() {
        if (isCameraOpened()) {
            MTCamera.t params = cameraConfig.a(previewParams.a());
            FileLogger.debug("MTCameraImpl", "Initialize preview params: " + params);
            applyPreviewParams(params);
        }
    }

    /**
     * Pushes the current previewParams to the layout and has it refresh; nothing happens without a
     * layout.
     */
    private void updateDisplayRect() {
        // Apply new rect to display layout.
        FileLogger.debug("MTCameraImpl", "Update display rect: " + previewParams);
        if (cameraLayout != null) {
            cameraLayout.setPreviewParams(previewParams);
            cameraLayout.a();
        }
    }

    /**
     * Uses the camera's current preview size from cameraInfo.j(), so call it after the new sizes
     * have been applied to the controller.
     */
    private void updateSurfaceRect() {
        if (cameraLayout != null) {
            FileLogger.debug("MTCameraImpl", "Update surface rect.");
            cameraLayout.setPreviewSize(cameraInfo.j());
            cameraLayout.c();
        }
    }

    /**
     * A null desired size counts as unchanged, so only a real, different desired size returns
     * true.
     */
    private boolean isPictureSizeChanged() {
        assert cameraInfo != null : "Camera info must not be null on config picture size.";
        MTCamera.s pictureSize = cameraConfig.a(cameraInfo);
        return pictureSize != null && !pictureSize.equals(cameraInfo.k());
    }


    /**
     * Uses the same 640x480 fallback as pickPreviewSize, so a config without a preview size still
     * reports a change whenever the current size is not 640x480.
     */
    private boolean isPreviewSizeChanged() {
        assert cameraInfo != null : "Camera info must not be null on config preview size.";
        MTCamera.s pictureSize = cameraConfig.a(cameraInfo);
        MTCamera.u previewSize = cameraConfig.a(cameraInfo, pictureSize);
        if (previewSize == null) {
            previewSize = new MTCamera.u(640, 480);
        }
        boolean changed = false;
        if (!previewSize.equals(cameraInfo.j())) {
            FileLogger.debug("MTCameraImpl", "Preview size changed from " + cameraInfo.j() + " to " + previewSize);
            changed = true;
        }
        return changed;
    }

    @Nullable
    private MTCamera.s getChangedPictureSize() {
        MTCamera.s pictureSize = cameraConfig.a(cameraInfo);
        if (pictureSize != null && (pictureSize.equals(cameraInfo.k()))) {
            pictureSize = null;
        }
        return pictureSize;
    }

    @Nullable
    private MTCamera.h pickFocusMode() {
        MTCamera.h flashMode = cameraConfig.b(cameraInfo);
        if (!isFlashModeSupported(flashMode)) {
            flashMode = null;
        }
        return flashMode;
    }

    @Nullable
    private MTCamera.i pickPreviewFocusMode() {
        MTCamera.i focusMode = cameraConfig.c(cameraInfo);
        if (focusMode == null || !isFocusModeSupported(focusMode)) {
            focusMode = null;
            for (MTCamera.i m : focusModes) {
                if (isFocusModeSupported(m)) {
                    focusMode = m;
                    break;
                }
            }
        }
        return focusMode;
    }

    @Nullable
    private String pickCameraId() {
        boolean backEnabled = controller.hasBackCamera();
        boolean frontEnabled = controller.hasFrontCamera();
        MTCamera.g facing = cameraConfig.a(frontEnabled, backEnabled);
        if (facing == null) {
            if (frontEnabled) {
                facing = MTCamera.g.FRONT;
            } else if (backEnabled) {
                facing = MTCamera.g.BACK;
            }
        }
        if (facing == MTCamera.g.FRONT && frontEnabled) {
            return controller.getFrontCameraId();
        } else if (facing == MTCamera.g.BACK && backEnabled) {
            return controller.getBackCameraId();
        } else if (frontEnabled) {
            return controller.getFrontCameraId();
        } else if (backEnabled) {
            return controller.getBackCameraId();
        }
        return null;
    }

    /**
     * A null or empty id, meaning no camera was found, skips the open entirely.
     */
    private void openCamera() {
        String id = pickCameraId();
        if (!TextUtils.isEmpty(id)) {
            controller.openCamera(id, 5000);
        }
    }

    /**
     * Called after open or permission errors: a non-empty program list is reported as doubtful,
     * and an empty one is treated as a plain permission denial.
     */
    private void checkSecurityPrograms() {
        List<MTCamera.SecurityProgram> programs = loadSecurityPrograms();
        if (!programs.isEmpty()) {
            warnDoubtfulPrograms(securityPrograms);
        } else {
            onPermissionDenied();
        }
    }

    /**
     * Loads only while the cache is empty and a context exists; a custom resource replaces the
     * built-in list rather than adding to it.
     */
    private List<MTCamera.SecurityProgram> loadSecurityPrograms() {
        Context context = cameraHost.getContext();
        if (securityPrograms.isEmpty() && context != null) {
            SecurityProgramLoader loader = new SecurityProgramLoader(context);
            if (securityProgramsRes != 0) {
                List<MTCamera.SecurityProgram> programs = loader.load(securityProgramsRes);
                if (programs != null) {
                    securityPrograms.addAll(programs);
                }
            } else {
                List<MTCamera.SecurityProgram> programs = loader.load(R.xml.mtcamera_security_programs);
                if (programs != null) {
                    securityPrograms.addAll(programs);
                }
            }
        }
        return securityPrograms;
    }

    @Nullable
    public MTCamera.f getOpenedCameraInfo() {
        return cameraInfo;
    }

    /**
     * False while any switch or param change is running, or while the controller itself refuses
     * pictures.
     */
    public boolean canTakePicture() {
        return !isCameraBusy() && controller.isTakePictureAllowed();
    }

    /**
     * Needs both flags, because the controller may report opened before onCameraOpenSuccess has
     * run and set cameraOpened.
     */
    public boolean isCameraOpened() {
        return controller.isOpened() && cameraOpened;
    }

    /**
     * During a camera switch the cover also needs showCoverOnSwitch; otherwise coverVisible alone
     * decides.
     */
    private void showPreviewCoverIfNeeded() {
        if (switchingCamera.get()) {
            if (coverVisible.get() && showCoverOnSwitch) {
                showPreviewCover();
            }
        } else if (coverVisible.get()) {
            showPreviewCover();
        }
    }

    /**
     * Posts message 0 to MainHandler 3500 ms later; onPreviewStopped removes it, so the check only
     * fires while that preview session lasts.
     */
    private void schedulePermissionCheck() {
        mainHandler.sendEmptyMessageDelayed(0, 3500);
    }

    @CallSuper
    protected void onCameraPermissionGranted() {
        FileLogger.debug("MTCameraImpl", "Camera permission has been granted at runtime.");
        FileLogger.debug("MTCameraImpl", "Open camera on permission granted.");
        if (controller.getState() == CameraController.State.IDLE) {
            openCamera();
        }
    }

    @Override
    public Handler getHandler() {
        return controller.getCameraHandler();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Reopen camera if permission granted runtime.
        boolean granted = false;
        int cameraIndex = -1;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                cameraIndex = i;
            }
        }
        if (cameraIndex != -1 && grantResults.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            granted = (grantResults[cameraIndex] == PackageManager.PERMISSION_GRANTED);
            if (granted) {
                onCameraPermissionGranted();
            }
        }
    }

    /**
     * False when the host has no context, which also stops the camera from opening.
     */
    private boolean hasCameraPermission() {
        Context context = cameraHost.getContext();
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @CallSuper
    @MainThread
    protected void onCreateCamera(CameraHost cameraHost, @Nullable Bundle savedInstanceState) {
        if (hasCameraPermission()) {
            FileLogger.debug("MTCameraImpl", "Open camera onCreate");
            openedOnCreate = true;
            openCamera();
        } else {
            FileLogger.error("MTCameraImpl", "Failed to open camera on start due to camera permission denied at runtime.");
        }
    }


    /**
     * Gives the layout params resolved from cameraConfig, not previewParams itself, then has it
     * refresh.
     */
    protected void setupLayout(@NonNull CameraHost cameraHost, @NonNull MTCameraLayout layout, Bundle savedInstanceState) {
        layout.setFpsEnabled(fpsEnabled);
        layout.setExtraGestureDetector(gestureDetector);
        layout.setPreviewParams(cameraConfig.a(previewParams.a()));
        layout.a();
    }

    @Override
    public void onCameraClosed(CameraApi camera) {
        if (switchingCamera.get() && !TextUtils.isEmpty(secondaryCameraId)) {
            // Closed because of switch camera.
            FileLogger.debug("MTCameraImpl", "Open the other one camera.");
            controller.openCamera(secondaryCameraId, 5000);
        } else {
            if (cameraLayout != null) {
                cameraLayout.setAnimEnabled(false);
            } else {
                FileLogger.warn("MTCameraImpl", "onCameraClosed mCameraLayout is null");
            }
        }
        cameraOpened = false;
        if (cameraLayout != null) {
            cameraLayout.setCameraOpened(false);
        }
        coverVisible.set(true);
        showPreviewCoverIfNeeded();
    }

    @Override
    public void onCameraOpenSuccess(CameraApi camera, @NonNull CameraInfo cameraInfo) {
        FileLogger.debug("MTCameraImpl", "onCameraOpenSuccess");
        cameraOpened = true;
        openedOnCreate = false;
        this.cameraInfo = cameraInfo;
        // Preview and aspect params.
        initPreviewParams();
        applyAspectRatio();
        // Config camera params.
        updateDisplayRotation();
        bindSurface();
        MTCamera.s pictureSize = getChangedPictureSize();
        MTCamera.u previewSize = pickPreviewSize(pictureSize);
        MTCamera.h flashMode = pickFocusMode();
        MTCamera.i focusMode = pickPreviewFocusMode();
        int cameraId = getCameraId();
        boolean mirror = isMirrored();
        int displayOrientation = getSensorOrientation();
        controller.editParams()
                .setPictureSize(pictureSize)
                .setPreviewSize(previewSize)
                .setFlashMode(flashMode)
                .setFocusMode(focusMode)
                .setCameraId(cameraId)
                .setMirrored(mirror)
                .setDisplayOrientation(displayOrientation)
                .apply();
        if (cameraLayout != null) {
            cameraLayout.setCameraOpened(true);
            updateSurfaceRect();
        } else {
            FileLogger.warn("MTCameraImpl", "mCameraLayout is null");
        }
        // Persist data.
        Context context = cameraHost.getContext();
        if (context != null) {
            CameraSettingsStore.saveOrientation(context, cameraInfo.c(), cameraInfo.h());
            CameraSettingsStore.saveDeviceInfo(context, cameraInfo.c(), cameraInfo.g());
        }
        // Clearing these makes the first frame of this camera run onFirstFrameAvailable again.
        firstFrameShown.set(false);
        surfaceReady.set(false);
    }

    @Override
    public void onCameraOpenError(CameraApi camera, @NonNull MTCamera.e error) {
        openedOnCreate = false;
        switch (error) {
            case OPEN_CAMERA_ERROR:
            case CAMERA_PERMISSION_DENIED:
                checkSecurityPrograms();
                break;
            default:
                break;
        }
    }

    /**
     * Clears whichever surface is held, the holder first, and detaches it from the controller only
     * when the controller allows surface changes.
     */
    protected void unbindSurface() {
        if (surfaceHolder != null) {
            surfaceHolder = null;
            if (controller.canSetSurface()) {
                controller.setPreviewDisplay((SurfaceHolder) null);
            }
        } else if (surfaceTexture != null) {
            surfaceTexture = null;
            if (controller.canSetSurface()) {
                controller.setPreviewTexture((SurfaceTexture) null);
            }
        }
    }

    /**
     * A holder takes precedence over a texture when both are set; nothing is bound while the
     * controller refuses surface changes.
     */
    protected void bindSurface() {
        if (controller.canSetSurface()) {
            if (surfaceHolder != null) {
                controller.setPreviewDisplay(surfaceHolder);
            } else if (surfaceTexture != null) {
                controller.setPreviewTexture(surfaceTexture);
            }
        }
    }


    @Override
    public void onCameraError(MTCamera.e error) {
        super.onCameraError(error);
        if (error == MTCamera.e.FAILED_TO_GET_CAMERA_INFO) {
            checkSecurityPrograms();
        }
    }

    @Override
    public void onPictureTaken(MTCamera.r output) {
        // On one device model only, the JPEG bounds are decoded without pixels and the picture is
        // dropped when the pixel counts differ. Example: b=4000 and c=3000 give 12,000,000, and a
        // decoded 3000x4000 also passes, since only the products are compared.
        if ("GN151".equalsIgnoreCase(Build.MODEL) && isCameraReady() && output.a != null) {
            // Drop the picture when the decoded jpeg size does not match the picture size.
            ByteArrayInputStream bais = new ByteArrayInputStream(output.a);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bais, new Rect(), options);
            MTCamera.v pictureSize = cameraInfo.k();
            assert pictureSize != null;
            if ((pictureSize.b * pictureSize.c) != (options.outWidth * options.outHeight)) {
                return;
            }
        }

        Context context = cameraHost.getContext();
        if (context != null) {
            output.h = PictureOrientationUtils.isMirrorEnabled(context, cameraInfo.c() == MTCamera.g.FRONT);
            output.f = PictureOrientationUtils.calculateRotation(context, output.a, cameraInfo.c() == MTCamera.g.FRONT, cameraInfo.b());
        } else {
            output.h = false;
            output.f = 0;
            FileLogger.warn("MTCameraImpl", "Failed to init mirror flag and rotation as context is null.");
        }
        output.d = PictureOrientationUtils.toExifOrientation(output.f, output.h);
        output.e = PictureOrientationUtils.readExifOrientation(output.a);
        output.b = cameraInfo.u();
        output.g = pictureOrientation;

        RectF displayRect = cameraLayout.getDisplayRectOnSurface();
        // Stored values 1 to 3 are treated as quarter turns and scaled to degrees; other values
        // are used as they are.
        int Grotation = CameraSettingsStore.getOrientation(context, cameraInfo.c());
        if (Grotation == 1 || Grotation == 2 || Grotation == 3) {
            Grotation *= 90;
        }
        // Example: output.g 270 and stored 1 (90 degrees) give (270+90)%360 = 0, so the rect is
        // kept; a total of 90 or 270 swaps the axes, because the JPEG is rotated a quarter turn
        // relative to the display.
        int jpegRotation = (output.g + Grotation) % 360;
        if (jpegRotation == 0 || jpegRotation == 180) {
            output.c = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
        } else {
            output.c = new RectF(displayRect.top, displayRect.left, displayRect.bottom, displayRect.right);
        }
        FileLogger.debug("MTCameraImpl", "On jpeg picture taken: " + output);
    }

    @Override
    public void onPreviewSizeChanged(@NonNull MTCamera.u size) {
        FileLogger.debug("MTCameraImpl", "On preview size changed: " + size + " mCameraLayout:" + cameraLayout);
        if (cameraLayout != null) {
            cameraLayout.setPreviewSize(size);
            cameraLayout.c();
        }
    }

    @Override
    public void onFaceDetected(List<MTCamera.a> faces, List<MTCamera.a> gameTipFaces) {
        if (controller.isFaceDetectionEnabled()) {
            controller.dispatchFaces(faces, gameTipFaces);
        }
    }

    @Override
    public void takePicture(boolean shutterEnabled) {
        takePictureWithOrientation(shutterEnabled, false);
    }

    /**
     * canTakePicture already covers isTakePictureAllowed. The orientation is sampled at request
     * time and converted into a JPEG rotation for the open camera; onPictureTaken later uses the
     * same pictureOrientation.
     */
    public void takePictureWithOrientation(boolean shutterEnabled, boolean isMirror) {
        if (canTakePicture()) {
            assert orientationListener != null : "Orientation updater must not be null on take picture.";
            assert cameraInfo != null : "Opened camera info must not be null on take picture.";
            if (controller.isTakePictureAllowed()) {
                mirrorPicture = isMirror;
                pictureOrientation = orientationListener.getOrientation();
                int orientation = CameraUtils.calculatePictureRotation(cameraInfo, pictureOrientation);
                controller.takeJpegPicture(orientation, false, shutterEnabled);
            }
        } else {
            FileLogger.error("MTCameraImpl", "Current camera state is not allow to take jpeg picture.");
            onTakePictureFailed();
        }
    }

    /**
     * False while no camera info is loaded, so calls made before the open succeeds reject every
     * mode.
     */
    public boolean isFocusModeSupported(MTCamera.i focusMode) {
        return cameraInfo != null && CameraUtils.containsFocusMode(focusMode, cameraInfo.t());
    }

    public boolean isFlashModeSupported(MTCamera.h flashMode) {
        return cameraInfo != null && CameraUtils.containsFlashMode(flashMode, cameraInfo.s());
    }

    @Override
    @MainThread
    public void onStart2() {
        FileLogger.debug("MTCameraImpl", "onStart() called");
        showPreviewCoverIfNeeded();
        if (!openedOnCreate) {
            if (hasCameraPermission()) {
                FileLogger.debug("MTCameraImpl", "Open camera onStart");
                openCamera();
            } else {
                FileLogger.error("MTCameraImpl", "Failed to open camera on start due to camera permission denied at runtime.");
            }
        }
    }

    @Override
    public void onRawPicture() {
    }

    @Override
    public void onPostview() {

    }

    @Override
    public void onShutter() {
    }

    @Override
    public void onFrameAvailable(byte[] data) {
        pictureTaken.set(true);
        if (previewEnabled.get() && frameNotified.get()) {
            frameNotified.set(false);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFirstFrameAvailable();
                }
            });
        }
    }

    @Override
    public void onPreviewCallbackEnd() {
    }

    @Override
    public void beforeCameraStartPreview(CameraApi camera) {
        pictureTaken.set(false);
        firstFrameShown.set(false);
        assert cameraInfo != null : "Opened camera info must not be null before start preview.";
        checkPictureRatio(cameraInfo);
    }

    @Override
    public void afterCameraStartPreview(CameraApi camera) {
        if (switchingCamera.get()) {
            // Switch camera success if preview success.
            onSwitchCameraSuccess();
        } else if (surfaceReady.get()) {
            surfaceReady.set(false);
            checkPictureRatio(cameraInfo);
        } else {
            schedulePermissionCheck();
        }
        if (cameraLayout != null) {
            cameraLayout.setAnimEnabled(true);
        } else {
            FileLogger.warn("MTCameraImpl", "afterCameraStartPreview mCameraLayout is null");
        }
    }

    @Override
    public void onLayoutChanged(MTCameraLayout layout, Rect l, Rect oldLayout) {
        super.onLayoutChanged(layout, l, oldLayout);
        previewRect.set(l);
    }

    /**
     * Ends a ratio change: the cover is hidden after the delay only once a frame is showing. Both
     * busy flags are cleared, so setPreviewParams and pictures are allowed again.
     */
    protected void afterAspectRatioChanged(@NonNull MTCamera.b aspectRatio, int delay) {

        if (isPreviewing() && isFirstFrameShown()) {
            hidePreviewCoverDelayed(delay);
        }
        switchingAspectRatio.set(false);
        previewParamsChanging.set(false);

        // For FULL_SCREEN with nothing resolved yet, the previewRect height/width is matched
        // exactly against RATIO_16_9 and RATIO_18_9 first, then against the smallest absolute
        // difference in aspectRatios; the strict less-than keeps the earlier entry on ties.
        if (aspectRatio == MTCamera.b.FULL_SCREEN && aspectRatio.a() == null
                && previewRect != null && previewRect.width() > 0) {
            FileLogger.debug("MTCameraImpl", "afterAspectRatioChanged,AspectRatio is full screen,calc nearest real ratio");
            float value = previewRect.height() / (float) previewRect.width();
            float diff = Float.MAX_VALUE;
            MTCamera.b minRatio = null;
            if (value == MTCamera.b.RATIO_16_9.b()) {
                minRatio = MTCamera.b.RATIO_16_9;
            } else if (value == MTCamera.b.RATIO_18_9.b()) {
                minRatio = MTCamera.b.RATIO_18_9;
            }
            if (minRatio == null) {
                for (MTCamera.b ratio : aspectRatios) {
                    if (Math.abs(ratio.b() - value) < diff) {
                        diff = Math.abs(ratio.b() - value);
                        minRatio = ratio;
                    }
                }
            }
            FileLogger.debug("MTCameraImpl", "calc nearest real ratio is " + minRatio);
            aspectRatio.a(minRatio);
        }

        FileLogger.debug("MTCameraImpl", "----------------------- Switch Aspect Ratio Finish ------------------------");
    }

    /**
     * Sizes are compared before the cover is shown and before the main-thread step. If sizes
     * change, the preview is stopped and onPreviewStopped reapplies them and restarts, while the
     * first frame then calls afterAspectRatioChanged. Otherwise the surface is refreshed and the
     * switch ends after 100 ms.
     */
    protected void switchAspectRatio(@NonNull final MTCamera.b newRatio, @NonNull MTCamera.b oldRatio) {
        if (isCameraOpened()) {
            FileLogger.debug("MTCameraImpl", "----------------------- Switch Aspect Ratio Start ------------------------");
            FileLogger.debug("MTCameraImpl", "Switch aspect ratio from " + oldRatio + " to " + newRatio);
            switchingAspectRatio.set(true);
            applyAspectRatio();
            final boolean previewSizeChanged = isPreviewSizeChanged();
            final boolean pictureSizeChanged = isPictureSizeChanged();
            beforeAspectRatioChanged(oldRatio, previewSizeChanged, pictureSizeChanged);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateDisplayRect();
                    if (isPreviewing() && (previewSizeChanged || pictureSizeChanged)) {
                        controller.stopPreview();
                    } else if (isPreviewing()) {
                        if (cameraLayout != null && cameraLayout.b()) {
                            updateSurfaceRect();
                        }
                        afterAspectRatioChanged(newRatio, 100);
                    }
                }
            });
        } else {
            // With the camera closed only the display rect is updated, and switchingAspectRatio is
            // never set.
            updateDisplayRect();
            FileLogger.error("MTCameraImpl", "Failed to switch aspect ratio for camera is not opened.");
        }
    }

    /**
     * The cover is shown only when the layout reports b() true or a size will change, so the
     * change isn't visible on screen.
     */
    protected void beforeAspectRatioChanged(@NonNull MTCamera.b aspectRatio, boolean previewSizeChanged, boolean pictureSizeChanged) {
        FileLogger.debug("MTCameraImpl", "beforeAspectRatioChanged mCameraLayout:" + cameraLayout);
        if ((cameraLayout != null && cameraLayout.b())
                || previewSizeChanged || pictureSizeChanged) {
            showPreviewCoverIfNeeded();
        }
    }

    protected void onZoomChanged(int rotation) {

    }

    protected void onOrientationChange(int rotation) {

    }

    @Override
    public void onCameraResumed() {
        if (mirrorPicture) {
            controller.startPreview();
        }
    }

    /**
     * Clearing the flag ends the busy state that blocked pictures, flash changes and preview
     * params during the switch.
     */
    protected void onSwitchCameraSuccess() {
        switchingCamera.set(false);
        FileLogger.debug("MTCameraImpl", "Switch camera success.");
        FileLogger.debug("MTCameraImpl", "----------------------- Switch Camera Finish ------------------------");
    }

    protected void onPermissionDenied() {
        FileLogger.error("MTCameraImpl", "Camera permission denied by unknown security programs.");
    }

    protected void warnDoubtfulPrograms(@NonNull List<MTCamera.SecurityProgram> programs) {
        FileLogger.error("MTCameraImpl", "Doubtful security programs: " + programs);
    }

    /**
     * If the preview is already stopped, firstFrameShown stays false. Otherwise the ratio change
     * is finished, with a 50 ms cover delay when a ratio switch is running and none otherwise.
     */
    protected void onFirstFrameAvailable() {
        FileLogger.debug("MTCameraImpl", "On first frame available.");
        if (!controller.isPreviewing()) {
            FileLogger.error("MTCameraImpl", "Current camera state is not allow to set flash mode.");
        } else {
            firstFrameShown.set(true);
            if (switchingAspectRatio.get()) {
                afterAspectRatioChanged(cameraInfo.u(), 50);
            } else {
                afterAspectRatioChanged(cameraInfo.u(), 0);
            }
        }
    }

    @Override
    public boolean isCameraBusy() {
        return surfaceReady.get() || previewParamsChanging.get() || switchingCamera.get() || switchingAspectRatio.get() || surfaceReady.get() || controller.isBusy();
    }

    @Override
    public boolean isPreviewing() {
        return controller.isPreviewing();
    }

    @Override
    public boolean isFirstFrameShown() {
        return firstFrameShown.get();
    }

    @Override
    public boolean isCameraReady() {
        return controller.isReady() && cameraOpened;
    }

    @Override
    public MTCamera.t getPreviewParams() {
        return previewParams.a();
    }

    /**
     * Applies the zoom through editParams, so asking changes the zoom, and the result of apply is
     * returned.
     */
    @Override
    public boolean isZoomSupported(int zoom) {
        return controller.editParams().setZoom(zoom).apply();
    }

    @Override
    public boolean setFlashMode(MTCamera.h flashMode) {
        boolean ret = false;
        if (!controller.canSetFlashMode() || switchingCamera.get() || switchingAspectRatio.get()) {
            FileLogger.error("MTCameraImpl", "Current camera state is not allow to set flash mode.");
        } else {
            ret = controller.editParams().setFlashMode(flashMode).apply();
        }
        return ret;
    }

    @Nullable
    private MTCamera.u pickPreviewSize(MTCamera.s pictureSize) {
        MTCamera.u previewSize = cameraConfig.a(cameraInfo, pictureSize);
        if (previewSize == null) {
            previewSize = new MTCamera.u(640, 480);
        }
        if (previewSize.equals(cameraInfo.j())) {
            previewSize = null;
        }
        return previewSize;
    }

    /**
     * The reference is replaced only when the params differ. On no change, or on null params, the
     * changing flag is cleared here, because no later callback would clear it.
     */
    private boolean applyPreviewParams(MTCamera.t params) {
        boolean changed = false;
        if (params != null && !previewParams.equals(params)) {
            MTCamera.t oldParams = previewParams.a();
            previewParams = params;
            onPreviewParamsChanged(previewParams, oldParams);
            changed = true;
        } else {
            // Preview params not changed, reset the changing flag.
            previewParamsChanging.set(false);
        }
        return changed;
    }

    /**
     * Differing i fields start a full aspect ratio switch, which clears the flag later; otherwise
     * only the display rect changes and the flag is cleared at once.
     */
    private void onPreviewParamsChanged(@NonNull MTCamera.t newParams, @NonNull MTCamera.t oldParams) {
        FileLogger.debug("MTCameraImpl", "On preview params changed:" + "\nNewParams: " + newParams + "\nOldParams: " + oldParams);
        if (!newParams.i.equals(oldParams.i)) {
            // Aspect ratio changed.
            FileLogger.debug("MTCameraImpl", "Aspect ratio changed from " + oldParams.i + " to " + newParams.i);
            switchAspectRatio(newParams.i, oldParams.i);
        } else {
            // Just need update preview.
            updateDisplayRect();
            FileLogger.debug("MTCameraImpl", "Aspect ratio no changed.");
            previewParamsChanging.set(false);
        }
    }

    @Override
    public synchronized boolean setPreviewParams(MTCamera.t params) {
        boolean ret = false;
        boolean cameraProcessing = isCameraBusy();
        boolean previewing = isPreviewing();
        if (!cameraProcessing && previewing && isFirstFrameShown()) {
            if (params != null && params.i == MTCamera.b.FULL_SCREEN) {
                // Full screen preview has no margins.
                if (params.d != 0) {
                    params.d = 0;
                    FileLogger.error("MTCameraImpl", "Rest preview margin top 0.");
                }
                if (params.f != 0) {
                    params.f = 0;
                    FileLogger.error("MTCameraImpl", "Rest preview margin bottom 0.");
                }
                if (params.c != 0) {
                    params.c = 0;
                    FileLogger.error("MTCameraImpl", "Rest preview margin left 0.");
                }
                if (params.e != 0) {
                    params.e = 0;
                    FileLogger.error("MTCameraImpl", "Rest preview margin right 0.");
                }
            }
            FileLogger.debug("MTCameraImpl", "Set preview params: " + params);
            previewParamsChanging.set(true);
            ret = applyPreviewParams(params);
        } else {
            FileLogger.error("MTCameraImpl", "Failed to set preview params: isCameraProcessing = " + cameraProcessing + "; isPreviewing = " + previewing);
        }
        return ret;
    }

    /**
     * A null layout is ignored, keeping any earlier one; this instance is registered as the layout
     * callback before the field is stored.
     */
    private void setCameraLayout(MTCameraLayout cameraLayout) {
        if (cameraLayout != null) {
            cameraLayout.setCameraLayoutCallback(this);
            this.cameraLayout = cameraLayout;
        }
    }

    /**
     * Writes previewParams.i into the camera info only when the controller allows ratio
     * configuration; the size picks read this afterwards.
     */
    protected void applyAspectRatio() {
        if (controller.canConfigAspectRatio()) {
            assert cameraInfo != null : "Camera info must not be null on config aspect ratio.";
            cameraInfo.a(previewParams.i);
        }
    }

    @Override
    public void onSurfaceTextureChanged(SurfaceTexture surface) {
        FileLogger.debug("MTCameraImpl", "onSurfaceChanged() called with: surface = [" + surface + "]");
        surfaceTexture = surface;
        bindSurface();
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        FileLogger.debug("MTCameraImpl", "onCreate() called with: " + "savedInstanceState = [" + savedInstanceState + "]");

        if (cameraHost.getActivity() != null && highlightScreenFlag) {
            FileLogger.debug("MTCameraImpl", "Highlight screen.");
            Window window = cameraHost.getActivity().getWindow();
            if (Settings.System.getInt(cameraHost.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.screenBrightness = 0.7f;
                window.setAttributes(layoutParams);
            }
        }

        onCreateCamera(cameraHost, savedInstanceState);
        if (cameraHost.isActivity()) {
            MTCameraLayout cameraLayout = (MTCameraLayout) cameraHost.findViewById(layoutId);
            setCameraLayout(cameraLayout);
            setupLayout(cameraHost, cameraLayout, savedInstanceState);
        }
    }

    @Override
    public void onSurfaceHolderChanged(SurfaceHolder surface) {
        FileLogger.debug("MTCameraImpl", "onSurfaceChanged() called with: surface = [" + surface + "]");
        this.surfaceHolder = surface;
        bindSurface();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        MTCameraLayout cameraLayout = (MTCameraLayout) cameraHost.findViewById(layoutId);
        setCameraLayout(cameraLayout);
        setupLayout(cameraHost, cameraLayout, savedInstanceState);
    }

    @Override
    public void onPreviewStarted(CameraApi camera) {
        super.onPreviewStarted(camera);

    }

    @Override
    public void onPreviewStopped(CameraApi camera) {
        super.onPreviewStopped(camera);
        frameNotified.set(true);
        firstFrameShown.set(false);
        coverVisible.set(true);
        mainHandler.removeMessages(0);
        if (switchingCamera.get()) {
            controller.closeCamera();
        } else if (switchingAspectRatio.get()) {
            MTCamera.s pictureSize = getChangedPictureSize();
            MTCamera.u previewSize = pickPreviewSize(pictureSize);
            controller.editParams().setPictureSize(pictureSize).setPreviewSize(previewSize).apply();
            updateSurfaceRect();
            controller.startPreview();
        } else if (surfaceReady.get() && pendingPreviewSize != null) {
            controller.editParams().setPreviewSize(pendingPreviewSize).apply();
            controller.startPreview();
        }
    }

    @Override
    @MainThread
    public void onStop2() {
        FileLogger.debug("MTCameraImpl", "onStop() called");
        switchingCamera.set(false);
        switchingAspectRatio.set(false);
        controller.stop();
        controller.closeCamera();
        showPreviewCoverIfNeeded();
    }

    @Override
    public void onPreviewFrameReady(CameraApi camera) {
        if (controller.canStartPreview()) {
            controller.startPreview();
        }
    }

    @Override
    public void onResume2() {
        FileLogger.debug("MTCameraImpl", "onResume() called");
        orientationListener.enable();
        if (controller.canStartPreview()) {
            controller.startPreview();
        }
    }

    @Override
    public void onSaveState(@NonNull Bundle outState) {
        FileLogger.debug("MTCameraImpl", "onSaveInstanceState() called with: outState = [" + outState + "]");
    }

    @Override
    public void onPause2() {
        FileLogger.debug("MTCameraImpl", "onPause() called");
        orientationListener.disable();
        coverVisible.set(false);
        controller.stopPreview();
    }

    @Override
    public void onDestroy2() {
        FileLogger.debug("MTCameraImpl", "onDestroy() called");
        controller.release();
    }

    /**
     * Posts to the main looper, so the cover is always hidden on the UI thread whatever thread
     * called this.
     */
    private void hidePreviewCoverDelayed(long delayed) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePreviewCover();
            }
        }, delayed);
    }

    @Override
    public void onSurfaceHolderDestroyed(SurfaceHolder surface) {
        super.onSurfaceHolderDestroyed(surface);
        FileLogger.debug("MTCameraImpl", "onSurfaceDestroyed() called with: surface = [" + surface + "]");
        this.surfaceHolder = surface;
        unbindSurface();
    }

    @Override
    public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
        FileLogger.debug("MTCameraImpl", "onSurfaceDestroyed() called with: surface = [" + surface + "]");
        this.surfaceTexture = surface;
        unbindSurface();
    }

    @Override
    void setFrameNotified(boolean enabled) {
        previewEnabled.set(enabled);
    }

    /**
     * Compares the b/c ratios of the picture and preview sizes with a 0.05 tolerance and only
     * logs. Example: 4000/3000 = 1.333 against 1920/1080 = 1.778 differs by 0.444, so it is
     * logged.
     */
    private void checkPictureRatio(MTCamera.f info) {
        if (info == null) {
            return;
        }
        MTCamera.v picSize = info.k();
        MTCamera.v prevSize = info.j();
        if (picSize == null || prevSize == null) {
            return;
        }
        float picRatio = (float) picSize.b / (float) picSize.c;
        float prevRatio = (float) prevSize.b / (float) prevSize.c;
        if (Math.abs(picRatio - prevRatio) > 0.05f) {
            FileLogger.error("MTCameraImpl", "Picture size ratio [" + picSize + ", " + picRatio + "] must equal to preview size ratio [" + prevSize + ", " + prevRatio + "].");
        }
    }

    @Override
    void onFirstFrame() {
        if (!firstFrameShown.get()) {
            onFirstFrameAvailable();
        }
    }

    protected void showPreviewCover() {
        FileLogger.debug("MTCameraImpl", "onShowPreviewCover() called");
        if (cameraLayout != null) {
            cameraLayout.d();
        }
    }

    protected void hidePreviewCover() {
        FileLogger.debug("MTCameraImpl", "onHidePreviewCover() called");
        if (cameraLayout != null) {
            cameraLayout.e();
        }
    }

    protected CameraHost getCameraHost() {
        return cameraHost;
    }

    /**
     * Bound to the main looper. The weak reference lets pending delayed messages run without
     * keeping the camera object alive, and they are dropped once it is collected.
     */
    static class MainHandler extends Handler {
        private WeakReference<CameraImpl> activityRef;

        public MainHandler(CameraImpl activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraImpl activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Fires only when the preview is running, no frame has arrived since it
                    // started, and a particular package is installed; the case is then reported as
                    // a permission denial.
                    case 0:
                        // Check if we get nothing after open camera, probably permission denied.
                        CameraController controller = activity.controller;
                        Context context = activity.cameraHost.getContext();
                        boolean pictureTaken = activity.pictureTaken.get();
                        if (context != null && controller != null && controller.isPreviewing()
                                && !pictureTaken && CameraUtils.isAppInstalled(context, "com.iqoo.secure")) {
                            FileLogger.error("MTCameraImpl", "Failed to open camera, maybe the camera permission is denied.");
                            activity.onCameraOpenError(controller, MTCamera.e.CAMERA_PERMISSION_DENIED);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Turns raw sensor degrees into one of four orientations; enabled in onResume2 and disabled in
     * onPause2.
     */
    class OrientationListener extends OrientationEventListener {
        private int orientation;

        public OrientationListener(Context context) {
            super(context);
        }

        /**
         * The gaps 41–49, 131–139, 221–229 and 311–319 keep the old value, which stops flicker
         * near a boundary. Example: old 0 and new 45 stays 0, while new 60 gives 90.
         */
        private int mapOrientation(int newValue, int oldValue) {
            int tempOrientationInterval = oldValue;
            if (newValue >= 0 && newValue <= 40 || newValue < 360 && newValue >= 320) {
                tempOrientationInterval = 0;
            } else if (newValue >= 50 && newValue <= 130) {
                tempOrientationInterval = 90;
            } else if (newValue >= 140 && newValue <= 220) {
                tempOrientationInterval = 180;
            } else if (newValue >= 230 && newValue <= 310) {
                tempOrientationInterval = 270;
            }
            return tempOrientationInterval;
        }

        public int getOrientation() {
            return orientation;
        }

        /**
         * Unknown readings are ignored; onOrientationChange fires only when the rounded value
         * changes, but onZoomChanged gets every raw reading.
         */
        @Override
        public void onOrientationChanged(int degrees) {
            if (degrees != ORIENTATION_UNKNOWN) {
                int newOrientation = mapOrientation(degrees, orientation);
                if (orientation != newOrientation) {
                    orientation = newOrientation;
                    onOrientationChange(newOrientation);
                }
                onZoomChanged(degrees);
            }
        }
    }

}
