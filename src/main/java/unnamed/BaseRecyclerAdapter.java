package unnamed;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items; subclasses create and bind the holders.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List items;

    public BaseRecyclerAdapter(List items) {
        this.items = items != null ? items : new ArrayList();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Shows these items instead of the current ones. */
    public void replaceItems(List newItems) {
        items = newItems != null ? newItems : new ArrayList();
        notifyDataSetChanged();
    }
}
