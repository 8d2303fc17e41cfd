// Stand-in for the camera SDK's camera description (SDK internals): what one platform camera
// supports and its current settings, read from Camera.CameraInfo and Camera.Parameters.
package unnamed;

import android.hardware.Camera;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;
import java.util.List;

public class CameraInfo extends MTCamera.f {
    private final String cameraId;
    private final MTCamera.g facing;
    private final int sensorOrientation;

    private final List<MTCamera.u> previewSizes = new ArrayList<>();
    private final List<MTCamera.s> pictureSizes = new ArrayList<>();
    private final List<MTCamera.i> focusModes = new ArrayList<>();
    private final List<MTCamera.h> flashModes = new ArrayList<>();
    private MTCamera.u previewSize;
    private MTCamera.s pictureSize;
    private MTCamera.i focusMode;
    private MTCamera.h flashMode;
    private MTCamera.b aspectRatio = MTCamera.b.FULL_SCREEN;
    private boolean focusSupported;
    private boolean meteringSupported;
    private int displayOrientation;
    private int rotation;
    private int zoom;
    private int exposure;

    public CameraInfo(int id, Camera.CameraInfo info) {
        this.cameraId = String.valueOf(id);
        this.facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? MTCamera.g.FRONT : MTCamera.g.BACK;
        this.sensorOrientation = info.orientation;
    }

    public String getCameraId() {
        return cameraId;
    }

    public MTCamera.g getFacing() {
        return facing;
    }

    /**
     * Reads what the device supports and its current modes. The preview and picture sizes are
     * the ones the camera layer set (none until it sets them).
     */
    public void updateFromParameters(Camera.Parameters parameters) {
        previewSizes.clear();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                previewSizes.add(new MTCamera.u(size.width, size.height));
            }
        }
        pictureSizes.clear();
        sizes = parameters.getSupportedPictureSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                pictureSizes.add(new MTCamera.s(size.width, size.height));
            }
        }
        focusModes.clear();
        List<String> modes = parameters.getSupportedFocusModes();
        if (modes != null) {
            for (String mode : modes) {
                MTCamera.i focus = focusModeOf(mode);
                if (focus != null) {
                    focusModes.add(focus);
                }
            }
        }
        flashModes.clear();
        modes = parameters.getSupportedFlashModes();
        if (modes != null) {
            for (String mode : modes) {
                MTCamera.h flash = flashModeOf(mode);
                if (flash != null) {
                    flashModes.add(flash);
                }
            }
        }
        focusMode = focusModeOf(parameters.getFocusMode());
        flashMode = flashModeOf(parameters.getFlashMode());
        focusSupported = parameters.getMaxNumFocusAreas() > 0;
        meteringSupported = parameters.getMaxNumMeteringAreas() > 0;
    }

    private static MTCamera.i focusModeOf(String value) {
        for (MTCamera.i mode : MTCamera.i.values()) {
            if (mode.toString().equals(value)) {
                return mode;
            }
        }
        return null;
    }

    private static MTCamera.h flashModeOf(String value) {
        for (MTCamera.h mode : MTCamera.h.values()) {
            if (mode.toString().equals(value)) {
                return mode;
            }
        }
        return null;
    }

    public MTCamera.u getPreviewSize() {
        return previewSize;
    }

    public void setPreviewSize(MTCamera.u size) {
        previewSize = size;
    }

    public MTCamera.s getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(MTCamera.s size) {
        pictureSize = size;
    }

    public MTCamera.b getPreviewRatio() {
        return aspectRatio;
    }

    public boolean supportsFocus() {
        return focusSupported;
    }

    public boolean supportsMetering() {
        return meteringSupported;
    }

    public MTCamera.i getFocusMode() {
        return focusMode;
    }

    public void setFocusMode(MTCamera.i mode) {
        focusMode = mode;
    }

    public MTCamera.h getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(MTCamera.h mode) {
        flashMode = mode;
    }

    public List<MTCamera.i> getSupportedFocusModes() {
        return focusModes;
    }

    public List<MTCamera.h> getSupportedFlashModes() {
        return flashModes;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public void setOrientation(int orientation) {
        this.displayOrientation = orientation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /** Forgets the opened camera's current values. */
    public void release() {
        previewSize = null;
        pictureSize = null;
        focusMode = null;
        flashMode = null;
    }

    @Override
    public int b() {
        return sensorOrientation;
    }

    @Override
    public MTCamera.g c() {
        return facing;
    }

    @Override
    public List<MTCamera.u> g() {
        return previewSizes;
    }

    @Override
    public List<MTCamera.s> h() {
        return pictureSizes;
    }

    @Override
    public MTCamera.u j() {
        return previewSize;
    }

    @Override
    public MTCamera.s k() {
        return pictureSize;
    }

    @Override
    public int m() {
        return displayOrientation;
    }

    @Override
    public List<MTCamera.h> s() {
        return flashModes;
    }

    @Override
    public List<MTCamera.i> t() {
        return focusModes;
    }

    @Override
    public MTCamera.b u() {
        return aspectRatio;
    }

    @Override
    public void a(MTCamera.b ratio) {
        aspectRatio = ratio;
    }

    @Override
    public String toString() {
        return "CameraInfo{id=" + cameraId + ", facing=" + facing + ", preview=" + previewSize + ", picture=" + pictureSize + "}";
    }
}
