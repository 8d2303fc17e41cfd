// Stand-in for the camera SDK's device interface (SDK internals): what BaseCamera does with the
// platform camera, and the events it reports.
package unnamed;

import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

public interface CameraApi {

    void startPreview();

    void stopPreview();

    CameraController.CameraSettings getSettings();

    void setDisplayOrientation(int orientation);

    void takePicture(int rotation, boolean quality, boolean sound);

    void setPreviewTexture(SurfaceTexture texture);

    void setPreviewDisplay(SurfaceHolder surfaceHolder);

    void openCamera(String cameraId, long timeoutMs);

    void triggerAutoFocus(List<MTCamera.a> focusAreas, @Nullable List<MTCamera.a> meteringAreas);

    void openCameraById(String cameraId);

    boolean isOpened();

    void closeCamera();

    /** Device events, reported on the camera thread. */
    interface Listener {
        void onCameraOpened(CameraInfo info);

        void onOpenCameraError(MTCamera.e error);

        void onCameraClosed();

        void onCameraError(MTCamera.e error);

        void onPreviewReady();

        void onPreviewSizeChanged(MTCamera.u size);

        void onStartingPreview();

        void onStartedPreview();

        void onStoppingPreview();

        void onStoppedPreview();

        void onPreviewFrame(byte[] data);

        void onAutoFocusStart();

        void onAutoFocusSuccess();

        void onAutoFocusFailed();

        void onAutoFocusCanceled();

        void onTakingPicture();

        void onShutter();

        void onPictureTaken(MTCamera.r picture);

        void onTookPicture();

        void onTakePictureError();
    }
}
