/*
 * Backs AdapterView lists with a private copy of the caller's items. The constructor and
 * replaceItems copy the caller's list rather than keep it, so outside edits show only after
 * replaceItems, which also notifies. Item ids equal positions and shift when items move.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> items;
	protected LayoutInflater inflater;

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = new ArrayList<>(items);
		this.inflater = LayoutInflater.from(context);
	}

	public void replaceItems(List<T> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}
}
