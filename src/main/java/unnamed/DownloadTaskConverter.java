/*
 * Copies a FileDownloader task's total bytes, URL and path into a new DownloadInfo, making a fresh
 * object on every call.
 */
package unnamed;

import com.liulishuo.filedownloader.BaseDownloadTask;

public class DownloadTaskConverter {
    public static DownloadInfo toDownloadInfo(BaseDownloadTask task) {
        DownloadInfo di = new DownloadInfo();
        di.setTotalBytes(task.getTotalBytes());
        di.setUrl(task.getUrl());
        di.setFilePath(task.getPath());
        return di;
    }
}
