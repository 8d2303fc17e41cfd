/*
 * Declares the upload lifecycle events a caller receives, each tagged with the upload's token.
 */
package unnamed;

public interface UploadListener {
    void onStart(String token);

    void onProgress(String token, int progress);

    void onSuccess(String token, String result);

    void onCancel(String token, String result);

    void onFailure(String token, String result);
}
