/*
 * Declares the view and presenter pair for the like-tag screen; the view shows gender (optionally
 * with an update count), the tag list, errors and toasts.
 */
package unnamed;

import java.util.List;

public interface LikeTagContract {

    interface View extends BaseView<LikeTagContract.Presenter> {

        void showGenderWithTimes(Gender gender, int updateTimes);

        void showGender(Gender gender);

        void showTags(List<LikeTag> tags);

        void showError(String error);

        void showToast(String message);

        void showGenderUpdate(Gender gender);

    }

    interface Presenter extends BasePresenter {
    }

}
