/*
 * Holds a download's URL, target file path and total byte count; totalBytes can be set but has no
 * getter, so this class cannot read it back.
 */
package unnamed;

public class DownloadInfo {
    private String url;
    private String filePath;
    private long totalBytes;

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
