/*
 * Shows one labeled SeekBar row per BackgroundFeature and writes the value the user settles on
 * back into that feature. The value is committed only when a drag ends; the row is then rebound
 * and OnSeekValueChangeListener receives the updated feature. applyValues works in the other
 * direction, copying each feature's stored value into its progress and into a float array supplied
 * by the caller.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.uue.R;

import java.util.List;

public class SeekBarAdapter extends RecyclerView.Adapter<SeekBarAdapter.SeekBarViewHolder> {

    /**
     * The same list object the caller passed in; replaceItems refills it in place.
     */
    private List<BackgroundFeature> items;
    private OnSeekValueChangeListener listener;

    public SeekBarAdapter(@NonNull final List<BackgroundFeature> items) {
        this.items = items;
    }

    public void setListener(final OnSeekValueChangeListener listener) {
        this.listener = listener;
    }

    public void replaceItems(final List<BackgroundFeature> list) {
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SeekBarViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new SeekBarViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_seek_bar_adjust, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final SeekBarViewHolder holder, final int position) {
        final BackgroundFeature entity = items.get(position);
        holder.titleView.setText(entity.getName());
        // Progress is set before the new listener is attached, so this programmatic change never
        // reaches that listener.
        holder.seekBar.setProgress(entity.getProgress());
        holder.valueView.setText(String.valueOf(entity.getProgress()));

        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Records whether the latest progress change came from touch; it starts false on each
            // bind.
            boolean fromUser;

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                this.fromUser = fromUser;
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                // no-op
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Nothing is committed unless the last change came from the user, for example when
                // a touch ends without moving the value.
                if (!fromUser) {
                    return;
                }

                final int itemPos = holder.getAdapterPosition();
                if (itemPos == RecyclerView.NO_POSITION) {
                    return;
                }

                final BackgroundFeature entity = items.get(itemPos);
                entity.setProgress(seekBar.getProgress());
                // Rebinding refreshes the number text shown beside the bar.
                notifyItemChanged(itemPos);

                if (listener != null) {
                    listener.onValueChanged(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fills values in place: getSelected() divided by 100 goes into slot getHeight(). For example,
     * getSelected 75 with getHeight 2 sets values[2] to 0.75. A slot below 0 or past the end of
     * the array is skipped, but the bar progress is still set. Null items are skipped entirely.
     */
    public void applyValues(@NonNull final float[] values) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            final BackgroundFeature entity = items.get(i);
            if (entity == null) {
                continue;
            }

            int current = entity.getSelected();
            int pos = entity.getHeight();
            if (pos > -1 && pos < values.length) {
                values[pos] = current / 100.0f;
            }
            entity.setProgress(current);
        }
        notifyDataSetChanged();
    }

    static class SeekBarViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        SeekBar seekBar;
        TextView valueView;

        SeekBarViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_seek_desc_tv);
            seekBar = (SeekBar) itemView.findViewById(R.id.item_seek_seek_bar);
            valueView = (TextView) itemView.findViewById(R.id.item_seek_value_tv);
        }
    }

    public interface OnSeekValueChangeListener {

        /**
         * Method called when value is changed
         *
         * @param entity the entity with new value at progress field
         */
        void onValueChanged(BackgroundFeature entity);
    }
}
