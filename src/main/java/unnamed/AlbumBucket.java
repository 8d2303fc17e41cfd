/*
 * Holds one album folder's data in plain mutable fields with no checks: the folder's path, name,
 * cover image path, id, last-modified time and several counts. The item count, sort index and
 * folder type can be set but have no getters, so the shown code can write these three values but
 * never read them back. Only the image count, among the counts, can be both set and read.
 */
package unnamed;

/**
 * 相册文件夹
 */
public class AlbumBucket {

    private int itemCount;
    private int sortIndex;
    private int folderType;

    private int imageCount;
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    private String bucketPath;

    private String bucketName;

    private String coverPath;

    private String bucketId;

    private long lastModified;


    public String getBucketPath() {
        return bucketPath;
    }

    public void setBucketPath(String bucketPath) {
        this.bucketPath = bucketPath;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

}
