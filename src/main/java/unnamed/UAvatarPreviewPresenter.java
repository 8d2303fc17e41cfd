/*
 * Runs the upload step for the modeling view. It caches the access token on start, checks the
 * network, asks the data provider to upload the cropped image, and reports the result back to the
 * view through the executor's post.
 */
package unnamed;

import android.content.Context;

import com.prirara.msg.db.entity.UserEntity;
import org.greenrobot.eventbus.EventBus;

/**
 * UAvatar预览页Presenter
 */
public class UAvatarPreviewPresenter implements UAvatarModelingContract.ModelingPresenterContract {

    private UAvatarModelingContract.ModelingViewContract view;

    private ModelingDataProvider model;

    private String accessToken;

    public UAvatarPreviewPresenter(UAvatarModelingContract.ModelingViewContract view,
            ModelingDataProvider model) {
        this.view = view;
        this.model = model;
        // The constructor binds itself to the view, so creating the presenter wires up both sides.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        accessToken = UserManager.getInstance().getAccessToken();
    }

    @Override
    public void loadAvatarFrom(Context context, final String path) {
        // Without a network, the view shows its no-network toast and closes the loading dialog,
        // and no request is made.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            view.showProgress();
            view.finishView();
        } else {
            uploadImage(path);
        }
    }

    /**
     * 真正调用接口加载头像
     * @param path
     */
    private void uploadImage(final String path) {
        // Uses the token cached in start(); if start() has not run, the token is still null.
        model.downloadModel(accessToken, path, new AvatarSaveCallback() {
            @Override
            public void onSuccess(UserEntity user) {
                onUploadSuccess(user, path);
            }

            @Override
            public void onFailure(String errorMessage) {
                onUploadFailure(errorMessage);
            }
        });
    }

    /**
     * 保存成功回调
     *
     * @param user
     * @param path
     */
    private void onUploadSuccess(final UserEntity user, final String path) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                view.finishView();
                view.showMessage(path);

                // After the view is updated, a ChangeEvent of type 1 carrying the returned user is
                // posted on the default EventBus for its subscribers.
                ChangeEvent userEvent = ChangeEvent.create(1);
                userEvent.setUser(user);
                EventBus.getDefault().post(userEvent);
            }
        });
    }

    /**
     * 保存失败回调
     *
     * @param message
     */
    private void onUploadFailure(final String message) {
        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                view.finishView();
                view.showErrorMessage(message);
            }
        });
    }
}
