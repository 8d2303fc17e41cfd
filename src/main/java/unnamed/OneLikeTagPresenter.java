/*
 * Loads the like tags of the model's user and pushes them into the view. start() first shows the
 * title and an empty state, then asks the model to load with the access token and user id.
 * TagCallback holds the presenter weakly, so a result arriving after the presenter has been
 * collected is dropped. Results and errors are handed to ThreadPoolTaskExecutor as tasks before
 * the view is touched.
 */
package unnamed;

import com.prirara.msg.db.entity.UserEntity;

import java.lang.ref.WeakReference;
import java.util.List;

public class OneLikeTagPresenter implements OneLikeTagContract.Presenter {

    private OneLikeTagContract.View view;
    private LikeTagSource model;

    public OneLikeTagPresenter(OneLikeTagContract.View view, LikeTagSource model) {
        this.view = view;
        // Registers itself with the view at once, so constructing the presenter is all it takes to
        // connect the pair.
        this.view.setPresenter(this);
        this.model = model;
    }

    @Override
    public void start() {
        final UserEntity user = model.getUser();
        final String avatarKey = user.getPeerKey();
        final Gender gender = Gender.fromNumber(user.getGender());
        view.showGenderTitle(gender);
        // The empty state stays until the load answers, then is either replaced by the tags or
        // shown again.
        view.showEmptyState(gender);

        model.load(UserManager.getInstance().getAccessToken(), user.getUserId(), new TagCallback(this, avatarKey, gender));
    }

    private void deliverTags(final List<LikeTag> tagList, final int tagCount, final String avatarKey, final Gender gender) {
        ThreadPoolTaskExecutor.getInstance().post(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                // tagCount, not the list size, decides: a count of 0 shows the empty state again,
                // while a count of 3 shows the avatar, a summary with 3, then the tags.
                if (tagCount > 0) {
                    view.showAvatar(avatarKey);
                    view.showSummary(gender, tagCount);
                    view.showTags(tagList);
                } else {
                    view.showEmptyState(gender);
                }
            }
        });
    }

    private void deliverError(final String message) {
        ThreadPoolTaskExecutor.getInstance().post(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                view.showError(message);
            }
        });
    }

    /**
     * Static, so holding the callback does not keep the presenter alive; the avatar key and gender
     * are captured when start() runs.
     */
    static class TagCallback implements LikeTagSource.Callback<LikeTag> {
        private WeakReference<OneLikeTagPresenter> presenterRef;
        private String avatarKey;
        private Gender gender;

        TagCallback(OneLikeTagPresenter presenter, String avatarKey, Gender gender) {
            this.presenterRef = new WeakReference<>(presenter);
            this.avatarKey = avatarKey;
            this.gender = gender;
        }

        @Override
        public void onSuccess(List<LikeTag> tagList, int tagCount) {
            OneLikeTagPresenter presenter = this.presenterRef.get();
            if (presenter != null) {
                presenter.deliverTags(tagList, tagCount, avatarKey, gender);
            }
        }

        @Override
        public void onError(String message) {
            OneLikeTagPresenter presenter = this.presenterRef.get();
            if (presenter != null) {
                presenter.deliverError(message);
            }
        }
    }
}
