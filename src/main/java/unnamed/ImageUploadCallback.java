package unnamed;

/**
 * Receives both uploaded image URLs together, or one failure signal.
 */
public interface ImageUploadCallback {

    void onSuccess(String oriImageUrl, String avatarImageUrl);

    void onFailure();
}
