/*
 * Binds one theme entry to an item view and reports changes to the list's listener together with
 * the item's current position. showData stores the entity, bindView pushes its cover, selected
 * flag, name and online count to the view, and refresh sends the position and entity to the
 * listener.
 */
package unnamed;

import com.renvozo.uue.app.randomcall.data.entity.VideoCallMatchThemeEntity;

/**
 * 类型列表条目Presenter.
 */

public class ThemeItemPresenter implements ThemeItemContract.ThemeItemPresenter {

    private ThemeItemContract.ThemeItemView view;
    /**
     * Updated by setPosition, so refresh reports the row the item currently occupies.
     */
    private int index;
    private VideoCallMatchThemeEntity theme;

    private final MatchThemeAdapter.ThemeChangeListener listener;

    public ThemeItemPresenter(int index, ThemeItemContract.ThemeItemView view, final MatchThemeAdapter.ThemeChangeListener listener) {
        this.index = index;
        this.view = view;
        this.listener = listener;
        view.setPresenter(this);
    }

    @Override
    public void showEmpty() {
        // Shows the view's default state; the stored theme is left unchanged.
        view.showDefault();
    }

    @Override
    public void showData(VideoCallMatchThemeEntity theme) {
        this.theme = theme;
    }

    @Override
    public void bindView() {
        // showData must be called before bindView, or theme is null here.
        view.showTitle(theme.getCover());
        view.setSelected(theme.isSelected());
        view.showTag(theme.getName());
        view.showUserId(theme.getOnlineUser());
    }

    @Override
    public void setPosition(int index) {
        this.index = index;
    }

    @Override
    public void refresh() {
        // Sends the stored entity as it is; the listener's side decides whether the toggle is
        // allowed.
        listener.onThemeChanged(index, theme);
    }
}
