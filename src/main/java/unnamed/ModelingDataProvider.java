/*
 * Declares the data and transfer operations the modeling screen relies on, with a list-based
 * callback for category and feature loads. SimpleCallback ignores both results and errors, so a
 * caller can subclass it and override only the branch it needs.
 */
package unnamed;

import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.util.List;

public interface ModelingDataProvider {
    void loadCategories(int itemActionId, Callback<TextureCategoryEntity> callback);

    void loadFeatures(String categoryZipName, String categoryName, int itemActionId, Callback<TextureCategoryEntity> callback);

    void downloadModel(String url, String urlMd5, UploadCallback2 callback);

    void startDownload(String url, String urlMd5, AbstractUploadListener listener);

    void downloadFeature(String url, String urlMd5, UploadCallback2 callback);

    void resumeDownload(String url, String urlMd5, AbstractUploadListener listener);

    void cancelDownload(String url, String urlMd5, AbstractUploadListener listener);

    interface Callback<T> {
        /**
         * Delivers all results in one list in a single call.
         */
        void onSuccess(List<T> results);

        void onError(String error);
    }

    class SimpleCallback<T> implements Callback<T> {

        @Override
        public void onSuccess(List<T> results) {

        }

        @Override
        public void onError(String error) {

        }
    }

}
