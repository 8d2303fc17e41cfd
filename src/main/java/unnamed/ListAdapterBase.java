/*
 * Backs a BaseAdapter with a list kept by reference, so a caller who changes that list and calls
 * notifyDataSetChanged sees the change. A null list counts as empty, though getItem still needs a
 * non-null list, and each item's id is its position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ListAdapterBase<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;

    private List<T> items;

    public ListAdapterBase(Context context, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
