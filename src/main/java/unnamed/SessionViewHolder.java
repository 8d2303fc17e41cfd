/*
 * Base holder for session rows. The constructor calls the subclass's initViews and then
 * initListeners, before subclass field initializers run. bind ignores null; otherwise it stores
 * the item and calls renderItem.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SessionViewHolder<T extends PeerProfile> extends RecyclerView.ViewHolder {

    T item;

    public Context context;

    public SessionViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        initViews();
        initListeners();
    }

    public void bind(T data) {
        if (data != null) {
            this.item = data;
            renderItem(data);
        }
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    abstract void renderItem(T data);
}
