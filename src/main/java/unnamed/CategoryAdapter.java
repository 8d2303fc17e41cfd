/*
 * Shows category titles in a RecyclerView, highlights one selected row and puts a red dot on
 * unread categories. The selection is held in selectedPosition, which both a click and
 * setSelectedPosition change before rebinding every row. onBindViewHolder reads it to choose the
 * text colour and to mark categories read. A click on a new row is reported to the listener first,
 * and only then becomes the selection.
 */
package unnamed;

import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * This is the same list object the constructor received, and setCategories empties and refills
     * it in place.
     */
    private List<TextureCategoryEntity> categories;
    /**
     * Not range-checked, so a value outside the list simply highlights no row.
     */
    private int selectedPosition = 0;
    private OnCategorySelectListener listener;

    public CategoryAdapter(@NonNull List<TextureCategoryEntity> categories) {
        this.categories = categories;
    }

    public void setOnCategorySelectListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    public void setCategories(@NonNull List<TextureCategoryEntity> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_dress_up, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        TextureCategoryEntity category = categories.get(position);
        if (category != null) {
            holder.nameView.setText(category.getTitle());
            // 2000: 未读，1000: 已读
            if (position != selectedPosition && category.getStyle() == 2000) {
                holder.redDot.setVisibility(View.VISIBLE);
            } else {
                // Binding marks the category read. For example, row 3 with style 2000 shows a dot
                // while row 0 is selected. Once row 3 is selected and rebound, its style becomes
                // 1000, so the dot stays hidden after the selection moves on.
                category.setStyle(1000);
                holder.redDot.setVisibility(View.INVISIBLE);
            }
        }

        Resources resource = holder.itemView.getResources();
        if (position == selectedPosition) {
            holder.nameView.setTextColor(resource.getColor(R.color.dress_up_category_selected_color));
        } else {
            holder.nameView.setTextColor(resource.getColor(R.color.black));
        }

        holder.itemView.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // Reads the holder's current position, because the bound position can be stale
                // after the list changes. NO_POSITION means the holder is no longer tied to a row.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                if (selectedPosition == adapterPosition) {
                    return;
                } else {
                    if (listener != null) {
                        // The listener runs before selectedPosition changes, so
                        // getSelectedCategoryId still returns the previous category during the
                        // callback.
                        listener.onCategorySelected(adapterPosition, categories.get(adapterPosition));
                    }
                }
                selectedPosition = adapterPosition;
                // Both the old and new rows change colour, so every row is rebound.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public String getSelectedCategoryId() {
        // Returns null after setSelectedPosition(-1) or when the list is empty.
        if (selectedPosition > -1 && selectedPosition < categories.size()) {
            TextureCategoryEntity category = categories.get(selectedPosition);
            return category.getCategoryKey();
        }
        return null;
    }

    public interface OnCategorySelectListener {

        void onCategorySelected(int adapterPosition, TextureCategoryEntity category);
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        View redDot;

        CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.dress_up_category_tv);
            redDot = itemView.findViewById(R.id.dress_up_category_red_dot);
        }
    }
}
