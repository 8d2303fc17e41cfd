package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /** An image file loads into an ImageView the way the album's dropdown loads its covers. */
    @Test
    public void imageFileLoadsIntoImageViewThroughTheAppsRequestManager() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ImageView thumbView = new ImageView(activity);
        root.addView(thumbView, new FrameLayout.LayoutParams(40, 40));
        activity.setContentView(root);
        root.measure(400, 400);
        root.layout(0, 0, 400, 400);

        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), "cover.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        ImageRequestManager manager = ImageLoader.withManager(activity);
        manager.load(file).centerCrop().into(thumbView);

        long deadline = System.currentTimeMillis() + 10000;
        while (thumbView.getDrawable() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Drawable drawable = thumbView.getDrawable();
        assertNotNull("the image reached the view", drawable);
        assertTrue(drawable.getIntrinsicWidth() > 0);
    }

    /** The album lists pause their image requests while flung, not while dragged, until idle. */
    @Test
    public void scrollListenerPausesRequestsOnFlingAndResumesWhenIdle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView listView = new ListView(activity);
        ImageRequestManager manager = ImageLoader.withManager(activity);
        PauseOnScrollListener listener = new PauseOnScrollListener(manager, false, true);

        listener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertFalse(manager.isPaused());
        listener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        assertTrue(manager.isPaused());
        listener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertFalse(manager.isPaused());
    }
}
