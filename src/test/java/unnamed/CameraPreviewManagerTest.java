package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The GL preview engine's two threads as CameraPreviewManager joins them: a surface prepares the
 * surface engine and then the render engine, a capture request rides on the next camera frame
 * through both engines and comes back as a Bitmap of the valid part of the frame, and onPause stops both engines before it
 * returns.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPreviewManagerTest {

    @Test
    public void aSurfacePreparesBothEnginesACaptureComesBackAndPauseStopsThem() throws Exception {
        final CountDownLatch glStarted = new CountDownLatch(1);
        final CountDownLatch glStopped = new CountDownLatch(1);
        final CountDownLatch textureCreated = new CountDownLatch(1);
        final CountDownLatch captured = new CountDownLatch(1);
        final AtomicReference<Bitmap> bitmap = new AtomicReference<>();

        CameraPreviewManager manager = new CameraPreviewManager(RuntimeEnvironment.getApplication(), false, null);
        manager.setGLListener(new CameraParams.GLListener() {
            @Override
            public void onGlStart() {
                glStarted.countDown();
            }

            @Override
            public void onGlStop() {
                glStopped.countDown();
            }
        });
        manager.setSurfaceTextureListener(new CameraParams.FrameSize() {
            @Override
            public void onTextureCreated(SurfaceTexture surface) {
                textureCreated.countDown();
            }

            @Override
            public void onTextureDestroyed() {
            }
        });
        manager.setPreviewSize(480, 640);
        manager.setSurfaceTextureSize(480, 640);
        // Only the left half of the portrait preview is valid.
        manager.setValidRect(new RectF(0f, 0f, 0.5f, 1f));
        manager.initYuv(640, 480, ImageFormat.NV21);
        manager.onResume();
        SurfaceView view = (SurfaceView) manager.getView();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        assertTrue(glStarted.await(5, TimeUnit.SECONDS));
        assertTrue(textureCreated.await(5, TimeUnit.SECONDS));

        manager.capture(new CameraParams.ParamChange() {
            @Override
            public void onParamChange(Bitmap captured1, Object data) {
                bitmap.set(captured1);
                captured.countDown();
            }
        }, null, 0, false, false, new ParamsSnapshot(480, 640));
        manager.feedFrame(new byte[640 * 480 * 3 / 2]);
        assertTrue(captured.await(5, TimeUnit.SECONDS));
        // The frame is laid out in the sensor's landscape turn (at 90 degrees the 480x640 surface
        // is 640x480), and the capture is the valid half of it.
        assertNotNull(bitmap.get());
        assertEquals(320, bitmap.get().getWidth());
        assertEquals(480, bitmap.get().getHeight());

        manager.onPause();
        assertTrue(glStopped.await(5, TimeUnit.SECONDS));
        manager.onDestroy();
    }
}
