package unnamed;

import java.util.List;

/**
 * Connects the screen of one user's like tags to its presenter.
 */
public interface OneLikeTagContract {

    interface View extends BaseView<OneLikeTagContract.Presenter> {

        void showGenderTitle(Gender gender);

        void showEmptyState(Gender gender);

        void showAvatar(String avatarKey);

        void showSummary(Gender gender, int tagCount);

        void showTags(List<LikeTag> tags);

        void showError(String message);
    }

    interface Presenter extends BasePresenter {
    }
}
