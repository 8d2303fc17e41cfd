/*
 * Wraps UploadManager3 uploads and the save-material API call behind the small callbacks used by
 * FaceDataReporter. uploadImages sends two images one after the other and reports both URLs
 * together. uploadBin sends a zip and passes on its URL. postSaveMaterial sends the four URLs to
 * the server in one form post. Upload cancels are reported the same way as upload failures.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class FaceDataUploader {

    /**
     * Built once, when the class is first loaded, from the API host configured at that time.
     */
    private static final String saveMaterialUrl = AppConfig2.getApiHost() + "/v1/report/save_material.json";

    /**
     * Uploads the origin image first and starts the avatar upload only after that succeeds. So on
     * success the callback gets both URLs together, and an early failure means the second upload
     * never starts.
     */
    public static void uploadImages(final String accessToken, final String originImagePath, final String avatarImagePath, final ImageUploadCallback callback) {
        UploadManager3.getInstance().uploadFile(accessToken, originImagePath, new NoOpImageUploadCallback() {
            @Override
            public void onSuccess(String path, final String oriImageUrl) {
                UploadManager3.getInstance().uploadFile(accessToken, avatarImagePath, new NoOpImageUploadCallback() {
                    @Override
                    public void onSuccess(String path, final String avatarImageUrl) {
                        super.onSuccess(path, avatarImageUrl);
                        // Success is delivered through ThreadPoolTaskExecutor.post, not on the
                        // upload listener's thread; the failure paths call the callback directly.
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(oriImageUrl, avatarImageUrl);
                            }

                        });
                    }

                    @Override
                    public void onFailure(String path, String error) {
                        super.onFailure(path, error);
                        // A failed or cancelled second upload still reports plain failure, even
                        // though the first URL was already obtained.
                        callback.onFailure();
                    }

                    @Override
                    public void onCancel(String path, String reason) {
                        super.onCancel(path, reason);
                        callback.onFailure();
                    }
                });
            }

            @Override
            public void onFailure(String path, String error) {
                super.onFailure(path, error);
                callback.onFailure();
            }

            @Override
            public void onCancel(String path, String reason) {
                super.onCancel(path, reason);
                callback.onFailure();
            }
        });
    }

    /**
     * Uses the current user's access token from UserManager, not one passed in, and gives the
     * callback only the uploaded zip's URL.
     */
    public static void uploadBin(String zipFile, final ZipUploadCallback callback) {
        UploadManager3.getInstance().uploadZip(UserManager.getInstance().getAccessToken(), zipFile, new NoOpReportCallback() {
            @Override
            public void onSuccess(String path, String url) {
                super.onSuccess(path, url);
                callback.onSuccess(url);
            }

            @Override
            public void onCancel(String path, String reason) {
                super.onCancel(path, reason);
                callback.onFailure();
            }

            @Override
            public void onFailure(String path, String error) {
                super.onFailure(path, error);
                callback.onFailure();
            }
        });
    }

    /**
     * Posts with the token in an Access-Token header. The reporter passes the selfie, auto
     * screenshot, manual screenshot and zip URLs, which map to origin_image, demo_image,
     * refine_image and package_url.
     */
    public static void postSaveMaterial(String accessToken, String filterOriginSourceUrl, String filterAutoGenUrl, String filterManualUrl, String url, SuccessCallback<String> public_titleSuccessCallback, ErrorCallback public_titleErrorCallback) {
        Map<String, String> headers = new HashMap();
        headers.put("Access-Token", accessToken);
        Map<String, String> params = new HashMap();
        params.put("origin_image", filterOriginSourceUrl);
        params.put("demo_image", filterAutoGenUrl);
        params.put("refine_image", filterManualUrl);
        params.put("package_url", url);
        ApiClient.getInstance().post(saveMaterialUrl, headers, params, public_titleSuccessCallback, public_titleErrorCallback);
    }

}
