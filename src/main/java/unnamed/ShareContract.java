/*
 * Lists the calls between the share screen and its presenter. The presenter saves, shares or
 * reloads the result image and is told when a share succeeds or is cancelled. The view shows
 * progress, the image, save outcomes, the share sheet and a retry option.
 */
package unnamed;

import android.graphics.Bitmap;

import com.renvozo.uue.app.pixareffect.share.data.ShareBean;

/**
 * Contract between the share screen and its presenter. The view receives the presenter through
 * BaseView.
 */
public interface ShareContract {

    interface ShareView extends BaseView<SharePresenter> {
        void showProgress();

        void showImage(Bitmap resultImage);

        void showError(String error);

        void hideProgress();

        void showShareResult(String result);

        void showSaveSuccess();

        void showSavePath(String path);

        void showSaveFailed();

        void showShareSheet();

        void showLoadingImage();

        void hideLoadingImage();

        void showRetry();
    }

    interface SharePresenter extends BasePresenter {
        void saveToGallery();

        void share(ShareBean shareBean);

        void reloadImage();

        void onShareSuccess();

        void onShareCancel();
    }
}
