/*
 * Loads the theme list for the theme page and enforces the selection rules. Cached themes are
 * shown at once, then a fetch with the access token refreshes the list. Toggling keeps between one
 * and three themes selected, and submitting sends the repository's selected ids. Confirming, and
 * the submit result whether it succeeds or fails, each post code 0 on the EventBus.
 */
package unnamed;

import android.content.Context;

import com.renvozo.uue.app.randomcall.data.entity.VideoCallMatchThemeEntity;

import java.util.List;
import org.greenrobot.eventbus.EventBus;

/**
 * 类型页面Presenter.
 */

public class MatchThemePresenter implements ThemeListContract.ThemeListPresenter {

    private ThemeListContract.ThemeListView view;
    private ThemeDataSource repository;
    private Context context;

    public MatchThemePresenter(Context context, ThemeListContract.ThemeListView view, ThemeDataSource repository) {
        this.repository = repository;
        this.view = view;
        this.context = context;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadThemes2();
    }

    /**
     * Handles the fetch result; an error is only logged, so any cached list stays on screen.
     */
    private ResultCallback<List<VideoCallMatchThemeEntity>> themeListCallback = new ResultCallback<List<VideoCallMatchThemeEntity>>() {

        @Override
        public void onSuccess(List<VideoCallMatchThemeEntity> themes) {
            view.showThemes(themes);
        }

        @Override
        public void onError(String error) {
            FileLogger.debug("MatchThemePresenter", error);
        }
    };

    public void loadThemes2() {
        List<VideoCallMatchThemeEntity> themes = repository.loadCachedThemes();
        // A missing or empty cache shows nothing until the fetch returns.
        if (themes != null && themes.size() > 0) {
            view.showThemes(themes);
        }
        repository.fetchThemes(UserManager.getInstance().getAccessToken(), new ResultCallback
                .WeakResultCallback<>(themeListCallback));
    }

    @Override
    public void loadThemes() {
        MatchTracker.trackMatch();
        // Without a network the view shows a toast and no request is sent.
        if (checkNetwork()) {
            repository.selectThemes(UserManager.getInstance().getAccessToken(), repository
                    .getSelectedIds(), new ResultCallback.WeakResultCallback<>(statusCallback));
        }
    }

    private boolean checkNetwork() {
        boolean result = true;
        if (!NetworkUtils2.isNetworkAvailable(ForegroundTracker.getInstance().getContext())) {
            view.hideLoading();
            result = false;
        }
        return result;
    }

    @Override
    public void confirmThemes() {
        EventBus.getDefault().post(IntCodeEvent.create(0));
    }

    @Override
    public void toggleTheme(int index, VideoCallMatchThemeEntity theme) {
        // Example: with 3 selected, picking a fourth shows the limit tip; with 1 selected,
        // unpicking it shows the empty tip; otherwise the repository toggles the entry and the
        // view gets the entry read back from the repository.
        if (!theme.isSelected() && repository.getSelectedCount() == 3) {
            view.showLoading();
        } else if (theme.isSelected() && repository.getSelectedCount() == 1) {
            view.showEmpty();
        } else {
            repository.toggleTheme(index, theme);
            view.updateTheme(index, repository.getTheme(index));
        }
    }

    /**
     * Success and failure both post code 0, so the page moves on whether or not the selection was
     * saved.
     */
    private ResultCallback<String> statusCallback = new ResultCallback<String>() {
        @Override
        public void onSuccess(String data) {
            FileLogger.debug("MatchThemePresenter", "onSuccess" + data);
            EventBus.getDefault().post(IntCodeEvent.create(0));
        }

        @Override
        public void onError(String error) {
            FileLogger.debug("MatchThemePresenter", "onFailed" + error);
            EventBus.getDefault().post(IntCodeEvent.create(0));
        }
    };
}
