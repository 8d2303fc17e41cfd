package unnamed;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;

import java.util.List;

/**
 * Contract between the home screen (HomepageFragment, its dress-up mode included) and its
 * presenter.
 */
public interface HomepageContract {

    interface View2 extends BaseView<Presenter> {

        void showUserInfo(UserEntity entity);

        /**
         * The first visit after registration.
         */
        void showTipDialog(boolean isFirstTimeTryCombination);

        TextureContract.ModelingView getDressUpView();

        void showEmoticonRedDot();

        boolean isNetworkAvailable();

        void showNetworkError();

        /**
         * Leaving dress-up: asks first when something was applied.
         */
        void showBackDialog(boolean isRebuildSuccess);

        void enterDressUp();

        void rebuildAvatar();

        void onSaveSuccess();

        void onSaveFailure();

        void dismissSubmitLoading();
    }

    interface Presenter extends BasePresenter {

        void onViewReady();

        void bindAvatar(UAvatarEntity avatar);

        void bindStickers(List<StickerEntity> stickers);

        void setInteractive(boolean interactive);

        boolean isDressUpApplying();

        void setSaving(boolean saving);

        void updateAvatar(UAvatarEntity avatar);

        void showDressUp();

        void requestBack();

        void resetToHome();

        void detach();

        void onLocationGranted();

        void startPresetAnimation();

        void pause();
    }
}
