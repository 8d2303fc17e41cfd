/*
 * Shows one theme in a RecyclerView row. It sizes its root to almost screen width at a fixed
 * aspect ratio, loads a cover image, and shows the name, an online count and a selection icon. A
 * ThemeItemContract presenter, attached through setPresenter or attachPresenter, calls the view
 * methods, and a debounced click on the icon calls back into the presenter's refresh.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.uue.R;

public class ThemeItemViewHolder extends RecyclerView.ViewHolder implements ThemeItemContract.ThemeItemView {

    private Context context;
    private ImageView coverImage, selectedImage;
    private TextView nameText, onlineCountText;
    private RelativeLayout rootLayout;
    private int itemHeight;
    private int itemWidth;
    private ColorDrawable placeholderDrawable;
    private ThemeItemContract.ThemeItemPresenter presenter;

    public ThemeItemViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;
        // Width is screen width minus 20dp and height is width/3.55 truncated, e.g. 1020 px wide
        // gives 287 px tall; both must be set before initViews applies them.
        itemWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(20.0F);
        itemHeight = (int) (itemWidth / 3.55);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.theme_item_root_rl);
        rootLayout.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        coverImage = (ImageView) itemView.findViewById(R.id.theme_cover_iv);
        selectedImage = (ImageView) itemView.findViewById(R.id.theme_item_selected);
        nameText = (TextView) itemView.findViewById(R.id.theme_name_tv);
        onlineCountText = (TextView) itemView.findViewById(R.id.theme_online_count_tv);
        placeholderDrawable = new ColorDrawable(context.getResources().getColor(R.color.primary_blue_light));

    }

    private void bindClickListeners() {
        // The listener uses presenter directly, so a presenter must be attached before the first
        // click.
        selectedImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                presenter.refresh();
            }
        });
    }

    public void attachPresenter(ThemeItemContract.ThemeItemPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setSelected(boolean selected) {
        selectedImage.setSelected(selected);
        // Updates both the selected state and the drawable, so the icon matches either way.
        selectedImage.setImageResource(selected ? R.drawable.theme_item_selected_ic : R.drawable
                .theme_item_unselected_ic);
    }

    @Override
    public void showTitle(String text) {
        // The text is used as the image address after WebpUrlUtils converts it; one color drawable
        // serves as placeholder, error and fallback.
        ImageLoader.withView(coverImage)
                .load(WebpUrlUtils.getWebpUrl(text))
                .centerCrop()
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .fallback(placeholderDrawable)
                .into(coverImage);
    }

    @Override
    public void showDefault() {
    }

    @Override
    public void showTag(String tag) {

        nameText.setText(tag);

    }

    @Override
    public void showUserId(long userId) {
        // 显示当前话题的在线人数
        onlineCountText.setText(context.getString(R.string.theme_item_online_user_count, Long.valueOf(userId)));
    }

    @Override
    public void setPresenter(ThemeItemContract.ThemeItemPresenter presenter) {
        // Delegates so that both entry points set the same field.
        attachPresenter(presenter);
    }

    public ThemeItemContract.ThemeItemPresenter getPresenter() {
        return presenter;
    }
}
