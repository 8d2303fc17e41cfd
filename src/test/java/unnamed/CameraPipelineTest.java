package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The camera as the take-photo screen builds it: MTCamera over the platform camera (Robolectric's
 * shadow), with PreviewController and FocusManager as its components.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraPipelineTest.ShadowOpenedCamera.class)
public class CameraPipelineTest {

    /** Keeps the camera the code opened, so the test can feed it frames. */
    @Implements(Camera.class)
    public static class ShadowOpenedCamera extends ShadowCamera {
        static volatile Camera opened;

        @Implementation
        protected static Camera open(int cameraId) {
            Camera camera = ShadowCamera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            ShadowCamera.ShadowParameters shadowParameters = Shadow.extract(parameters);
            shadowParameters.setMaxNumFocusAreas(1);
            shadowParameters.setMaxNumMeteringAreas(1);
            shadowParameters.setSupportedFocusModes("auto", "continuous-picture");
            camera.setParameters(parameters);
            opened = camera;
            return camera;
        }
    }

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    private Activity activity;
    private MTCameraLayout layout;
    private MTCamera camera;
    private PreviewController preview;
    private volatile Bitmap captured;
    private volatile boolean captureEnded;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        ShadowOpenedCamera.opened = null;

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        layout = new MTCameraLayout(activity);
        layout.setId(View.generateViewId());
        activity.setContentView(layout, new ViewGroup.LayoutParams(320, 470));
    }

    @After
    public void tearDown() {
        if (camera != null) {
            camera.e();
            camera.f();
            camera.g();
            idle();
        }
        ShadowCamera.clearCameraInfo();
    }

    /** Builds and starts the camera as TakePhotoFragment does, with an extra component. */
    private void startCamera(CameraComponent extra) {
        MTCamera.c builder = new MTCamera.c(activity, SurfaceHolder.class, layout.getId());
        preview = new PreviewController.Builder()
                .setCaptureCallback(new PreviewController.CaptureCallback() {
                    @Override
                    protected void onCaptureEnded(Bitmap bitmap, int displayOrientation) {
                        captured = bitmap;
                        captureEnded = true;
                    }
                })
                .setOrientationMode(PreviewController.OrientationMode.ORIENTATION_0)
                .build();
        builder.a(preview).a(new MTCamera.l() {
            @Override
            protected void a(@NonNull MTCamera camera, @NonNull MTCamera.f cameraInfo) {
                // The square ratio, set once the first frame is shown.
                MTCamera.t params = camera.k();
                params.i = MTCamera.b.RATIO_1_1;
                camera.a(params);
            }
        });
        builder.a(new MTCamera.d() {
            @Override
            public MTCamera.u a(@NonNull MTCamera.f info, MTCamera.s pictureSize) {
                return new MTCamera.u(FRAME_WIDTH, FRAME_HEIGHT);
            }

            @Override
            public MTCamera.g a(boolean frontAvailable, boolean backAvailable) {
                return MTCamera.g.FRONT;
            }
        });
        if (extra != null) {
            builder.a(extra);
        }
        BeautyConfig beauty = new BeautyConfig.Builder()
                .setEnabled(true)
                .setBeautyMode(BeautyFilterRender.BeautyMode.Beauty_MeiYanNew)
                .build();
        beauty.setWhiteLevel(50);
        beauty.setSkinLevel(50);
        builder.a(beauty);
        preview.setFaceFilters(beauty.toFaceFilter());
        camera = builder.a();

        camera.a((Bundle) null);
        camera.c();
        camera.d();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Camera opened = ShadowOpenedCamera.opened;
                return opened != null && ((ShadowCamera) Shadow.extract(opened)).isPreviewing();
            }
        });
    }

    /** A landscape NV21 frame: the left half red, the right half white. */
    private static byte[] frame() {
        byte[] nv21 = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
        for (int y = 0; y < FRAME_HEIGHT; y++) {
            for (int x = 0; x < FRAME_WIDTH; x++) {
                nv21[y * FRAME_WIDTH + x] = (byte) (x < FRAME_WIDTH / 2 ? 81 : 235);
            }
        }
        int frameSize = FRAME_WIDTH * FRAME_HEIGHT;
        for (int y = 0; y < FRAME_HEIGHT / 2; y++) {
            for (int x = 0; x < FRAME_WIDTH; x += 2) {
                boolean red = x < FRAME_WIDTH / 2;
                nv21[frameSize + y * FRAME_WIDTH + x] = (byte) (red ? 240 : 128);
                nv21[frameSize + y * FRAME_WIDTH + x + 1] = (byte) (red ? 90 : 128);
            }
        }
        return nv21;
    }

    @Test
    public void opensPreviewsAndCapturesAFrameAsATurnedSquareBitmap() throws Exception {
        startCamera(null);
        Camera device = ShadowOpenedCamera.opened;
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera.Size size = device.getParameters().getPreviewSize();
        assertEquals(FRAME_WIDTH, size.width);
        assertEquals(FRAME_HEIGHT, size.height);
        // The front camera at sensor 270 shows upright at display orientation 90.
        assertEquals(90, ((ShadowCamera) Shadow.extract(device)).getDisplayOrientation());

        ((ShadowCamera) Shadow.extract(device)).invokePreviewCallback(frame());
        idle();
        assertTrue(camera.i());

        preview.captureFrame(false, true);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return captureEnded;
            }
        });
        assertNotNull(captured);
        // 640x480 turned a quarter clockwise is 480x640, cropped to the square display.
        assertEquals(480, captured.getWidth());
        assertEquals(480, captured.getHeight());
        // The frame's left (red) half is now on top, its right (white) half below.
        assertEquals(Color.RED, captured.getPixel(10, 10));
        assertEquals(Color.WHITE, captured.getPixel(10, 470));
        assertEquals(Color.RED, captured.getPixel(470, 10));

        // TakePhotoFragment.saveBitmap: the shot is saved as a JPEG in the temp directory.
        String dir = activity.getCacheDir().getAbsolutePath() + File.separator + "temp" + File.separator;
        String name = BitmapUtils3.saveImage(dir, captured);
        byte[] jpeg = Files.readAllBytes(new File(dir + name).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(480, saved.getWidth());
        assertEquals(480, saved.getHeight());
    }

    @Test
    public void aTapFocusesTheCameraOnThatPoint() {
        FocusManager focus = new FocusManager.Builder(100, 100).build();
        startCamera(focus);
        Camera device = ShadowOpenedCamera.opened;
        ShadowCamera shadowCamera = Shadow.extract(device);
        ((ShadowCamera) shadowCamera).invokePreviewCallback(frame());
        idle();

        // A tap at the middle of the square display gives areas around the middle of the camera.
        tap(160, 160);
        List<Camera.Area> focusAreas = device.getParameters().getFocusAreas();
        List<Camera.Area> meteringAreas = device.getParameters().getMeteringAreas();
        assertEquals(1, focusAreas.size());
        Rect focusRect = focusAreas.get(0).rect;
        Rect meteringRect = meteringAreas.get(0).rect;
        assertTrue(focusRect.toString(), Math.abs(focusRect.centerX()) <= 2 && Math.abs(focusRect.centerY()) <= 2);
        assertEquals(focusRect.width() * 1.5f, meteringRect.width(), 3f);
        assertEquals(focusRect.height() * 1.5f, meteringRect.height(), 3f);
        assertTrue(shadowCamera.hasRequestedAutoFocus());

        // A tap in a corner is moved back inside the camera's -1000..1000 range.
        shadowCamera.invokeAutoFocusCallback(true, device);
        idle();
        tap(2, 2);
        Rect corner = device.getParameters().getFocusAreas().get(0).rect;
        assertTrue(corner.toString(), corner.left >= -1000 && corner.right <= 1000
                && corner.top >= -1000 && corner.bottom <= 1000);
        assertTrue(corner.toString(), corner.left == -1000 || corner.right == 1000
                || corner.top == -1000 || corner.bottom == 1000);
    }

    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Lets the camera thread work (in real time) and runs what it posted to the main thread. */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 100; i++) {
                if (condition.call()) {
                    return;
                }
                idle();
            }
            assertTrue("timed out", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
