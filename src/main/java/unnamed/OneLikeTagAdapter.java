/*
 * Renders like tags as TextViews for a tag layout. Tags with a positive count become colored
 * rounded pills labelled with the count, and the others are plain grey text. Colors rotate by
 * position through three text and background pairs.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.uue.R;

import java.util.ArrayList;
import java.util.List;

public class OneLikeTagAdapter extends TagAdapter2 {

    private static final int[] TEXT_COLORS = {
            Color.parseColor("#917CFF"),
            Color.parseColor("#72CAF7"),
            Color.parseColor("#F885B9"),
    };

    private static final int[] BACKGROUND_COLORS = {
            Color.parseColor("#E6E1FE"),
            Color.parseColor("#DBF2FD"),
            Color.parseColor("#FFE9F3"),
    };

    private List<LikeTag> tags;

    /**
     * Keeps the caller's list rather than a copy, so setTags changes that list too; the list must
     * be mutable.
     */
    public OneLikeTagAdapter(@NonNull List<LikeTag> tags) {
        this.tags = tags;
    }

    /**
     * The copy is taken before clearing because tagLists may be the same list held here, and
     * clearing first would empty it. A null list is ignored.
     */
    public void setTags(List<LikeTag> tagLists) {
        if (tagLists != null) {
            List<LikeTag> copy = new ArrayList<LikeTag>(tagLists);
            this.tags.clear();
            this.tags.addAll(copy);
            notifyDataChanged();
        }
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    /**
     * Inflates a new view on every call. For example, position 4 with name "Fun" and count 3 shows
     * "Fun +3" in the second text and background color; a count of 0 shows just the name in grey,
     * with no padding or background.
     */
    @Override
    public View getView(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        TextView textView = (TextView) inflater.inflate(R.layout.one_like_tag_list_item, parent, false);

        LikeTag like = getTag(position);
        int count = like.getCount();
        if (count > 0) {
            String text = like.getName() + " +" + count;
            textView.setText(text);
            textView.setTextColor(getTextColor(position));
            textView.setBackgroundDrawable(createBackground(getBackgroundColor(position)));
        } else {
            textView.setPadding(0, 0, 0, 0);
            textView.setText(like.getName());
            textView.setBackgroundDrawable(null);
            textView.setTextColor(Color.parseColor("#B5B5B5"));
        }

        return textView;
    }

    public LikeTag getTag(int position) {
        return tags.get(position);
    }

    @Override
    public int getCountAt(int index) {
        return tags.get(index).getCount();
    }

    private GradientDrawable createBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // 21dp corner radius, converted to pixels.
        drawable.setCornerRadius(DisplayUtils.dpToPx(21.0F));
        return drawable;
    }

    private int getTextColor(int index) {
        return TEXT_COLORS[index % TEXT_COLORS.length];
    }

    private int getBackgroundColor(int index) {
        return BACKGROUND_COLORS[index % BACKGROUND_COLORS.length];
    }

}
