/*
 * Shows contact search results and filters them as the user types. SearchFilter keeps its own copy
 * of all contacts, and replaceItems updates both the adapter's rows and that copy, so later
 * queries search the new set. A query matches on nickname, mobile or nickname pinyin, ignoring
 * case. A query that is a valid phone number also adds a marker row for finding a new friend.
 * Filter runs performFiltering off the main thread and publishResults on it; these and
 * replaceItems are synchronized on the filter.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.baseui.roundedImage.RoundedImageView;
import com.whee.effects.emoticon.emoji.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录搜索适配器
 */

public class ContactsSearchAdapter extends BaseListAdapter<UserEntity> implements Filterable {
    /**
     * Rows whose user id equals this value get no video-call button.
     */
    protected long currentUserId;
    /**
     * Created in the constructor, so getFilter never returns null.
     */
    private SearchFilter filter;

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Receives row, video-call and new-friend taps; while null, taps are ignored.
     */
    private OnSearchListener listener;

    public ContactsSearchAdapter(Context context, List<UserEntity> items) {
        super(context, items);
        filter = new SearchFilter(items);
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    @Override
    public void replaceItems(List<UserEntity> items) {
        super.replaceItems(items);
        filter.replaceItems(items);
    }

    class SearchFilter extends Filter {
        List<UserEntity> items = null;

        private SearchFilter(List<UserEntity> items) {
            // A separate copy, so clearing and refilling the adapter's list in publishResults
            // leaves the search source intact.
            this.items = new ArrayList<UserEntity>(items);
        }

        private synchronized void replaceItems(List<UserEntity> replaceItems) {
            items.clear();
            items.addAll(replaceItems);
        }

        @Override
        protected synchronized FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();

            // A null or empty query returns the full list; otherwise each contact is tested in
            // turn.
            if (charSequence != null && charSequence.length() != 0) {
                String key = charSequence.toString();

                final int count = items.size();
                final ArrayList<UserEntity> newValues = new ArrayList<UserEntity>();

                for (int i = 0; i < count; i++) {
                    UserEntity value = items.get(i);

                    //匹配用户昵称
                    String uppserDisplayName = value.getNickname().toUpperCase();
                    //匹配用户手机
                    String uppserPhone = value.getMobile().toUpperCase();
                    //匹配昵称拼音
                    String pinyinUpperName = PinyinUtils.toPinyin(uppserDisplayName);
                    // Both sides are uppercased, so nickname "Amy" matches query "am" because AMY
                    // contains AM.
                    String upperKey = key.toUpperCase();
                    if (uppserPhone.contains(upperKey)
                            || uppserDisplayName.contains(upperKey)
                            || pinyinUpperName.contains(upperKey)) {
                        newValues.add(value);
                    } else {
                        // Otherwise a prefix test runs on each space-separated part of the mobile
                        // string.
                        final String[] words = uppserPhone.split(" ");
                        final int wordCount = words.length;

                        // Start at index 0, in case the text starts with space(s)
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].toUpperCase().startsWith(upperKey)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }

                // The marker row is appended after all matches and carries the query as its
                // nickname, so getView can show it and hand it to onNewFriendClick.
                if (PhoneUtils.isValidPhone(key)) {
                    UserEntity entity = new UserEntity();
                    entity.setDisplayName("ITEM_SEARCH_NEW_FRIEND");
                    entity.setNickname(key);
                    entity.setInitial("");
                    newValues.add(entity);
                }

                filterResults.values = newValues;
                filterResults.count = newValues.size();
            } else {
                // With no query the filter's own list is returned; publishResults copies from it
                // into the adapter's list.
                filterResults.values = items;
                filterResults.count = items.size();
            }

            return filterResults;
        }

        @Override
        protected synchronized void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The adapter's list is refilled in place, then the list view is notified.
            ContactsSearchAdapter.this.items.clear();
            ContactsSearchAdapter.this.items.addAll((List) (filterResults.values));

            // An empty result invalidates the data set instead of reporting a change.
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    class SearchViewHolder {
        LinearLayout contentLayout;
        RoundedImageView avatar;
        TextView nameText;
        ImageView videoCallButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new SearchViewHolder();
            convertView = inflater.inflate(R.layout.contacts_search_list_item, parent, false);
            viewHolder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contacts_item_content_ll);
            viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.contacts_avatar_iv);
            viewHolder.nameText = (EmojiconTextView) convertView.findViewById(R.id.contacts_name_tv);
            viewHolder.videoCallButton = (ImageView) convertView.findViewById(R.id.contacts_video_call_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) convertView.getTag();
        }

        final UserEntity entity = getItem(position);

        String displayName = entity.getDisplayName();
        final String phoneOrNickname = entity.getNickname();

        // The marker display name set in performFiltering identifies the new-friend row.
        if ("ITEM_SEARCH_NEW_FRIEND".equals(displayName)) {
            viewHolder.contentLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (listener != null) {
                        listener.onNewFriendClick(phoneOrNickname);
                    }
                }
            });

            // The new-friend row shows the query inside a string resource, a search icon and no
            // video-call button.
            viewHolder.nameText.setText(context.getString(R.string.contacts_search_search_new_friend, phoneOrNickname));
            viewHolder.avatar.setImageResource(R.drawable.contacts_search_for_friend_ic);
            viewHolder.videoCallButton.setVisibility(View.INVISIBLE);
        } else {
            // Listeners are set on every bind so a recycled row does not keep its previous item's
            // position and user.
            viewHolder.contentLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, position, entity);
                    }
                }
            });

            viewHolder.nameText.setText(phoneOrNickname);
            // The default avatar comes first so a recycled row does not show the previous picture
            // while the new one loads.
            viewHolder.avatar.setImageResource(R.drawable.default_avatar);
            ImageLoader.withView(viewHolder.avatar).load(entity.getPeerKey() + "!thumbwebp250").centerCrop().into(viewHolder.avatar);

            if (entity.getUserId() != currentUserId) {
                viewHolder.videoCallButton.setVisibility(View.VISIBLE);
                viewHolder.videoCallButton.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        if (listener != null) {
                            listener.onVideoCallClick(view, position, entity);
                        }
                    }
                });
            } else {
                viewHolder.videoCallButton.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Adds a callback for the new-friend row to the row callbacks; phone receives the query text.
     */
    public interface OnSearchListener extends ContactsAdapter.ContactsItemListener {
        void onNewFriendClick(String phone);
    }
}
