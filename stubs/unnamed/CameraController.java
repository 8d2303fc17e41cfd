// Stand-in for the camera SDK's camera state machine (SDK internals): it keeps the state of one
// device (BaseCamera) and answers what the camera may do next.
package unnamed;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

public class CameraController implements CameraApi {

    public enum State {
        IDLE, OPENING, OPENED, PREVIEWING, CAPTURING, CLOSING
    }

    /** A batch of device settings, applied at once by applyAll. */
    public interface CameraSettings {
        CameraSettings setZoom(int zoom);

        CameraSettings setFlashMode(MTCamera.h flashMode);

        CameraSettings setFocusMode(MTCamera.i focusMode);

        CameraSettings setPictureSize(MTCamera.s size);

        CameraSettings setPreviewSize(MTCamera.u size);

        CameraSettings setOisEnabled(boolean enabled);

        CameraSettings setPreviewFps(int previewFps);

        CameraSettings setBeautyLevel(int beautyLevel);

        boolean applyAll();
    }

    private final CameraBase camera;
    private volatile State state = State.IDLE;
    private int displayRotation;

    public CameraController(CameraBase camera) {
        this.camera = camera;
        camera.addListener(new StateListener());
    }

    public void addListener(Listener listener) {
        camera.addListener(listener);
    }

    public State getState() {
        return state;
    }

    public boolean hasFrontCamera() {
        return camera.hasFrontCamera();
    }

    public boolean hasBackCamera() {
        return camera.hasBackCamera();
    }

    public String getFrontCameraId() {
        return camera.getFrontCameraId();
    }

    public String getBackCameraId() {
        return camera.getBackCameraId();
    }

    public Handler getCameraHandler() {
        return camera.getCameraHandler();
    }

    public CameraInfo getCameraInfo() {
        return camera.getCameraInfo();
    }

    public void setDisplayRotation(int rotation) {
        this.displayRotation = rotation;
    }

    public int getDisplayRotation() {
        return displayRotation;
    }

    public boolean isPreviewing() {
        return state == State.PREVIEWING;
    }

    public boolean isReady() {
        return state == State.OPENED || state == State.PREVIEWING;
    }

    public boolean isBusy() {
        return state == State.OPENING || state == State.CAPTURING || state == State.CLOSING;
    }

    public boolean canSetSurface() {
        return camera.isOpened();
    }

    public boolean canStartPreview() {
        return state == State.OPENED;
    }

    public boolean canSetFlashMode() {
        return isReady();
    }

    public boolean canConfigAspectRatio() {
        return camera.isOpened();
    }

    public boolean isTakePictureAllowed() {
        return state == State.PREVIEWING;
    }

    public boolean isFaceDetectionEnabled() {
        return false;
    }

    /** Faces found by the device's own detector; the SDK tracks faces itself, so none arrive. */
    public void dispatchFaces(List<MTCamera.a> faces, List<MTCamera.a> gameTipFaces) {
    }

    public void takeJpegPicture(int rotation, boolean quality, boolean sound) {
        takePicture(rotation, quality, sound);
    }

    /** Stops the preview if it runs. */
    public void stop() {
        if (state == State.PREVIEWING) {
            stopPreview();
        }
    }

    /** Ends the camera thread once its pending work is done. */
    public void release() {
        camera.release();
    }

    public ParamsEditor editParams() {
        return new ParamsEditor();
    }

    @Override
    public void startPreview() {
        camera.startPreview();
    }

    @Override
    public void stopPreview() {
        camera.stopPreview();
    }

    @Override
    public CameraSettings getSettings() {
        return camera.getSettings();
    }

    @Override
    public void setDisplayOrientation(int orientation) {
        camera.setDisplayOrientation(orientation);
    }

    @Override
    public void takePicture(int rotation, boolean quality, boolean sound) {
        state = State.CAPTURING;
        camera.takePicture(rotation, quality, sound);
    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {
        camera.setPreviewTexture(texture);
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        camera.setPreviewDisplay(surfaceHolder);
    }

    @Override
    public void openCamera(String cameraId, long timeoutMs) {
        state = State.OPENING;
        camera.openCamera(cameraId, timeoutMs);
    }

    @Override
    public void triggerAutoFocus(List<MTCamera.a> focusAreas, @Nullable List<MTCamera.a> meteringAreas) {
        camera.triggerAutoFocus(focusAreas, meteringAreas);
    }

    @Override
    public void openCameraById(String cameraId) {
        state = State.OPENING;
        camera.openCameraById(cameraId);
    }

    @Override
    public boolean isOpened() {
        return camera.isOpened();
    }

    @Override
    public void closeCamera() {
        if (camera.isOpened()) {
            state = State.CLOSING;
        }
        camera.closeCamera();
    }

    /**
     * Settings the camera layer picks when a camera opens. Unset values (null, or -1 for ints)
     * are left as they are.
     */
    public class ParamsEditor {
        private MTCamera.s pictureSize;
        private MTCamera.u previewSize;
        private MTCamera.h flashMode;
        private MTCamera.i focusMode;
        private int zoom = -1;
        private int cameraId = -1;
        private boolean mirrored;
        private int displayOrientation = -1;

        public ParamsEditor setPictureSize(MTCamera.s size) {
            pictureSize = size;
            return this;
        }

        public ParamsEditor setPreviewSize(MTCamera.u size) {
            previewSize = size;
            return this;
        }

        public ParamsEditor setFlashMode(MTCamera.h mode) {
            flashMode = mode;
            return this;
        }

        public ParamsEditor setFocusMode(MTCamera.i mode) {
            focusMode = mode;
            return this;
        }

        public ParamsEditor setZoom(int zoom) {
            this.zoom = zoom;
            return this;
        }

        public ParamsEditor setCameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public ParamsEditor setMirrored(boolean mirrored) {
            this.mirrored = mirrored;
            return this;
        }

        /** -1 keeps the rotation computed for the display. */
        public ParamsEditor setDisplayOrientation(int orientation) {
            displayOrientation = orientation;
            return this;
        }

        public boolean apply() {
            if (!camera.isOpened()) {
                return false;
            }
            CameraSettings settings = camera.getSettings();
            if (pictureSize != null) {
                settings.setPictureSize(pictureSize);
            }
            if (previewSize != null) {
                settings.setPreviewSize(previewSize);
            }
            if (flashMode != null) {
                settings.setFlashMode(flashMode);
            }
            if (focusMode != null) {
                settings.setFocusMode(focusMode);
            }
            if (zoom >= 0) {
                settings.setZoom(zoom);
            }
            boolean applied = settings.applyAll();
            camera.setDisplayOrientation(displayOrientation >= 0 ? displayOrientation : displayRotation);
            return applied;
        }
    }

    /** Follows the device events to keep the state. */
    private class StateListener implements Listener {
        @Override
        public void onCameraOpened(CameraInfo info) {
            state = State.OPENED;
        }

        @Override
        public void onOpenCameraError(MTCamera.e error) {
            state = State.IDLE;
        }

        @Override
        public void onCameraClosed() {
            state = State.IDLE;
        }

        @Override
        public void onCameraError(MTCamera.e error) {
        }

        @Override
        public void onPreviewReady() {
        }

        @Override
        public void onPreviewSizeChanged(MTCamera.u size) {
        }

        @Override
        public void onStartingPreview() {
        }

        @Override
        public void onStartedPreview() {
            state = State.PREVIEWING;
        }

        @Override
        public void onStoppingPreview() {
        }

        @Override
        public void onStoppedPreview() {
            if (state != State.CLOSING) {
                state = State.OPENED;
            }
        }

        @Override
        public void onPreviewFrame(byte[] data) {
        }

        @Override
        public void onAutoFocusStart() {
        }

        @Override
        public void onAutoFocusSuccess() {
        }

        @Override
        public void onAutoFocusFailed() {
        }

        @Override
        public void onAutoFocusCanceled() {
        }

        @Override
        public void onTakingPicture() {
        }

        @Override
        public void onShutter() {
        }

        @Override
        public void onPictureTaken(MTCamera.r picture) {
        }

        @Override
        public void onTookPicture() {
            state = State.PREVIEWING;
        }

        @Override
        public void onTakePictureError() {
            state = State.PREVIEWING;
        }
    }
}
