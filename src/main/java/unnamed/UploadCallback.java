package unnamed;

/**
 * Upload service side: what an uploader and the token step report for one upload, keyed by its
 * id. The response body of a finished upload comes through onMessage.
 */
public interface UploadCallback {
    void onProgressPercent(String uploadKey, int percent);

    void onProgress(String uploadKey, int position);

    void onSuccess(String uploadKey);

    /** An error that ends the upload without retry (for example the token request failed). */
    void onError(String uploadKey, int failCode, String message);

    /** A failed attempt; the service decides whether to retry. */
    void onFail(String uploadKey, int failCode, String errorMessage);

    void onMessage(String uploadKey, String message);
}
