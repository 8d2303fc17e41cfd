package unnamed;

/**
 * Receives the uploaded zip's URL, or one failure signal for failure or cancel.
 */
public interface ZipUploadCallback {

    void onSuccess(String zipUrl);

    void onFailure();
}
