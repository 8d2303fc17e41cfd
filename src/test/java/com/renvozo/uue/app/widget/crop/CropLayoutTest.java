package com.renvozo.uue.app.widget.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import unnamed.BitmapUtils;

/**
 * The crop screen's layout as CropImageActivity drives it: setData, finger moves, crop, save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropLayoutTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** 200x100: the left half red, the right half blue. */
    private static Bitmap source() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 100, 100, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 100, paint);
        return bitmap;
    }

    @Test
    public void cropGivesTheAskedSquareOfWhatIsUnderTheFrame() throws Exception {
        CropLayout layout = new CropLayout(RuntimeEnvironment.getApplication());
        // A 400x400 frame: the image is scaled by 4 to cover it and centred, so the frame shows
        // its middle 100x100 (red on the left, blue on the right).
        layout.setData(400, 800, 0, 200, 400, 600, source());
        Bitmap cropped = layout.crop(600);
        assertEquals(600, cropped.getWidth());
        assertEquals(600, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(100, 300));
        assertEquals(Color.BLUE, cropped.getPixel(500, 300));

        // CropImageActivity.saveBitmap: the crop is saved as a JPEG of that size.
        String dir = folder.getRoot().getAbsolutePath() + File.separator;
        assertTrue(BitmapUtils.saveBitmap(dir, "clip.jpg", cropped, 90));
        byte[] jpeg = Files.readAllBytes(new File(dir, "clip.jpg").toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(600, saved.getWidth());
        assertEquals(600, saved.getHeight());
    }

    /** CropImageActivity loads the picture with decodeFile(path, 1000, 1000). */
    @Test
    public void pictureIsDecodedWithinTheCropScreensBound() throws Exception {
        File file = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1500, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap bitmap = BitmapUtils.decodeFile(file.getAbsolutePath(), 1000, 1000);
        assertEquals(750, bitmap.getWidth());
        assertEquals(600, bitmap.getHeight());
    }

    @Test
    public void panningMovesTheImageButKeepsTheFrameCovered() {
        CropLayout layout = new CropLayout(RuntimeEnvironment.getApplication());
        layout.setData(400, 800, 0, 200, 400, 600, source());
        // Dragging 1000 px right stops with the image's left edge at the frame's: all red.
        layout.onSingleDown(event(MotionEvent.ACTION_DOWN, 100, 400));
        layout.onSingleMove(event(MotionEvent.ACTION_MOVE, 1100, 400));
        layout.onSingleUp();
        Bitmap cropped = layout.crop(100);
        assertEquals(Color.RED, cropped.getPixel(5, 50));
        assertEquals(Color.RED, cropped.getPixel(95, 50));

        // Dragging back 1000 px left shows the blue half.
        layout.onSingleDown(event(MotionEvent.ACTION_DOWN, 1100, 400));
        layout.onSingleMove(event(MotionEvent.ACTION_MOVE, 100, 400));
        cropped = layout.crop(100);
        assertEquals(Color.BLUE, cropped.getPixel(5, 50));
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
