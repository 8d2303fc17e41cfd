// Stand-in for the camera SDK's camera base (SDK internals) between the MTCamera facade and
// CameraImpl: it builds the camera, forwards the host's lifecycle, and hands the device's events
// to CameraImpl, to the camera components and to the app's callbacks.
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCameraCallback extends MTCamera implements MTCameraLayout.LayoutCallback {

    private final CameraController controller;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CameraComponent> components = new ArrayList<>();
    private CameraHost host;
    private int layoutId;
    private MTCamera.l stateCallback;
    private MTCamera.k securityCallback;
    private MTCameraLayout layout;
    private volatile int sessionId;
    private int deviceOrientation;

    protected BaseCameraCallback(CameraController controller) {
        this.controller = controller;
        controller.addListener(new Dispatcher());
    }

    /** Builds the camera the builder describes, over the platform camera. */
    public static MTCamera create(MTCamera.c builder) {
        Context context = builder.d.getContext();
        CameraController controller = new CameraController(new BaseCamera(context));
        BaseCameraCallback camera = new CameraImpl(controller, builder);
        camera.host = builder.d;
        camera.layoutId = builder.b;
        camera.stateCallback = builder.t;
        camera.securityCallback = builder.u;
        camera.components.addAll(builder.s);
        for (CameraComponent component : camera.components) {
            component.attach(camera, camera.host);
        }
        return camera;
    }

    // ---- Hooks CameraImpl implements ----

    public abstract Handler getHandler();

    public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    @Nullable
    public abstract MTCamera.f getOpenedCameraInfo();

    public abstract void onCreateView(@Nullable Bundle savedInstanceState);

    public abstract void onViewCreated(View view, @Nullable Bundle savedInstanceState);

    public abstract void onSaveState(@NonNull Bundle outState);

    public abstract void onStart2();

    public abstract void onResume2();

    public abstract void onPause2();

    public abstract void onStop2();

    public abstract void onDestroy2();

    public abstract void onCameraOpenSuccess(CameraApi camera, @NonNull CameraInfo cameraInfo);

    public abstract void onCameraOpenError(CameraApi camera, @NonNull MTCamera.e error);

    public abstract void onCameraClosed(CameraApi camera);

    public abstract void onPreviewFrameReady(CameraApi camera);

    public abstract void beforeCameraStartPreview(CameraApi camera);

    public abstract void afterCameraStartPreview(CameraApi camera);

    public abstract void onFrameAvailable(byte[] data);

    public abstract void onPreviewCallbackEnd();

    public abstract void onPictureTaken(MTCamera.r output);

    public abstract void onPreviewSizeChanged(@NonNull MTCamera.u size);

    public abstract void onFaceDetected(List<MTCamera.a> faces, List<MTCamera.a> gameTipFaces);

    public abstract void onRawPicture();

    public abstract void onPostview();

    public abstract void onShutter();

    public abstract void onCameraResumed();

    public abstract void takePicture(boolean shutterEnabled);

    public abstract boolean isCameraBusy();

    public abstract boolean isPreviewing();

    public abstract boolean isFirstFrameShown();

    public abstract boolean isCameraReady();

    public abstract MTCamera.t getPreviewParams();

    public abstract boolean isZoomSupported(int zoom);

    public abstract boolean setFlashMode(MTCamera.h flashMode);

    public abstract boolean setPreviewParams(MTCamera.t params);

    public abstract void onSurfaceTextureChanged(SurfaceTexture surface);

    public abstract void onSurfaceTextureDestroyed(SurfaceTexture surface);

    public abstract void onSurfaceHolderChanged(SurfaceHolder surface);

    abstract void setFrameNotified(boolean enabled);

    abstract void onFirstFrame();

    // ---- Events with a base behaviour ----

    public void onCameraError(MTCamera.e error) {
    }

    protected void onTakePictureFailed() {
    }

    public void onSurfaceHolderDestroyed(SurfaceHolder surface) {
    }

    public void onPreviewStarted(CameraApi camera) {
        for (CameraComponent component : components) {
            component.onCameraStarted(this);
        }
        for (CameraComponent component : components) {
            component.onPreviewReady();
        }
    }

    public void onPreviewStopped(CameraApi camera) {
        for (CameraComponent component : components) {
            component.onCameraStopped(this);
        }
    }

    @Override
    public void onLayoutChanged(MTCameraLayout layout, Rect previewRect, Rect displayRect) {
        for (CameraComponent component : components) {
            component.onPreviewRectChanged(previewRect, displayRect);
            component.onDisplayRectChanged(previewRect, displayRect);
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        for (CameraComponent component : components) {
            component.onTouchFocus(event, event, true);
        }
    }

    // ---- What components read ----

    int getDisplayRotation() {
        return controller.getDisplayRotation();
    }

    int getDeviceOrientation() {
        return deviceOrientation;
    }

    MTCameraLayout getLayout() {
        return layout;
    }

    <T> T findComponent(Class<T> type) {
        for (CameraComponent component : components) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
        }
        return null;
    }

    /** The renderer showed its first frame. */
    void dispatchFirstFrame() {
        onFirstFrame();
        MTCamera.f info = getOpenedCameraInfo();
        if (info != null) {
            MTCamera.l.notifyFirstFrame(stateCallback, this, info);
        }
    }

    // ---- MTCamera ----

    @Override
    public void a(@Nullable Bundle savedInstanceState) {
        for (CameraComponent component : components) {
            component.onCreate(host, savedInstanceState);
        }
        onCreateView(savedInstanceState);
        if (host.isActivity()) {
            attachLayout(savedInstanceState);
        }
    }

    @Override
    public void a(View view, @Nullable Bundle savedInstanceState) {
        onViewCreated(view, savedInstanceState);
        attachLayout(savedInstanceState);
    }

    private void attachLayout(@Nullable Bundle savedInstanceState) {
        View view = host.findViewById(layoutId);
        if (view instanceof MTCameraLayout) {
            layout = (MTCameraLayout) view;
            for (CameraComponent component : components) {
                component.onLayoutReady(host, layout, savedInstanceState);
            }
        }
    }

    @Override
    public void b(@NonNull Bundle outState) {
        onSaveState(outState);
    }

    @Override
    public void c() {
        onStart2();
        for (CameraComponent component : components) {
            component.onStart(host);
        }
    }

    @Override
    public void d() {
        onResume2();
        for (CameraComponent component : components) {
            component.onResume(host);
        }
    }

    @Override
    public void e() {
        for (CameraComponent component : components) {
            component.onPause(host);
        }
        onPause2();
    }

    @Override
    public void f() {
        for (CameraComponent component : components) {
            component.onStop(host);
        }
        onStop2();
    }

    @Override
    public void g() {
        for (CameraComponent component : components) {
            component.onDestroy(host);
        }
        onDestroy2();
    }

    @Override
    public void a(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Handler a() {
        return getHandler();
    }

    @Override
    public boolean h() {
        CameraInfo info = controller.getCameraInfo();
        return isPreviewing() && info != null && (info.supportsFocus() || info.supportsMetering());
    }

    @Override
    public boolean i() {
        return isPreviewing();
    }

    @Override
    public int j() {
        return sessionId;
    }

    @Override
    public MTCamera.t k() {
        return getPreviewParams();
    }

    @Override
    public boolean a(MTCamera.t params) {
        return setPreviewParams(params);
    }

    @Override
    public void a(SurfaceTexture texture) {
        onSurfaceTextureChanged(texture);
    }

    @Override
    public void b(SurfaceTexture texture) {
        onSurfaceTextureDestroyed(texture);
    }

    @Override
    public void a(@Nullable List<MTCamera.a> focusAreas, @Nullable List<MTCamera.a> meteringAreas) {
        controller.triggerAutoFocus(focusAreas, meteringAreas);
    }

    /**
     * Device events arrive on the camera thread. Frames stay there; the rest is handed to the
     * main thread, where the camera layer and the components run.
     */
    private class Dispatcher implements CameraApi.Listener {

        private void onMain(Runnable runnable) {
            mainHandler.post(runnable);
        }

        @Override
        public void onCameraOpened(final CameraInfo info) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    onCameraOpenSuccess(controller, info);
                    for (CameraComponent component : components) {
                        component.onCameraOpened(BaseCameraCallback.this, info);
                    }
                    MTCamera.l.notifyOpened(stateCallback, BaseCameraCallback.this, info);
                }
            });
        }

        @Override
        public void onOpenCameraError(final MTCamera.e error) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    onCameraOpenError(controller, error);
                    if (error == MTCamera.e.OPEN_CAMERA_ERROR || error == MTCamera.e.CAMERA_PERMISSION_DENIED) {
                        MTCamera.k.notifyPermissionDenied(securityCallback);
                    }
                }
            });
        }

        @Override
        public void onCameraClosed() {
            final MTCamera.f info = controller.getCameraInfo();
            onMain(new Runnable() {
                @Override
                public void run() {
                    BaseCameraCallback.this.onCameraClosed(controller);
                    for (CameraComponent component : components) {
                        component.onCameraClosed(BaseCameraCallback.this);
                    }
                    if (info != null) {
                        MTCamera.l.notifyClosed(stateCallback, BaseCameraCallback.this, info);
                    }
                }
            });
        }

        @Override
        public void onCameraError(final MTCamera.e error) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    BaseCameraCallback.this.onCameraError(error);
                }
            });
        }

        @Override
        public void onPreviewReady() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    onPreviewFrameReady(controller);
                }
            });
        }

        @Override
        public void onPreviewSizeChanged(final MTCamera.u size) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    BaseCameraCallback.this.onPreviewSizeChanged(size);
                }
            });
        }

        @Override
        public void onStartingPreview() {
            beforeCameraStartPreview(controller);
        }

        @Override
        public void onStartedPreview() {
            sessionId++;
            onMain(new Runnable() {
                @Override
                public void run() {
                    afterCameraStartPreview(controller);
                    onPreviewStarted(controller);
                }
            });
        }

        @Override
        public void onStoppingPreview() {
        }

        @Override
        public void onStoppedPreview() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    onPreviewStopped(controller);
                }
            });
        }

        @Override
        public void onPreviewFrame(byte[] data) {
            onFrameAvailable(data);
            for (CameraComponent component : components) {
                component.onPreviewFrame(data);
            }
        }

        @Override
        public void onAutoFocusStart() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    for (CameraComponent component : components) {
                        component.onAutoFocusStart(BaseCameraCallback.this);
                    }
                }
            });
        }

        @Override
        public void onAutoFocusSuccess() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    for (CameraComponent component : components) {
                        component.onAutoFocusSuccess(BaseCameraCallback.this);
                    }
                }
            });
        }

        @Override
        public void onAutoFocusFailed() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    for (CameraComponent component : components) {
                        component.onAutoFocusFailed(BaseCameraCallback.this);
                    }
                }
            });
        }

        @Override
        public void onAutoFocusCanceled() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    for (CameraComponent component : components) {
                        component.onAutoFocusCanceled(BaseCameraCallback.this);
                    }
                }
            });
        }

        @Override
        public void onTakingPicture() {
        }

        @Override
        public void onShutter() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    BaseCameraCallback.this.onShutter();
                }
            });
        }

        @Override
        public void onPictureTaken(final MTCamera.r picture) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    BaseCameraCallback.this.onPictureTaken(picture);
                }
            });
        }

        @Override
        public void onTookPicture() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    onCameraResumed();
                }
            });
        }

        @Override
        public void onTakePictureError() {
            onMain(new Runnable() {
                @Override
                public void run() {
                    onTakePictureFailed();
                }
            });
        }
    }
}
