package unnamed;

import android.content.Context;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.common.user.entity.MyUserEntity;

import java.util.Date;
import java.util.List;

/**
 * Presenter for the profile screen. It registers itself on the view in its constructor.
 */
public class MyProfilePresenter implements MyProfileContract.Presenter {

    private MyProfileContract.View view;
    private ProfileDataSource repository;

    public MyProfilePresenter(MyProfileContract.View profileView, ProfileDataSource profileRepository) {
        this.view = profileView;
        // setPresenter runs before repository is assigned, so the view must not call into the
        // presenter from it.
        this.view.setPresenter(this);
        this.repository = profileRepository;
    }

    @Override
    public void start() {
        // Tags are requested first, so cached tags can appear before the user info arrives.
        loadLikeTags();
        loadUserInfo();
    }

    @Override
    public void onAvatarClick() {
        view.navigateToPreview();
    }

    @Override
    public void onNicknameClick() {
        view.navigateToChangeNickname();
    }

    @Override
    public void onBirthdayClick() {
        view.openBirthdayPicker();
    }

    @Override
    public void onResetAvatarClick() {
        // The report is sent before navigating.
        UAvatarReporter.reportMineReface();
        long userId = UserManager.getInstance().getUserId();
        String avatarUrl = UserManager.getInstance().getArUrl();
        view.navigateToModeling(UserManager.getInstance().loadAvatar(userId, avatarUrl));
    }

    @Override
    public void onGenderClick() {
        view.navigateToChangeGender();
    }

    @Override
    public void updateBirthday(Context context, final Date newBirthday) {
        // When offline, no loading dialog appears and no request is made.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            view.showNetworkError();
        } else {
            view.showLoading();
            repository.updateBirthday(UserManager.getInstance().getAccessToken(), newBirthday.getTime(),
                    new ResultCallback<MyUserEntity>() {
                        @Override
                        public void onSuccess(final MyUserEntity user) {
                            // Results are reposted through the executor before touching the view,
                            // and the loading dialog is hidden before the outcome is shown.
                            ThreadPoolTaskExecutor.getInstance().post((Runnable) new ThreadPoolTaskExecutor.PriorityTask() {
                                @Override
                                public void doWork() {
                                    view.hideLoading();
                                    view.showUpdateSuccess(user);
                                }
                            });
                        }

                        @Override
                        public void onError(final String message) {
                            ThreadPoolTaskExecutor.getInstance().post((Runnable) new ThreadPoolTaskExecutor.PriorityTask() {
                                @Override
                                public void doWork() {
                                    view.hideLoading();
                                    view.showError(message);
                                }
                            });
                        }
                    });
        }
    }

    private void loadUserInfo() {
        repository.fetchCurrentUser(UserManager.getInstance().getAccessToken(),
                new ResultCallback<UserEntity>() {
                    @Override
                    public void onSuccess(final UserEntity user) {
                        ThreadPoolTaskExecutor.getInstance().post((Runnable) new ThreadPoolTaskExecutor.PriorityTask() {
                            @Override
                            public void doWork() {
                                view.showUserInfo(user);
                            }
                        });
                    }

                    // Errors are ignored; the view keeps whatever user info it already shows.
                    @Override
                    public void onError(String msg) {
                    }
                });
    }

    private void loadLikeTags() {
        repository.fetchReceivedTags(UserManager.getInstance().getAccessToken(),
                UserManager.getInstance().getUserId(),
                new ListCallback.WeakListCallback<>(tagCallback));
    }

    /**
     * May receive tags twice, first from the cache and then from the network, and each call
     * replaces what is shown. A null or empty list shows the no-likes text. The field is
     * initialized at construction, before start() uses it.
     */
    private ListCallback<LikeTag> tagCallback = new ListCallback<LikeTag>() {
        @Override
        public void onSuccess(final List<LikeTag> tags) {
            ThreadPoolTaskExecutor.getInstance().post((Runnable) new ThreadPoolTaskExecutor.PriorityTask() {
                @Override
                public void doWork() {
                    if (tags != null && tags.size() > 0) {
                        view.showLikeTags(tags);
                    } else {
                        view.showNoLikeTags();
                    }
                }
            });
        }

        // Errors are ignored, so cached tags that were already shown stay visible.
        @Override
        public void onError(String msg) {
        }
    };
}
