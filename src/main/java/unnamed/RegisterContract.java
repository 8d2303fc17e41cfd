package unnamed;

import android.content.Context;

import java.util.Date;

/**
 * Contract between the register screen and its presenter: the presenter checks the name,
 * birthday and gender and creates the account; the view shows the result.
 */
public interface RegisterContract {

    interface Presenter extends BasePresenter {

        void submitRegister(Context context, String userName, Date birthday);
    }

    interface View extends BaseView<Presenter> {

        void onPresenterReady();

        void showNetworkError();

        void showLoading();

        void hideLoading();

        void showNameEmptyError();

        void showNameIllegalError();

        void showBirthdayEmptyError();

        void showGenderEmptyError();

        void showError(String error);

        void navigateToMain();

        void showRequestFailed();
    }
}
