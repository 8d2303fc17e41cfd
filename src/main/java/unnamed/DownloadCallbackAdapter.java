/*
 * Gives onResume, onProgress and onFinish2 empty bodies, so a subclass has to implement only
 * onStart, onError and onPause.
 */
package unnamed;

public abstract class DownloadCallbackAdapter implements DownloadCallback {
    @Override
    public void onResume(DownloadInfo info) {

    }

    @Override
    public void onProgress(DownloadInfo info, long totalBytes, long downloadedBytes) {

    }

    @Override
    public void onFinish2(DownloadInfo info) {

    }
}
