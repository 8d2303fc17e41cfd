/*
 * Declares the theme list screen: the presenter loads themes, toggles one by position and confirms
 * the choice, while the view shows loading, empty and list states and redraws single rows.
 */
package unnamed;

import com.renvozo.uue.app.randomcall.data.entity.VideoCallMatchThemeEntity;

import java.util.List;

public class ThemeListContract {

    public interface ThemeListView extends BaseView<ThemeListPresenter> {

        void showLoading();

        void hideLoading();

        void showEmpty();

        void showThemes(List<VideoCallMatchThemeEntity> themes);

        void updateTheme(int position, VideoCallMatchThemeEntity themeEntity);
    }

    public interface ThemeListPresenter extends BasePresenter {
        void loadThemes();

        void confirmThemes();

        void toggleTheme(int position, VideoCallMatchThemeEntity themeEntity);
    }


}
