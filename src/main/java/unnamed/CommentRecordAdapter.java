/*
 * Shows a list of CommentRecordMessage items in a RecyclerView, with one item layout and one
 * holder type for every row. onCreateViewHolder builds each row through createItemViewHolder and
 * inflateViewHolder. onBindViewHolder casts the holder back and hands it the message at that
 * position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirara.msg.message.entity.CommentRecordMessage;
import com.renvozo.uue.R;

import java.util.List;

public class CommentRecordAdapter extends RecyclerListAdapter<CommentRecordMessage, RecyclerView.ViewHolder> {

    public CommentRecordAdapter(List<CommentRecordMessage> items) {
        super(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a CommentRecordViewHolder;
        // viewType is ignored.
        bindItem((CommentRecordViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CommentRecordViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflateViewHolder(inflater, parent);
    }

    private CommentRecordViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView adds the row itself while the parent still
        // supplies its layout params.
        View view = inflater.inflate(R.layout.item_meet_record, parent, false);
        return new CommentRecordViewHolder(view, parent.getContext());
    }

    public void bindItem(CommentRecordViewHolder holder, int position) {
        // The base list adapter binds first, then the holder is filled from getItem(position).
        super.onBindViewHolder(holder, position);
        holder.bind(getItem(position));
    }
}
