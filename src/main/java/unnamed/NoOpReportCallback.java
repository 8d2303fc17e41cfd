package unnamed;

/**
 * Same empty UploadListener; uploadBin subclasses it for zip uploads, so each override's super
 * call does nothing.
 */
public class NoOpReportCallback implements UploadListener {

    @Override
    public void onStart(String path) {
    }

    @Override
    public void onProgress(String path, int progress) {
    }

    @Override
    public void onSuccess(String path, String url) {
    }

    @Override
    public void onCancel(String path, String reason) {
    }

    @Override
    public void onFailure(String path, String error) {
    }
}
