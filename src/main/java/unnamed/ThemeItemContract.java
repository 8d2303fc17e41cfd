/*
 * Pairs a theme row view, which shows a title, tag, user id, default state and selection, with a
 * per-row presenter that takes data through DataView and is told its position.
 */
package unnamed;

import com.renvozo.uue.app.randomcall.data.entity.VideoCallMatchThemeEntity;

public class ThemeItemContract {
    public interface ThemeItemView extends BaseView<ThemeItemPresenter> {
        void showTitle(String title);

        void showTag(String tag);

        void showDefault();

        void showUserId(long uid);

        void setSelected(boolean selected);


    }

    public interface ThemeItemPresenter extends DataView<VideoCallMatchThemeEntity> {
        void refresh();

        /** Shows the theme given by showData on the row. */
        void bindView();

        void setPosition(int position);
    }

}
