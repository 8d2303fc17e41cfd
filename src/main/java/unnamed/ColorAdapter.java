/*
 * Lists colour swatches loaded from icon URLs and turns the chosen swatch's colour string into a
 * float array for the listener. selectedPosition starts at 0. It is moved either by
 * setSelectedPosition, which rebinds every row, or by a click, which updates it before reporting
 * the new colour. getSelectedColorValues reads the same index, so it reflects the latest click or
 * setter call.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.uue.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    /**
     * The constructor's list is kept, and setColors empties and refills that same object.
     */
    private List<ColorEntity> colors;
    private int selectedPosition = 0;
    private OnColorSelectListener listener;

    public ColorAdapter(@NonNull List<ColorEntity> colors) {
        this.colors = colors;
    }

    public void setColors(@NonNull List<ColorEntity> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Out-of-range values are ignored. With three colours, 3 or -1 leaves the current
        // selection unchanged.
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hair_color, parent, false);
        return new ColorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        ColorEntity color = colors.get(position);
        String iconUrl = color.getIconUrl();
        ImageLoader.withManager(holder.itemView.getContext())
                .load(iconUrl)
                .placeholder(R.drawable.item_default_icon)
                .into(holder.iconView);
        holder.itemView.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // The holder's current position is used because the bound position can be stale.
                // NO_POSITION means the row is gone.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                if (selectedPosition == adapterPosition) {
                    return;
                } else {
                    // The selection moves before the listener call, so getSelectedColorValues
                    // inside the callback already returns the new colour. The selection moves even
                    // when no listener is set.
                    selectedPosition = adapterPosition;
                    if (listener != null) {
                        ColorEntity colorEntity = colors.get(selectedPosition);
                        // A null entry leaves the selection moved but sends no callback.
                        if (colorEntity != null) {
                            float[] colorValues = FloatArrayUtils.splitFloats(colorEntity.getColor());
                            listener.onColorSelected(adapterPosition, colorValues);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public float[] getSelectedColorValues() {
        ColorEntity colorEntity = colors.get(selectedPosition);
        float[] colorValues = null;
        // Null when the selected entry is null. Otherwise the values are parsed from the entry's
        // colour string, the same way the click handler does it.
        if (colorEntity != null) {
            colorValues = FloatArrayUtils.splitFloats(colorEntity.getColor());
        }
        return colorValues;
    }

    public interface OnColorSelectListener {

        void onColorSelected(int position, float[] color);
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;

        ColorViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_hair_color_iv);
        }
    }
}
