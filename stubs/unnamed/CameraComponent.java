// Stand-in for the camera SDK's component base (SDK internals): a part added to the camera
// through MTCamera.c.a(component) that receives the camera's lifecycle and events. Some hooks
// have two names in the project's components; the first name hands on to the second.
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;

public abstract class CameraComponent {

    private BaseCameraCallback camera;
    private CameraHost host;

    void attach(BaseCameraCallback camera, CameraHost host) {
        this.camera = camera;
        this.host = host;
    }

    public MTCamera getCamera() {
        return camera;
    }

    @Nullable
    public MTCamera.f getCameraParams() {
        return camera == null ? null : camera.getOpenedCameraInfo();
    }

    public Context getContext() {
        return host == null ? null : host.getContext();
    }

    public int getDisplayRotation() {
        return camera == null ? 0 : camera.getDisplayRotation();
    }

    public int getDeviceOrientation() {
        return camera == null ? 0 : camera.getDeviceOrientation();
    }

    @Nullable
    public MTCameraLayout getLayout() {
        return camera == null ? null : camera.getLayout();
    }

    @Nullable
    public <T> T getComponent(Class<T> type) {
        return camera == null ? null : camera.findComponent(type);
    }

    /** Whether raw preview frames report the first frame (false when a renderer reports it). */
    protected void setCaptureEnabled(boolean enabled) {
        camera.setFrameNotified(enabled);
    }

    /** The renderer showed its first frame. */
    protected void notifyPreviewStarted() {
        camera.dispatchFirstFrame();
    }

    protected void onCreate(@NonNull CameraHost host, @Nullable Bundle savedInstanceState) {
        onAttachComponent(host, savedInstanceState);
    }

    protected void onAttachComponent(@NonNull CameraHost host, @Nullable Bundle savedInstanceState) {
    }

    protected void onLayoutReady(@NonNull CameraHost host, @NonNull MTCameraLayout layout, Bundle savedInstanceState) {
        onAttachLayout(host, layout, savedInstanceState);
    }

    protected void onAttachLayout(@NonNull CameraHost host, @NonNull MTCameraLayout layout, Bundle savedInstanceState) {
    }

    protected void onStart(@NonNull CameraHost host) {
    }

    protected void onResume(@NonNull CameraHost host) {
    }

    protected void onPause(@NonNull CameraHost host) {
    }

    protected void onStop(@NonNull CameraHost host) {
    }

    protected void onDestroy(@NonNull CameraHost host) {
    }

    protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.f params) {
    }

    protected void onCameraClosed(@NonNull MTCamera camera) {
    }

    protected void onCameraStarted(@NonNull MTCamera camera) {
    }

    protected void onCameraStopped(@NonNull MTCamera camera) {
    }

    protected void onPreviewReady() {
    }

    protected void onPreviewFrame(byte[] yuv) {
    }

    protected void onSurfaceSizeChanged(@NonNull MTCamera.u size) {
    }

    protected void onOrientationChanged(int orientation) {
    }

    protected void onDisplayRectChanged(@NonNull Rect previewRect, @NonNull Rect displayRect) {
        onDisplayBoundsChanged(displayRect, previewRect);
    }

    protected void onDisplayBoundsChanged(@NonNull Rect bounds, @NonNull Rect frameBounds) {
    }

    protected void onPreviewRectChanged(@NonNull Rect previewRect, @NonNull Rect displayRect) {
        onPreviewBoundsChanged(previewRect, displayRect);
    }

    protected void onPreviewBoundsChanged(@NonNull Rect bounds, @NonNull Rect frameBounds) {
    }

    protected void onAutoFocusStart(@NonNull MTCamera camera) {
    }

    protected void onAutoFocusSuccess(@NonNull MTCamera camera) {
    }

    protected void onAutoFocusFailed(@NonNull MTCamera camera) {
    }

    protected void onAutoFocusCanceled(@NonNull MTCamera camera) {
    }

    protected void onTouchFocus(MotionEvent e, MotionEvent corrected, boolean fromOrient) {
    }
}
