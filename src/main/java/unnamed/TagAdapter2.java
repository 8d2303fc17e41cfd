package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the views of a CloudTagLayout; getCountAt gives each view's priority.
 */
public abstract class TagAdapter2 {

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    private OnDataChangedListener listener;

    public abstract int getCount();

    public abstract View getView(int position, ViewGroup parent);

    public abstract int getCountAt(int index);

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public void notifyDataChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }
}
