/*
 * Presenter for the registration form: it checks the name, birthday and gender, sends the profile
 * update and drives the view from the result. Gender, nickname, source, channel, platform and
 * version are fixed at construction; only the name and birthday come with each submit. On success
 * it stores the returned user and updates tokens and avatar paths, then tells the view to hide
 * loading and open the main screen.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.uue.app.common.user.entity.MyUserEntity;

import java.util.Date;

/**
 * 注册完善信息presenter实现
 */
public class RegisterPresenter implements RegisterContract.Presenter {

    private RegisterContract.View view;
    private final int gender;
    private final String nickname;
    private UserInfoUpdater registerApi;
    private final String source;
    private final String channel;
    private final String platform;
    private final String version;

    public RegisterPresenter(RegisterContract.View view, UserInfoUpdater registerApi,
                             int gender, String nickname, String source, String channel,
                             String platform, String version) {
        this.view = view;
        // Hands itself to the view during construction, so the view can call start and
        // submitRegister once its own setup runs.
        this.view.setPresenter(this);
        this.gender = gender;
        this.nickname = nickname;
        this.registerApi = registerApi;
        this.source = source;
        this.channel = channel;
        this.platform = platform;
        this.version = version;
    }

    @Override
    public void start() {
        view.onPresenterReady();
    }

    @Override
    public void submitRegister(Context context, String userName, Date birthday) {
        // Trimmed before validation, so a name made only of spaces counts as empty, and leading or
        // trailing spaces do not count toward the length.
        userName = userName.trim();
        Gender inputGender = Gender.fromValue(gender);
        // Checks run in order, name first, then birthday, then gender, and stop at the first
        // failure, so only one error shows per submit.
        if (validateName(userName) && validateBirthday(birthday)
                && validateGender(inputGender)) {
            RegisterStatistics.logRegisterSubmit();
            // The submit event is logged before the network check, so attempts that stop offline
            // are counted too.
            if (!NetworkUtils2.isNetworkAvailable(context)) {
                view.showNetworkError();
            } else {
                view.showLoading();
                // Birthday is sent as epoch milliseconds and gender as the code string from
                // getCode.
                requestRegister(UserManager.getInstance().getAccessToken(), userName,
                        birthday.getTime(), inputGender.getCode(), nickname, channel);
            }
        }
    }

    private boolean validateName(String userName) {
        boolean result = false;
        // Accepts 2 to 18 characters after trimming. For example, a one-letter name is not empty,
        // so it gets the illegal-name error rather than the empty one.
        if (StringUtils.isLengthAtLeast(userName, 2) && StringUtils.isLengthAtMost(userName, 18)) {
            result = true;
        } else {
            if (TextUtils.isEmpty(userName)) {
                view.showNameEmptyError();
            } else {
                view.showNameIllegalError();
            }
        }
        return result;
    }

    private boolean validateGender(Gender gender) {
        boolean result;
        // Only Unknown is rejected; any other value that fromValue returns passes.
        if (gender == Gender.Unknown) {
            view.showGenderEmptyError();
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    private boolean validateBirthday(Date birthday) {
        boolean result;
        if (birthday == null) {
            view.showBirthdayEmptyError();
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    private void requestRegister(String accessToken, final String userName, final long birthday,
                                 final String gender, String nickname, String channel) {
        // Read once and captured, so the flag stored on success matches what was sent even if the
        // setting changes in between.
        final boolean accepted = ExperiencePlanSettings.isAcceptedExperiencePlan();
        registerApi.updateUserInfo(accessToken, userName, birthday, gender, nickname,
                channel, accepted ? "1" : "0", new ResultCallback<MyUserEntity>() {
                    @Override
                    public void onSuccess(final MyUserEntity userEntity) {
                        // Results are posted through ThreadPoolTaskExecutor before any view call.
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (accepted) {
                                    AccountExperiencePlanSettings.setExperiencePlanAccepted(true);
                                    FaceDataReporter.getInstance().uploadSelfPhoto();
                                } else {
                                    AccountExperiencePlanSettings.setExperiencePlanAccepted(false);
                                }
                                // 保存用户信息
                                UserManager.getInstance().saveUserEntity(userEntity);
                                // Keeps the current access token and updates only the display name
                                // and user id from the response.
                                UserManager.getInstance().updateTokens(userEntity.getDisplayName(),
                                        userEntity.getUserId(),
                                        UserManager.getInstance().getAccessToken());
                                AvatarPathUtils.saveAvatarPath(source, userEntity.getUserId(),
                                        userEntity.getArUrl());
                                AvatarPathUtils.saveAvatarDir(platform, userEntity.getUserId(),
                                        version);

                                // 通知View
                                view.hideLoading();
                                view.navigateToMain();
                            }
                        });
                    }

                    @Override
                    public void onError(final String errorMessage) {
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                view.hideLoading();
                                // An empty or null message falls back to a generic failure text
                                // instead of an empty toast.
                                if (TextUtils.isEmpty(errorMessage)) {
                                    view.showRequestFailed();
                                } else {
                                    view.showError(errorMessage);
                                }
                            }
                        });
                    }
                });
    }
}
