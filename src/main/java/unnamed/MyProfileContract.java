/*
 * Defines the two sides of the profile screen. The Presenter receives user gestures and birthday
 * updates, and the View renders user data, tags, loading and errors and opens other screens.
 */
package unnamed;

import android.content.Context;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;

import java.util.Date;
import java.util.List;

public interface MyProfileContract {

    /**
     * Implemented by MyProfilePresenter, which calls back into View for every visible effect.
     */
    interface Presenter extends BasePresenter {

        void onAvatarClick();

        void onNicknameClick();

        void onBirthdayClick();

        void onResetAvatarClick();

        void onGenderClick();

        void updateBirthday(Context context, Date newBirthday);
    }

    /**
     * Implemented by MyProfileFragment, which forwards its row clicks to the Presenter.
     */
    interface View extends BaseView<Presenter> {

        void showUserInfo(UserEntity user);

        void showLikeTags(List<LikeTag> tags);

        void showNoLikeTags();

        void navigateToPreview();

        void navigateToChangeNickname();

        void openBirthdayPicker();

        void showNetworkError();

        void showLoading();

        void hideLoading();

        void showUpdateSuccess(UserEntity user);

        void showError(String errorMsg);

        void navigateToModeling(UAvatarEntity avatarModel);

        void navigateToChangeGender();
    }
}
