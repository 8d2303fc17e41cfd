package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The share screen's still (mode 0): the screenshot kept in ScreenshotCache is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenshotCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theCachedStillIsSavedAsAPng() throws Exception {
        Bitmap still = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        still.eraseColor(Color.GREEN);
        ScreenshotCache.getInstance().setBitmap(still);

        final List<String> events = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        String path = new File(folder.getRoot(), "still.png").getAbsolutePath();
        ScreenshotCache cache = ScreenshotCache.getInstance();
        cache.saveBitmap(RuntimeEnvironment.getApplication(), path, cache.getBitmap(), new ScreenshotCache.SaveCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess() {
                events.add("success");
                done.countDown();
            }

            @Override
            public void onFailure() {
                events.add("failure");
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("start", "success"), events);

        byte[] png = Files.readAllBytes(new File(path).toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(30, saved.getWidth());
        assertEquals(Color.GREEN, saved.getPixel(5, 5));

        // No path: nothing is written and the save fails.
        final CountDownLatch failed = new CountDownLatch(1);
        cache.saveBitmap(RuntimeEnvironment.getApplication(), null, still, new ScreenshotCache.SaveCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                failed.countDown();
            }
        });
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        cache.releaseInstance();
    }
}
