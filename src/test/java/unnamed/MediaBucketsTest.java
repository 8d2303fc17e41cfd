package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.album.DropdownBucketMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaBucketsTest {

    private Context context;
    private File camera;
    private File screenshots;

    @Before
    public void setUp() {
        // The device's media store, as the start has it.
        Robolectric.setupContentProvider(AndroidHost.DeviceProvider.class, MediaStore.AUTHORITY);
        context = RuntimeEnvironment.getApplication();
        File root = new File(context.getFilesDir(), "DCIM");
        camera = new File(root, "Camera");
        screenshots = new File(root, "Screenshots");
        addImage(camera, "a.jpg", 100);
        addImage(camera, "b.jpg", 300);
        addImage(screenshots, "s.png", 200);
        // an image of a subfolder belongs to the subfolder, not to Camera
        addImage(new File(camera, "thumbs"), "t.jpg", 50);
    }

    private void addImage(File dir, String name, long modified) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, new File(dir, name).getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        values.put(MediaStore.Images.Media.WIDTH, 640);
        values.put(MediaStore.Images.Media.HEIGHT, 480);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The album's dropdown lists the folders, newest first, each with its newest image as cover. */
    @Test
    public void listsTheFoldersOfImagesWithCoverAndCount() {
        List<AlbumBucket> buckets = MediaBuckets.listAllBuckets(context);

        assertEquals(3, buckets.size());
        AlbumBucket first = buckets.get(0);
        assertEquals(camera.getPath(), first.getBucketId());
        assertEquals("Camera", first.getBucketName());
        assertEquals(new File(camera, "b.jpg").getPath(), first.getCoverPath());
        assertEquals(first.getCoverPath(), first.getBucketPath());
        assertEquals(2, first.getImageCount());
        assertEquals(screenshots.getPath(), buckets.get(1).getBucketId());
        assertEquals(1, buckets.get(1).getImageCount());
    }

    /** The grid of a chosen folder lists that folder's images only, newest first. */
    @Test
    public void listsOneFoldersImages() {
        List<AlbumImage> images = MediaBuckets.listImages(context, camera.getPath());

        assertEquals(2, images.size());
        assertEquals(new File(camera, "b.jpg").getPath(), images.get(0).getPath());
        assertEquals(new File(camera, "a.jpg").getPath(), images.get(1).getPath());
        assertEquals("image/jpeg", images.get(0).getMimeType());
        assertTrue(images.get(0).getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    /** AlbumActivity's dropdown lists the folders and hands the chosen one to the grid. */
    @Test
    public void dropdownListsTheFoldersAndReportsTheChosenOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.album_dropdown_menu, null, false);
        DropdownBucketMenu menu = new DropdownBucketMenu(contentView, 480, 800);
        final String[] chosen = new String[3];
        menu.setOnBucketSelectedListener(new DropdownBucketMenu.OnBucketSelectedListener() {
            @Override
            public void onBucketSelected(String coverPath, String bucketName, String bucketId) {
                chosen[0] = coverPath;
                chosen[1] = bucketName;
                chosen[2] = bucketId;
            }
        });

        menu.setBuckets(MediaBuckets.listAllBuckets(context));

        ListView list = (ListView) contentView.findViewById(R.id.album_dropdown_lv);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Screenshots", ((TextView) row.findViewById(R.id.album_dropdown_dir_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.album_dropdown_dir_item_num)).getText().toString());
        row.performClick();
        assertEquals(new File(screenshots, "s.png").getPath(), chosen[0]);
        assertEquals("Screenshots", chosen[1]);
        assertEquals(screenshots.getPath(), chosen[2]);
    }

    @Test
    public void unknownOrEmptyFolderListsNothing() {
        assertEquals(0, MediaBuckets.listImages(context, new File(camera, "none").getPath()).size());
        assertEquals(0, MediaBuckets.listImages(context, null).size());
    }
}
