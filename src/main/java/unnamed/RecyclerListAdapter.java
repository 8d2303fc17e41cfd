/*
 * Base RecyclerView adapter over a caller-owned list, with click and long-click callbacks attached
 * in onBindViewHolder. Every mutation here edits the list and then sends the matching
 * notification, so the RecyclerView's view of the data matches the list. Click handlers resolve
 * the row through positionOf when the click happens, which maps holder positions back to this
 * adapter's list when a WrappedSectionAdapter wraps it.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class RecyclerListAdapter<T, VH extends RecyclerView
		.ViewHolder> extends RecyclerView.Adapter<VH> {
	protected List<T> items;
	protected OnItemClickListener<T> itemClickListener;
	protected OnItemLongClickListener<T> itemLongClickListener;

	public RecyclerListAdapter(List<T> items) {
		// Keeps the caller's list itself, not a copy, so changes the caller makes to it alter this
		// adapter without any notification.
		this.items = items;
	}

	public void replaceItems(List<T> items) {
		// A null list leaves everything unchanged. Otherwise the removal is announced before the
		// insert: for example, 3 old items and 5 new ones give removed(0,3) and then
		// inserted(0,5).
		if(items!=null) {
			int size = this.items.size();
			this.items.clear();
			notifyItemRangeRemoved(0, size);
			this.items.addAll(items);
			notifyItemRangeInserted(0, this.items.size());
		}
	}

	public void clear(){
		int size = this.items.size();
		this.items.clear();
		notifyItemRangeRemoved(0, size);
	}

	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void removeItem(int position) {
		// Out-of-range positions, including negatives, are ignored with no notification.
		if(position >= 0 && position < items.size()) {
			items.remove(position);
			notifyItemRemoved(position);
		}
	}

	@Override
	public void onBindViewHolder(final VH holder, int position) {
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Resolved at click time rather than from the bound position, because the row may
				// have moved since binding.
				final int adapterPosition = positionOf(holder);
				if(adapterPosition!=RecyclerView.NO_POSITION) {
					final T item = getItem(adapterPosition);
					if (itemLongClickListener != null) {
						itemLongClickListener.onItemLongClick(holder.itemView, adapterPosition, item);
					}
					// Consumes the long click whenever the row resolves, even when no listener is
					// set.
					return true;
				}
				return false;
			}
		});
		holder.itemView.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				if(itemClickListener != null){
					final int adapterPosition = positionOf(holder);
					if(adapterPosition != RecyclerView.NO_POSITION){
						itemClickListener.onItemClick(v,adapterPosition,getItem(adapterPosition));
					}
				}
			}
		});
	}

	/** The holder's row in this adapter: a WrappedSectionAdapter around it puts its headers first. */
	private static int positionOf(RecyclerView.ViewHolder holder) {
		int position = holder.getAdapterPosition();
		RecyclerView.Adapter<?> owner = holder.itemView.getParent() instanceof RecyclerView
				? ((RecyclerView) holder.itemView.getParent()).getAdapter() : null;
		// With 2 headers, an adapter position of 5 maps to item 3. A view not attached to a
		// RecyclerView, or NO_POSITION, passes through unchanged.
		return position != RecyclerView.NO_POSITION && owner instanceof WrappedSectionAdapter
				? position - ((WrappedSectionAdapter) owner).getHeaderCount() : position;
	}

	public void setOnItemClickListener(OnItemClickListener<T> l) {
		itemClickListener = l;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener<T> l) {
		itemLongClickListener = l;
	}

	public interface OnItemClickListener<T> {
		void onItemClick(View view, int position, T item);
	}

	public interface OnItemLongClickListener<T>{
		void onItemLongClick(View view,int position,T item);
	}
}
