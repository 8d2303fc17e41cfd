package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.dressup.view.DressUpView;

/**
 * Contract between the avatar modeling screen (ModelingFragment) and its presenter.
 */
public interface DressUpContract {

    /**
     * Presenter side of the modeling screen.
     */
    interface DressUpPresenter extends BasePresenter {

        /**
         * Applies the textures edited so far to the rebuilt avatar.
         */
        void applyAvatar(UAvatarEntity avatar);

        /**
         * The avatar was rebuilt for the first time: loads the material categories.
         */
        void onRebuilt();

        void onRetake();

        void onBackPressed();

        void onSave(Context context);

        /**
         * A cropped photo was picked; it is uploaded as the profile photo.
         */
        void onImagePicked(Context context, String path);

        /**
         * A frame of the saved avatar; the bitmap may be null.
         */
        void saveAvatar(Context context, @Nullable Bitmap bitmap);

        void destroy();
    }

    /**
     * View side of the modeling screen.
     */
    interface DressUpView2 extends BaseView<DressUpPresenter> {

        DressUpView getDressUpView();

        boolean isNetworkAvailable();

        void showNetworkError();

        void showDataLoadError();

        void showSubmitLoading();

        void hideLoading();

        /**
         * While set, the submitting dialog is shown again on resume.
         */
        void setPendingRebuild(boolean pendingRebuild);

        void showResetTips();

        void showShotError();

        void showError(String error);

        void deleteAvatarFile(String bitPath);

        /**
         * The avatar is saved and uploaded.
         */
        void onShotComplete();

        /**
         * The profile photo is uploaded.
         */
        void onSaveSuccess();

        void onSaveError();

        void showCancelDialog(boolean isTakePhoto);

        void clearSceneAndFinish(boolean isTakePhoto);

        void finishFragment(boolean isNeedReloadData);
    }
}
