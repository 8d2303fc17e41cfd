/*
 * Lists searched users with an avatar, a nickname and an add button whose text and state follow
 * each user's relation value. A tap on the row goes to onItemClick and a tap on the add button
 * goes to onAddClick, both with the position read at tap time. updateFriendRelation changes one
 * user's relation in place and redraws only that row. updateAddButton turns relations 2 and 3 into
 * disabled states and every other value into an enabled add button.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.searchforfriend.data.SearchUserEntity;

import java.util.List;

/**
 * 搜索结果 Adapter
 */
public class SearchResultAdapter extends RecyclerListAdapter<SearchUserEntity, SearchResultAdapter.SearchResultViewHolder> {
    private OnSearchResultClickListener clickListener;

    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView addButton;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.search_for_friend_avatar_iv);
            name = (TextView) itemView.findViewById(R.id.search_for_friend_name_tv);
            addButton = (TextView) itemView.findViewById(R.id.search_for_friend_add_friend_btn_tv);
        }
    }

    public void setOnItemClickListener(OnSearchResultClickListener listener) {
        this.clickListener = listener;
    }

    public SearchResultAdapter(List items) {
        super(items);
    }

    /**
     * Walks the list for the first user with a matching id, sets the relation, notifies only that
     * index and stops. If nothing matches, the list is left unchanged. Example: with user ids 5, 8
     * and 9 and userId 8, only index 1 is changed and redrawn.
     */
    public void updateFriendRelation(long userId, int relation) {
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            SearchUserEntity user = items.get(i);
            if(userId == user.getUserId()) {
                user.setRelevance(relation);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_for_friend_list_item, parent, false);
        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchResultViewHolder holder, int position) {
        //点击Item
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickListener != null) {
                    // The position is read at tap time, so a row that has moved since binding
                    // reports where it is now. NO_POSITION means the row has left the adapter, and
                    // the tap is dropped.
                    final int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        clickListener.onItemClick(v, pos, getItem(pos));
                    }
                }
            }
        });
        //添加
        holder.addButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                final int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    clickListener.onAddClick(v, pos, getItem(pos));
                }
            }
        });
        final SearchUserEntity user = getItem(position);
        holder.name.setText(user.getNickname());
        // The default avatar goes in first, so a recycled row shows it rather than the previous
        // user's picture until the loader fills in this user's image.
        holder.avatar.setImageResource(R.drawable.default_avatar);
        ImageLoader.withView(holder.avatar)
                .load(user.getPeerKey() + "!thumbwebp250")
                .centerCrop()
                .into(holder.avatar);
        updateAddButton(holder, user.getRelevance());
    }

    private void updateAddButton(SearchResultViewHolder holder, int relation) {
        // Relation 2 shows the added text, disabled and not selected. Relation 3 shows the pending
        // text, disabled and selected. Any other value, including the 1 that SearchUserApi stores
        // for a server value of 3, shows an enabled add button.
        if (relation == 2) {
            holder.addButton.setText(R.string.search_for_friend_added);
            holder.addButton.setEnabled(false);
            holder.addButton.setSelected(false);
        } else if (relation == 3) {
            holder.addButton.setText(R.string.search_for_friend_to_be_verified);
            holder.addButton.setEnabled(false);
            holder.addButton.setSelected(true);
        } else {
            holder.addButton.setText(R.string.search_for_friend_add);
            holder.addButton.setEnabled(true);
            holder.addButton.setSelected(false);
        }
    }

    /**
     * 搜索结果点击事件监听
     */
    public interface OnSearchResultClickListener {
        void onAddClick(View view, int position, SearchUserEntity item);

        void onItemClick(View view, int position, SearchUserEntity item);
    }
}
