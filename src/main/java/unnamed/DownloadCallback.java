/*
 * Receives the events of one file download, each with a DownloadInfo snapshot; HttpCallbackManager
 * decides which downloader event reaches which method.
 */
package unnamed;

public interface DownloadCallback {
    void onStart(DownloadInfo info);

    void onProgress(DownloadInfo info, long totalBytes, long downloadedBytes);

    void onError(DownloadInfo info, Throwable e);

    void onPause(DownloadInfo info);

    void onResume(DownloadInfo info);

    void onFinish2(DownloadInfo info);
}
