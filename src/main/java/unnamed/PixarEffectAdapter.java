/*
 * Adapts a list of Expression effects to a RecyclerView with one extra leading row. Adapter
 * position 0 is a clear item with no data, and position i shows effects.get(i - 1). Binding picks
 * a downloaded, downloading (ring progress) or not-downloaded (badge) look from each effect's
 * state and loads its cover image. In selection mode every row except the selected one is hidden.
 * updateItem swaps in a changed effect by ID and refreshes only that row, offset by one for the
 * clear item.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.uue.R;
import com.renvozo.uue.baseui.roundedImage.RoundedImageView;
import com.renvozo.uue.baseui.widget.RingProgressBar;

import java.util.List;

/**
 * 画幅及表情指令列表adapter
 */

public class PixarEffectAdapter extends RecyclerView.Adapter {

    private List<Expression> effects;
    private OnEffectClickListener listener;
    /**
     * When true, only the row at selectedIndex stays visible. The other rows become INVISIBLE but
     * keep their space.
     */
    private boolean showSelection = false;
    /**
     * An adapter position that counts the clear item as 0; -1 selects nothing.
     */
    private int selectedIndex = -1;

    public interface OnEffectClickListener {
        void onEffectClick(Expression effect, int position);
    }


    public PixarEffectAdapter(List<Expression> effects) {
        this.effects = effects;
    }

    public void setOnEffectClickListener(OnEffectClickListener listener) {
        this.listener = listener;
    }

    public void setSelection(boolean showSelection, int selectedIndex) {
        this.showSelection = showSelection;
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * The second argument is the view type. It is always 0 here because getItemViewType is not
     * overridden.
     */
    public EffectViewHolder createItemViewHolder(ViewGroup parent, int position) {
        Context context = parent.getContext();
        EffectViewHolder viewHolder = new EffectViewHolder(LayoutInflater.from(context).inflate(R.layout
                .pixar_effect_list_item, parent, false));
        return viewHolder;
    }

    public void bindItemViewHolder(final EffectViewHolder holder, int i) {
        if (showSelection) {
            // Example: with selectedIndex 2, only the row for effects.get(1) stays visible.
            holder.itemView.setVisibility(i == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
        }
        // 第0项为清除项，无对应数据
        final Expression effect = i == 0 ? null : effects.get(i - 1);
        // Row 0 clears its cover and hides both progress and badge, so a recycled effect row shows
        // nothing stale.
        if (i == 0) {
            holder.coverBgView.setImageResource(R.drawable.pixar_clear);
            holder.coverView.setImageDrawable(null);
            holder.progressBar.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.GONE);
        } else {
            // Resetting the background and image undoes row 0's clear drawable when a holder is
            // recycled.
            holder.coverBgView.setBackground(null);
            holder.coverBgView.setImageResource(R.color.pixar_item_cover_bg_color);
            if (effect.isDownloaded()) {
                holder.progressBar.setVisibility(View.GONE);
                holder.badgeView.setVisibility(View.GONE);
            } else if (effect.isDownloading()) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.badgeView.setVisibility(View.GONE);
                holder.progressBar.setProgress(effect.getProgress());
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.badgeView.setVisibility(View.VISIBLE);
            }
            ImageLoader.withManager(holder.itemView.getContext())
                    .load(effect.getCoverUrl())
                    .into(holder.coverView);
        }

        // The listener reads the holder's current position at click time, because the bound i
        // becomes stale after inserts or moves, and it ignores NO_POSITION. The effect passed is
        // the one captured at bind time, which is null for the clear row.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (PixarEffectAdapter.this.listener != null) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        PixarEffectAdapter.this.listener.onEffectClick(effect, pos);
                    }
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((EffectViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // One more than the data size because of the clear row, so an empty list still shows that
        // row.
        return effects.size() + 1;
    }

    /**
     * Changes the contents of the list given to the constructor instead of replacing the
     * reference.
     */
    public void setData(List<Expression> data) {
        effects.clear();
        notifyDataSetChanged();
        effects.addAll(data);
        notifyDataSetChanged();
    }

    public void updateItem(Expression expression) {
        if (effects.size() <= 0) {
            return;
        }
        int pos = -1;
        for (int i = 0; i < effects.size(); i++) {
            Long id = effects.get(i).getId();
            Long id2 = expression.getId();
            // IDs are compared by value, and a null ID on either side never matches.
            if (id != null && id2 != null && id.longValue() == id2.longValue()) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            effects.set(pos, expression);
            // pos is a data index, and adding 1 converts it to an adapter position. Example: a
            // match at index 0 refreshes row 1.
            notifyItemChanged(pos + 1);
        }
    }

    public Expression getItem(int position) {
        // Takes a data index, not an adapter position, and returns null past the end of the list.
        return position < effects.size() ? effects.get(position) : null;
    }

    public void refresh() {
        // Keeps selectedIndex but turns selection mode off, so all rows show again.
        setSelection(false, selectedIndex);
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView coverBgView;
        ImageView coverView;
        ImageView badgeView;
        RingProgressBar progressBar;

        /**
         * Converted from dp once in the static block and shared by all holders.
         */
        private static final int progressBarSize;
        private static final int progressBarStrokeWidth;

        static {
            progressBarSize = DisplayUtils.dpToPx(9.0f);
            progressBarStrokeWidth = DisplayUtils.dpToPx(2.5f);
        }

        public EffectViewHolder(View itemView) {
            super(itemView);

            coverBgView = (RoundedImageView) itemView.findViewById(R.id.pixar_effect_list_item_cover_bg_iv);
            coverView = (ImageView) itemView.findViewById(R.id.pixar_effect_list_item_cover_iv);
            this.badgeView = (ImageView) itemView.findViewById(R.id.uavatar_modeling_bottom_right_badge_iv);
            this.progressBar = (RingProgressBar) itemView.findViewById(R.id.uavatar_modeling_download_percent_pb);

            Context context = itemView.getContext();
            this.progressBar.setupColor(ContextCompat.getColor(context, R.color.common_progress_unfilled_color),
                    ContextCompat.getColor(context, R.color.common_progress_filled_color));

            progressBar.setupProgressBarSize(progressBarSize, progressBarStrokeWidth);
        }
    }
}
