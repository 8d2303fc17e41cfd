/*
 * Holds one image's media data: id, URI, file path, display name, size, mime type, times, bucket
 * id, location and pixel size. Only the URI, path and mime type can be read back. The grid
 * fragment uses the URI and path and may overwrite the mime type, while the other fields are only
 * written in the shown code.
 */
package unnamed;

import android.net.Uri;

public class AlbumImage {

    private long id;

    private int orientation;

    private Uri uri;

    private String path;

    private String displayName;

    private long size;

    /**
     * Can change after loading: a failed thumbnail load replaces it with a marker string, so it
     * may no longer match the stored value.
     */
    private String mimeType;

    private long dateAdded;

    private long dateModified;

    private String bucketId;

    private double latitude;

    private double longitude;

    private int width;

    private int height;

    public void setId(long id) {
        this.id = id;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
