package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.os.Looper;

import com.renvozo.uue.unity.callback.UnityUpdateTextureCallback;
import com.renvozo.uue.unity.manager.UnityPlayerManager;
import com.renvozo.uue.unity.sdk.UnityManager;
import com.unity3d.player.UnityEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The cover a Unity screen takes before a jump (BaseUnityFragment.takeShot): one frame of the
 * Unity texture read back as a bitmap of the asked size, the texture slot handed back after it,
 * and the cover held before reused for the next shot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotHelperTest {

    private final List<Bitmap> covers = new ArrayList<>();

    /** What takeShot does: capture the next frame, then give the slot back. */
    private void takeShot(final Bitmap cover, final UnityUpdateTextureCallback previous) {
        UnityManager.getInstance().registerUpdateTextureCallback(new UnityUpdateTextureCallback() {
            @Override
            public void onUpdateTexture(EGLContext context, int textureId, int width, int height) {
                ScreenshotHelper.getInstance().capture(RuntimeEnvironment.getApplication(), cover, textureId,
                        width, height, new ScreenshotHelper.Callback() {
                            @Override
                            public void onCaptureSuccess(Bitmap bitmap) {
                                covers.add(bitmap);
                            }

                            @Override
                            public void onCaptureFailed(int errCode) {
                                throw new AssertionError("capture failed " + errCode);
                            }
                        });
                UnityManager.getInstance().registerUpdateTextureCallback(previous);
            }
        });
        UnityManager.getInstance().getUnityCurrentFrameFigure(360, 640, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aShotGivesAFrameOfTheAskedSizeAndHandsTheSlotBack() {
        UnityEngine.reset();
        ReflectionHelpers.setStaticField(UnityManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UnityPlayerManager.class, "sInstance", null);
        UnityManager.getInstance().init("/data/avatar", 720, 1280, false);
        UnityPlayerManager.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        UnityUpdateTextureCallback modeling = new UnityUpdateTextureCallback() {
            @Override
            public void onUpdateTexture(EGLContext context, int textureId, int width, int height) {
            }
        };
        UnityManager.getInstance().registerUpdateTextureCallback(modeling);

        takeShot(null, modeling);
        assertEquals(1, covers.size());
        assertEquals(360, covers.get(0).getWidth());
        assertEquals(640, covers.get(0).getHeight());
        assertSame(modeling, UnityManager.getInstance().getUpdateTextureCallback());

        takeShot(covers.get(0), modeling);
        assertEquals(2, covers.size());
        assertSame(covers.get(0), covers.get(1));
    }
}
