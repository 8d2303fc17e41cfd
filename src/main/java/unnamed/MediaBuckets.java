package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The album's folders and their images, read from MediaStore. A folder (AlbumBucket) is keyed by
 * its directory (the bucket id); its cover is its newest image.
 */
public class MediaBuckets {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
    };

    private static final String ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    /**
     * @return the folders holding images, the one with the newest image first; empty when none
     */
    public static List<AlbumBucket> listAllBuckets(Context context) {
        Map<String, AlbumBucket> buckets = new LinkedHashMap<>();
        Cursor cursor = query(context, null, null);
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                File file = new File(path);
                String dir = file.getParent();
                AlbumBucket bucket = buckets.get(dir);
                if (bucket == null) {
                    bucket = new AlbumBucket();
                    bucket.setBucketId(dir);
                    String name = nameIndex >= 0 ? cursor.getString(nameIndex) : null;
                    bucket.setBucketName(TextUtils.isEmpty(name) ? new File(dir).getName() : name);
                    bucket.setBucketPath(path);
                    bucket.setCoverPath(path);
                    bucket.setLastModified(new File(dir).lastModified());
                    buckets.put(dir, bucket);
                }
                bucket.setImageCount(bucket.getImageCount() + 1);
                bucket.setItemCount(bucket.getImageCount());
            }
        } finally {
            cursor.close();
        }
        List<AlbumBucket> list = new ArrayList<>(buckets.values());
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSortIndex(i);
        }
        return list;
    }

    /**
     * @param bucketId the folder's directory
     * @return the folder's images (not those of its subfolders), newest first
     */
    public static List<AlbumImage> listImages(Context context, String bucketId) {
        List<AlbumImage> images = new ArrayList<>();
        if (TextUtils.isEmpty(bucketId)) {
            return images;
        }
        String dir = new File(bucketId).getPath();
        Cursor cursor = query(context, MediaStore.Images.Media.DATA + " LIKE ?",
                new String[]{dir + File.separator + "%"});
        if (cursor == null) {
            return images;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                if (path == null || !dir.equals(new File(path).getParent())) {
                    continue;
                }
                AlbumImage image = new AlbumImage();
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                image.setId(id);
                image.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                image.setPath(path);
                image.setBucketId(dir);
                image.setDisplayName(getString(cursor, MediaStore.Images.Media.DISPLAY_NAME));
                image.setMimeType(getString(cursor, MediaStore.Images.Media.MIME_TYPE));
                image.setSize(getLong(cursor, MediaStore.Images.Media.SIZE));
                image.setDateAdded(getLong(cursor, MediaStore.Images.Media.DATE_ADDED));
                image.setDateModified(getLong(cursor, MediaStore.Images.Media.DATE_MODIFIED));
                image.setOrientation((int) getLong(cursor, MediaStore.Images.Media.ORIENTATION));
                image.setWidth((int) getLong(cursor, MediaStore.Images.Media.WIDTH));
                image.setHeight((int) getLong(cursor, MediaStore.Images.Media.HEIGHT));
                images.add(image);
            }
        } finally {
            cursor.close();
        }
        return images;
    }

    private static Cursor query(Context context, String selection, String[] args) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try {
            return context.getContentResolver().query(uri, PROJECTION, selection, args, ORDER);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 ? cursor.getString(index) : null;
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : 0;
    }
}
