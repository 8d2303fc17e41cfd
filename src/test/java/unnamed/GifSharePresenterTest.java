package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The share screen's presenter (PixarShareActivity's EmoticonShareFragment): mode 0 shows the
 * captured still and saves it as a PNG in the app's folder; mode 1 keeps the recorded video.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifSharePresenterTest {

    /** Records what the presenter shows. */
    private static class FakeView implements ShareContract.ShareView {
        final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
        Bitmap image;

        @Override public void setPresenter(ShareContract.SharePresenter presenter) { }
        @Override public void showProgress() { shown.add("progress"); }
        @Override public void showImage(Bitmap resultImage) { image = resultImage; }
        @Override public void showError(String error) { shown.add("error " + error); }
        @Override public void hideProgress() { shown.add("hideProgress"); }
        @Override public void showShareResult(String result) { shown.add("result " + result); }
        @Override public void showSaveSuccess() { shown.add("saved"); }
        @Override public void showSavePath(String path) { shown.add("path " + path); }
        @Override public void showSaveFailed() { shown.add("saveFailed"); }
        @Override public void showShareSheet() { shown.add("sheet"); }
        @Override public void showLoadingImage() { shown.add("loadingImage"); }
        @Override public void hideLoadingImage() { shown.add("hideLoadingImage"); }
        @Override public void showRetry() { shown.add("retry"); }
    }

    private static void waitFor(FakeView view, String what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!view.shown.contains(what) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StorageUtils2.init(activity.getApplication());
        return activity;
    }

    private static String scanned(Application app) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, last.getAction());
        return last.getData().getPath();
    }

    @Test
    public void theStillIsShownAndSavedAsAPng() throws Exception {
        Activity activity = start();
        Bitmap still = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888);
        still.eraseColor(Color.BLUE);
        ScreenshotCache.getInstance().setBitmap(still);
        FakeView view = new FakeView();
        GifSharePresenter presenter = new GifSharePresenter(activity, view, 0, null, null);

        presenter.start();
        assertSame(still, view.image);
        presenter.reloadImage();
        waitFor(view, "saved");

        String path = scanned(activity.getApplication());
        assertTrue(path, path.startsWith(StorageUtils2.getDefaultDirectory()) && path.endsWith(".png"));
        byte[] png = Files.readAllBytes(new File(path).toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(24, saved.getWidth());
        assertEquals(Color.BLUE, saved.getPixel(3, 3));
        // Saved once: a second save only offers a retry.
        presenter.reloadImage();
        assertEquals("retry", view.shown.get(view.shown.size() - 1));
    }

    @Test
    public void theRecordedVideoIsKeptOnceSavedAndDroppedOnCancelOtherwise() throws Exception {
        Activity activity = start();
        File video = new File(StorageUtils2.getDefaultDirectory(), "20260101120000.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        FakeView view = new FakeView();
        GifSharePresenter presenter = new GifSharePresenter(activity, view, 1, video.getPath(), null);

        presenter.start();
        assertEquals("result " + video.getPath(), view.shown.get(0));
        presenter.reloadImage();
        assertEquals("saved", view.shown.get(1));
        assertEquals(video.getPath(), scanned(activity.getApplication()));
        presenter.onShareCancel();

        // Not saved: leaving the screen deletes the recording.
        File other = new File(StorageUtils2.getDefaultDirectory(), "20260101120001.mp4");
        Files.write(other.toPath(), new byte[8]);
        GifSharePresenter unsaved = new GifSharePresenter(activity, new FakeView(), 1, other.getPath(), null);
        unsaved.onShareCancel();
        long deadline = System.currentTimeMillis() + 10_000;
        while (other.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertFalse(other.exists());
        assertTrue(video.exists());
    }
}
