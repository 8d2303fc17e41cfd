/*
 * Feeds a RecyclerView of texture thumbnails in which row 0 is a fixed restore icon and row n
 * shows entities[n-1]. A tap on a new row updates selectedPosition, rebinds the old and new rows
 * and reports to OnTextureSelectListener; a tap on the selected row reports a reselect instead.
 * Download progress arrives by id through setDownloadProgress and setDownloadFinished, which write
 * into the shared entities and rebind. onBindViewHolder then turns each entity's flags into either
 * the download icon or the ring progress bar.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.baseui.widget.RingProgressBar;

import java.util.List;

public class DressUpListAdapter extends RecyclerView.Adapter<DressUpListAdapter.TextureViewHolder> {

    /**
     * Held by reference, not copied: replaceEntities clears and refills this same list, so the
     * caller's list changes with it.
     */
    private List<AdapterTextureEntity> entities;
    /**
     * Row that was selected before the last tap on a different row; restorePreviousSelection goes
     * back to it.
     */
    private int previousPosition;
    /**
     * Adapter row, not list index: 0 is the restore row, so a value of 3 selects entities.get(2).
     */
    private int selectedPosition = 0;
    private OnTextureSelectListener selectListener;

    /**
     * Shared Glide options for every thumbnail: center-crop, 7dp rounded corners, and the default
     * icon while loading and on failure.
     */
    private RequestOptions options = new RequestOptions()
            .transforms(new CenterCrop(), new RoundedCorners(DisplayUtils.dp(7)))
            .placeholder(R.drawable.item_default_icon)
            .error(R.drawable.item_default_icon);

    public DressUpListAdapter(@NonNull final List<AdapterTextureEntity> entities) {
        this.entities = entities;
    }

    public void setSelectListener(final OnTextureSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Rebinds every row; selectedPosition is left as is and must be reset separately if it no
     * longer fits the new list.
     */
    public void replaceEntities(@NonNull final List<AdapterTextureEntity> list) {
        this.entities.clear();
        this.entities.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public TextureViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_dress_up, parent, false);
        return new TextureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TextureViewHolder holder, final int position) {
        // Resetting the background to 0 is needed because recycled holders may still carry the
        // highlight from another row.
        if (selectedPosition == position) {
            holder.rootLayout.setBackgroundResource(R.drawable.dress_up_list_item_bg);
        } else {
            holder.rootLayout.setBackgroundResource(0);
        }

        // Row 0 is the restore item and has no entity, so both download indicators are hidden.
        if (position < 1) {
            ImageLoader
                    .withManager(holder.itemView.getContext())
                    .load(R.drawable.dress_up_item_recover)
                    .apply(options)
                    .into(holder.iconView);
            holder.downloadView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            // Shift by one for the restore row; a null entry sets nothing, so the holder keeps
            // what it showed last.
            final AdapterTextureEntity entity = entities.get(position - 1);
            if (entity != null) {
                ImageLoader
                        .withManager(holder.itemView.getContext())
                        .load(entity.getChecksum())
                        .apply(options)
                        .into(holder.iconView);

                // isSelected() is the in-progress flag set by setDownloadProgress, and getType()
                // then holds the progress value for the ring.
                if (entity.isSelected()) {
                    holder.downloadView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(entity.getType());
                } else if (entity.isVip()) {
                    holder.downloadView.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                } else {
                    holder.downloadView.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
        }

        // The listener is replaced on every bind and reads the live adapter position at click
        // time, so it stays correct after rows move.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(final View v) {
                // Second guard on top of the debounced listener: calls within 300 ms of the
                // previous one are dropped.
                if (ClickUtils.isRapidCall(300)) {
                    return;
                }

                final int itemPosition = holder.getAdapterPosition();
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                // Same row tapped again: the selection is unchanged and only onTextureReselected
                // fires, with a null entity for the restore row.
                if (itemPosition == selectedPosition) {
                    if (selectListener != null) {
                        selectListener.onTextureReselected(
                                itemPosition,
                                itemPosition == 0 ? null : entities.get(itemPosition - 1));
                    }
                } else {
                    // The old row is kept in a local before selectedPosition changes so both rows
                    // can be rebound: the old one loses its highlight, the new one gains it.
                    previousPosition = selectedPosition;
                    final int previousSelectedPosition = selectedPosition;
                    selectedPosition = itemPosition;
                    notifyItemChanged(previousSelectedPosition);
                    notifyItemChanged(selectedPosition);
                    if (selectListener != null) {
                        selectListener.onTextureSelected(
                                itemPosition,
                                itemPosition == 0 ? null : entities.get(itemPosition - 1));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int size = entities.size();
        // One extra row for the restore item, but only when there is data: 0 entities give 0 rows,
        // 4 entities give 5.
        return size == 0 ? 0 : size + 1;
    }

    /**
     * No range check is made; the whole list is rebound so every highlight is redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public AdapterTextureEntity getSelectedEntity() {
        // Row 0 and rows outside 1..getItemCount()-1 have no entity and give null; row 2 gives
        // entities.get(1).
        if (selectedPosition == 0 || selectedPosition <= 0 || selectedPosition >= getItemCount()) {
            return null;
        }
        return entities.get(selectedPosition - 1);
    }

    /**
     * Linear scan comparing the id with getTimestamp(). The first match wins, and null means no
     * entity has that id.
     */
    private AdapterTextureEntity findEntityById(long id) {
        AdapterTextureEntity entity = null;
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            if (id == entities.get(i).getTimestamp()) {
                entity = entities.get(i);
                break;
            }
        }
        return entity;
    }

    /**
     * Marks the entity as in progress and stores progress in its type field, which
     * onBindViewHolder shows on the ring. Unknown ids are ignored.
     */
    public void setDownloadProgress(long id, int progress) {
        AdapterTextureEntity entity = findEntityById(id);
        if (entity != null) {
            entity.setSelected(true);
            entity.setType(progress);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the in-progress flag so the row falls back to the icon rules, and records sortOrder.
     * Unknown ids are ignored.
     */
    public void setDownloadFinished(long id, int sortOrder) {
        AdapterTextureEntity entity = findEntityById(id);
        if (entity != null) {
            entity.setSortOrder(Integer.valueOf(sortOrder));
            entity.setSelected(false);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the selection back to previousPosition and rebinds the row being left and the restored
     * row.
     */
    public void restorePreviousSelection() {
        final int deletePos = selectedPosition;
        selectedPosition = previousPosition;
        notifyItemChanged(deletePos);
        notifyItemChanged(selectedPosition);
    }

    static class TextureViewHolder extends RecyclerView.ViewHolder {

        FrameLayout rootLayout;
        ImageView iconView;
        ImageView downloadView;
        RingProgressBar progressBar;

        TextureViewHolder(final View itemView) {
            super(itemView);
            this.rootLayout = (FrameLayout) itemView.findViewById(R.id.dress_up_list_root_fl);
            this.iconView = (ImageView) itemView.findViewById(R.id.dress_up_list_iv);
            this.downloadView = (ImageView) itemView.findViewById(R.id.dress_up_list_download_iv);
            this.progressBar = (RingProgressBar) itemView.findViewById(R.id.dress_up_list_pb);
            // Colors and size are set once per holder, so binding only has to toggle visibility
            // and set progress.
            this.progressBar.setupColor(
                    ContextCompat.getColor(itemView.getContext(), R.color.common_progress_unfilled_color),
                    ContextCompat.getColor(itemView.getContext(), R.color.common_progress_filled_color)
            );
            this.progressBar.setupProgressBarSize(DisplayUtils.dp(9), DisplayUtils.dp(2.5f));
        }
    }

    /**
     * Row positions passed here count the restore row as 0, and the entity is null for that row.
     */
    public interface OnTextureSelectListener {

        /**
         * Fired when a new item is selected
         *
         * @param position the position of select item
         */
        void onTextureSelected(int position, AdapterTextureEntity entity);

        /**
         * Fired when click on the selected item
         *
         * @param position the position of select item
         */
        void onTextureReselected(int position, AdapterTextureEntity entity);
    }
}
