package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the tag views of a TagCloudView: one view per item, its weight (how popular it is,
 * which picks its colour between the view's light and dark colours) and how a colour is applied
 * to it.
 */
public abstract class TagAdapter {

    /**
     * Told when the adapter's data changed, so the tags are laid out again.
     */
    public interface OnDataChangedListener {
        void relayout();
    }

    private OnDataChangedListener listener;

    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract int getWeight(int position);

    /**
     * Gives the view its colour for its place on the sphere (an ARGB int).
     */
    public abstract void applyColor(View view, int color);

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.relayout();
        }
    }
}
