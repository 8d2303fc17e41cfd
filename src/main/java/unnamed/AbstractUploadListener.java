/*
 * Gives each UploadListener callback an empty body, so subclasses override only the events they
 * need.
 */
package unnamed;

public abstract class AbstractUploadListener implements UploadListener {
    @Override
    public void onStart(String token) {

    }

    @Override
    public void onProgress(String token, int progress) {

    }

    @Override
    public void onSuccess(String token, String result) {

    }

    @Override
    public void onCancel(String token, String result) {

    }

    @Override
    public void onFailure(String token, String result) {

    }
}
