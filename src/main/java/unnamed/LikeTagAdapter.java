/*
 * Turns a list of LikeTag items into pill-shaped TextViews for a FlowLayout. Each pill has a text
 * colour and a 1 dp border of the same colour, chosen by position through LikeTagParser.getColor.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.baseui.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class LikeTagAdapter extends TagAdapter3<LikeTag> {

    public LikeTagAdapter(List<LikeTag> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, LikeTag tag) {
        TextView tagView = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_profile_like_tag_list_item, parent, false);
        LikeTag likeTag = getItem(position);
        int count = likeTag.getCount();
        // When the count is positive, the formatted string combines the name with the count. When
        // the count is zero or negative, only the name is shown.
        if (count > 0) {
            tagView.setText(parent.getContext().getString(R.string.one_like_tag_info_assemble_format,
                    likeTag.getName(), count));
        } else {
            tagView.setText(likeTag.getName());
        }
        int tagColor = LikeTagParser.getColor(position);
        tagView.setTextColor(tagColor);
        tagView.setBackgroundDrawable(createTagBackground(tagColor));
        return tagView;
    }

    public void setTags(List<LikeTag> tags) {
        if (tags != null) {
            // Copying first keeps the new contents even when the caller passes the adapter's own
            // tagDatas list, which clear would otherwise empty. A null list leaves the current
            // tags untouched.
            List<LikeTag> copy = new ArrayList<LikeTag>(tags);
            tagDatas.clear();
            tagDatas.addAll(copy);
            notifyDataChanged();
        }
    }

    private GradientDrawable createTagBackground(int borderColor) {
        GradientDrawable background = new GradientDrawable();
        background.setStroke(DisplayUtils.dp2px(1.0F), borderColor);
        background.setCornerRadius(DisplayUtils.dp2px(18.0F));
        return background;
    }
}
