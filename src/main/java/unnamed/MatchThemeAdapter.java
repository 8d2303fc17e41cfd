/*
 * RecyclerView adapter for match themes in which each row is driven by a ThemeItemPresenter that
 * can relay changes to a ThemeChangeListener. Holders are inflated from the theme item layout. On
 * each bind, the row's presenter is cleared with showEmpty, given its current position and theme,
 * then bound to the view. updateTheme replaces one entry in the inherited items list and redraws
 * only that row.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.uue.R;
import com.renvozo.uue.app.randomcall.data.entity.VideoCallMatchThemeEntity;

import java.util.List;

public class MatchThemeAdapter extends BaseRecyclerAdapter {

    private final ThemeChangeListener listener;

    public MatchThemeAdapter(List<VideoCallMatchThemeEntity> entities, ThemeChangeListener listener) {
        super(entities);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThemeItemViewHolder) holder, position);
    }

    public ThemeItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.match_theme_item, parent, false);
        return new ThemeItemViewHolder(view.getContext(), view);
    }

    public void bindHolder(ThemeItemViewHolder holder, int position) {
        VideoCallMatchThemeEntity themeEntity = (VideoCallMatchThemeEntity) getItem(position);
        ThemeItemContract.ThemeItemPresenter presenter = holder.getPresenter();
        // A holder with no presenter yet gets a new one built from the position, holder and
        // listener. Otherwise the existing presenter is reused, so setPosition below keeps its
        // position current.
        if (presenter == null) {
            presenter = new ThemeItemPresenter(position, holder, listener);
        }
        presenter.showEmpty();
        presenter.setPosition(position);
        presenter.showData(themeEntity);
        presenter.bindView();

    }

    public void updateTheme(int position, VideoCallMatchThemeEntity entity) {
        // Removing and then adding at the same index swaps the entry in place; position must
        // already exist in items.
        items.remove(position);
        items.add(position, entity);
        notifyItemChanged(position);
    }


    public interface ThemeChangeListener {
        void onThemeChanged(int position, VideoCallMatchThemeEntity entity);
    }

}
