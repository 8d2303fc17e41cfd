// Stand-in for the camera SDK's device base (SDK internals): the cameras found, one camera
// thread for device calls, and the event notifiers BaseCamera calls.
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;
import java.util.List;

public abstract class CameraBase implements CameraApi {

    protected volatile CameraInfo cameraInfo;

    private final List<CameraInfo> cameraInfos = new ArrayList<>();
    private CameraInfo frontCameraInfo;
    private CameraInfo backCameraInfo;
    private final List<Listener> listeners = new ArrayList<>();
    private final HandlerThread cameraThread;
    private final Handler cameraHandler;

    protected CameraBase() {
        cameraThread = new HandlerThread("MTCameraThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public Handler getCameraHandler() {
        return cameraHandler;
    }

    /** Stops the camera thread; nothing is posted afterwards. */
    public void release() {
        cameraThread.quitSafely();
    }

    protected void addCameraInfo(CameraInfo info) {
        cameraInfos.add(info);
    }

    protected void setFrontCameraInfo(CameraInfo info) {
        frontCameraInfo = info;
    }

    protected void setBackCameraInfo(CameraInfo info) {
        backCameraInfo = info;
    }

    public boolean hasFrontCamera() {
        return frontCameraInfo != null;
    }

    public boolean hasBackCamera() {
        return backCameraInfo != null;
    }

    public String getFrontCameraId() {
        return frontCameraInfo == null ? null : frontCameraInfo.getCameraId();
    }

    public String getBackCameraId() {
        return backCameraInfo == null ? null : backCameraInfo.getCameraId();
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /** The registered info of the camera with this id. */
    protected CameraInfo createCameraInfo(String cameraId) {
        for (CameraInfo info : cameraInfos) {
            if (info.getCameraId().equals(cameraId)) {
                return info;
            }
        }
        return null;
    }

    /** The device is closed: listeners hear of it. */
    protected void releaseCameraResources() {
        for (Listener l : listeners) {
            l.onCameraClosed();
        }
    }

    protected void post(Runnable runnable) {
        cameraHandler.post(runnable);
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            cameraHandler.postDelayed(runnable, delayMillis);
        }
    }

    protected void cancelTask(Runnable runnable) {
        cameraHandler.removeCallbacks(runnable);
    }

    /** Events are delivered as they happen; nothing is queued. */
    protected void flushCallbacks() {
    }

    /** A new flash mode is set on the device. */
    protected void applyFlashMode(MTCamera.h flashMode) {
    }

    /** A new focus mode is set on the device. */
    protected void applyFocusMode(MTCamera.i focusMode) {
    }

    /** A new preview size is set on the device: listeners hear of it. */
    protected void applyPreviewSize(MTCamera.u size) {
        for (Listener l : listeners) {
            l.onPreviewSizeChanged(size);
        }
    }

    /** A new picture size is set on the device. */
    protected void applyPictureSize(MTCamera.s size) {
    }

    protected void notifyCameraOpened(CameraInfo info) {
        for (Listener l : listeners) {
            l.onCameraOpened(info);
        }
    }

    /** Opening the camera failed. */
    protected void notifyError(MTCamera.e error) {
        for (Listener l : listeners) {
            l.onOpenCameraError(error);
        }
    }

    protected void notifyErrorListeners(MTCamera.e error) {
        for (Listener l : listeners) {
            l.onCameraError(error);
        }
    }

    protected void notifyPreviewReady() {
        for (Listener l : listeners) {
            l.onPreviewReady();
        }
    }

    protected void notifyStartingPreview() {
        for (Listener l : listeners) {
            l.onStartingPreview();
        }
    }

    protected void notifyStartedPreview() {
        for (Listener l : listeners) {
            l.onStartedPreview();
        }
    }

    protected void notifyStoppingPreview() {
        for (Listener l : listeners) {
            l.onStoppingPreview();
        }
    }

    protected void notifyStoppedPreview() {
        for (Listener l : listeners) {
            l.onStoppedPreview();
        }
    }

    protected void notifyPreviewFrame(byte[] data) {
        for (Listener l : listeners) {
            l.onPreviewFrame(data);
        }
    }

    protected void notifyAutoFocusStart() {
        for (Listener l : listeners) {
            l.onAutoFocusStart();
        }
    }

    protected void notifyAutoFocusSuccess() {
        for (Listener l : listeners) {
            l.onAutoFocusSuccess();
        }
    }

    protected void notifyAutoFocusFailed() {
        for (Listener l : listeners) {
            l.onAutoFocusFailed();
        }
    }

    protected void notifyAutoFocusCancel() {
        for (Listener l : listeners) {
            l.onAutoFocusCanceled();
        }
    }

    protected void notifyTakingPicture() {
        for (Listener l : listeners) {
            l.onTakingPicture();
        }
    }

    protected void notifyShutter() {
        for (Listener l : listeners) {
            l.onShutter();
        }
    }

    protected void notifyPictureTaken(MTCamera.r picture) {
        for (Listener l : listeners) {
            l.onPictureTaken(picture);
        }
    }

    protected void notifyTookPicture() {
        for (Listener l : listeners) {
            l.onTookPicture();
        }
    }

    protected void notifyTakePictureError() {
        for (Listener l : listeners) {
            l.onTakePictureError();
        }
    }
}
