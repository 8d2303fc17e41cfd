/*
 * Backs a searchable ListView of phone contacts that uses the same row layout and status rules as
 * the RecyclerView contact list. It keeps two lists: the adapter's items, which are displayed, and
 * ContactFilter's own copy of the full set, which searches run over. publishResults overwrites the
 * displayed list with each result, so replaceItems must refill both. Status changes made through
 * updateContactStatus reach the filter's copy only because both lists hold the same entity
 * objects. Taps report the position and entity captured when the row was bound.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.phonecontact.data.PhoneContactUserEntity;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactSearchAdapter extends BaseListAdapter<PhoneContactUserEntity> implements Filterable {

    private PhoneContactAdapter.ItemClickListener listener;
    private ContactFilter filter;

    public void setListener(PhoneContactAdapter.ItemClickListener listener) {
        this.listener = listener;
    }

    public PhoneContactSearchAdapter(Context context, List<PhoneContactUserEntity> items) {
        super(context, items);

        // Copies the starting list so that publishResults clearing the displayed items does not
        // also empty the search source.
        filter = new ContactFilter(items);
    }

    /**
     * Changes the first displayed entity with this user id; the filter's copy refers to the same
     * object, so a later search shows the new status too. The whole list is redrawn because a
     * ListView adapter has no single-row notify.
     */
    public void updateContactStatus(long userId, int status) {
        for (int i = 0; i < items.size(); i++) {
            PhoneContactUserEntity userEntity = items.get(i);

            if (userId == userEntity.getUserId()) {
                userEntity.setRelevance(status);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void replaceItems(List<PhoneContactUserEntity> items) {
        // Both lists must be refilled; if only the displayed list were replaced, the next search
        // would bring back the old contacts.
        super.replaceItems(items);

        filter.replaceItems(items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        // New rows are inflated and their child views looked up once; recycled rows get their
        // holder back from the view tag.
        if (convertView == null) {
            itemHolder = new ItemHolder();
            convertView = inflater.inflate(R.layout.phone_contacts_list_item, parent, false);
            itemHolder.itemContent = (LinearLayout) convertView.findViewById(R.id.phone_contacts_item_content_ll);
            itemHolder.avatarView = (ImageView) convertView.findViewById(R.id.phone_contacts_avatar_iv);
            itemHolder.nameView = (TextView) convertView.findViewById(R.id.phone_contacts_name_tv);
            itemHolder.subNameView = (TextView) convertView.findViewById(R.id.phone_contacts_sub_name_tv);
            itemHolder.operateButton = (TextView) convertView.findViewById(R.id.phone_contacts_operate_btn_tv);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        PhoneContactUserEntity entity = getItem(position);
        bindItem(position, entity, itemHolder);

        return convertView;
    }

    private void bindItem(final int position, final PhoneContactUserEntity entity, ItemHolder holder) {
        // Listeners are set again on every getView, so the captured position and entity always
        // match the row's current content.
        holder.itemContent.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onItemOperate(v, position, entity);
                }
            }
        });

        holder.operateButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                listener.onItemClick(v, position, entity);
            }
        });

        holder.nameView.setText(entity.getContactName());

        // 2: already added, 1: can be added, 3: waiting for verification; anything else is not a user yet
        int isUUeUser = entity.getRelevance();
        // Same subtitle rule as the RecyclerView list: nickname for codes 1, 2 or 3, phone number
        // otherwise.
        if (isUUeUser == 2
                || isUUeUser == 1
                || isUUeUser == 3) {
            holder.subNameView.setText(entity.getNickname());
        } else {
            holder.subNameView.setText(entity.getPhoneNumber());
        }

        // Resets to the default before loading so a reused row does not briefly show the previous
        // contact's avatar.
        holder.avatarView.setImageResource(R.drawable.default_avatar);
        ImageLoader.withView(holder.avatarView).load(entity.getPeerKey() + "!thumbwebp250").circleCrop().into(holder.avatarView);

        applyStatusStyle(holder, isUUeUser);
    }

    /**
     * Each branch sets every button property because rows are reused; codes 2 and 3 disable the
     * button, and only code 3 marks it selected.
     */
    private void applyStatusStyle(ItemHolder holder, int isUUeUser) {
        if (isUUeUser == 2) {
            holder.operateButton.setText(R.string.phone_contacts_added);
            TextViewUtils.setCompoundDrawables(holder.operateButton, null, null, null, null);
            holder.operateButton.setEnabled(false);
            holder.operateButton.setSelected(false);
        } else if (isUUeUser == 1) {
            holder.operateButton.setText(R.string.phone_contacts_add);
            TextViewUtils.setCompoundDrawables(holder.operateButton, null, null, null, null);
            holder.operateButton.setEnabled(true);
            holder.operateButton.setSelected(false);
        } else if (isUUeUser == 3) {
            holder.operateButton.setText(R.string.phone_contacts_to_be_verified);
            TextViewUtils.setCompoundDrawables(holder.operateButton, null, null, null, null);
            holder.operateButton.setEnabled(false);
            holder.operateButton.setSelected(true);
        } else {
            holder.operateButton.setText(R.string.phone_contacts_invite);
            Drawable drawable = ContextCompat.getDrawable(holder.operateButton.getContext(), R.drawable.phone_contacts_invit_register);
            TextViewUtils.setCompoundDrawables(holder.operateButton, drawable, null, null, null);
            holder.operateButton.setEnabled(true);
            holder.operateButton.setSelected(false);
        }
    }

    class ItemHolder {
        LinearLayout itemContent;
        ImageView avatarView;
        TextView nameView;
        TextView subNameView;
        TextView operateButton;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * performFiltering runs on a worker thread and publishResults on the UI thread. Both, and
     * replaceItems, synchronize on this filter, so they never overlap.
     */
    class ContactFilter extends Filter {

        /**
         * Full contact set that searches run over, kept apart from the displayed items that
         * publishResults overwrites.
         */
        List<PhoneContactUserEntity> items = null;

        private ContactFilter(List<PhoneContactUserEntity> items) {
            this.items = new ArrayList<>(items);
        }

        /**
         * Clears and refills in place while holding the filter's lock, so a search on the worker
         * thread never sees a half-copied list.
         */
        private synchronized void replaceItems(List<PhoneContactUserEntity> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // A null or empty query returns the whole set; results.values is the filter's own
            // list, which publishResults copies from rather than shares.
            if (constraint == null || constraint.length() == 0) {
                results.values = items;
                results.count = items.size();
            } else {
                final String prefix = constraint.toString();
                final int count = items.size();
                final List<PhoneContactUserEntity> tempItems = new ArrayList<>();
                PhoneContactUserEntity item;
                String itemName;
                String itemPinyin;
                String itemNick;
                String itemNickPinyin;
                String itemPhone;
                String itemPhoneNumberSomeEven;
                String[] itemPhoneNumberSome;
                String searchItem;
                String searchItemSomeEven;
                // A contact matches if the upper-cased query is a substring of its upper-cased
                // name, the name's pinyin, mobile, nickname, the nickname's pinyin or phone
                // number; a null nickname or mobile counts as an empty string. Example: the query
                // "an" becomes "AN" and matches a contact named "Anna" through the name check.
                for (int i = 0; i < count; i++) {
                    item = items.get(i);
                    itemName = item.getContactName().toUpperCase();
                    itemPinyin = PinyinUtils.toPinyin(itemName);
                    itemNick = item.getNickname();
                    if (itemNick == null) {
                        itemNick = "";
                    }
                    itemNick = itemNick.toUpperCase();
                    itemNickPinyin = PinyinUtils.toPinyin(itemNick);
                    itemPhone = item.getMobile();
                    if (itemPhone == null) {
                        itemPhone = "";
                    }
                    itemPhone = itemPhone.toUpperCase();
                    itemPhoneNumberSomeEven = item.getPhoneNumber().toUpperCase();
                    searchItem = prefix.toUpperCase();
                    if (itemName.contains(searchItem)
                            || itemPinyin.contains(searchItem)
                            || itemPhone.contains(searchItem)
                            || itemNick.contains(searchItem)
                            || itemNickPinyin.contains(searchItem)
                            || itemPhoneNumberSomeEven.contains(searchItem)) {
                        tempItems.add(item);
                    } else {
                        // match the query against the start of each space separated part
                        itemPhoneNumberSome = itemPhone.split(" ");
                        // Splits the mobile on spaces and accepts the contact if any part starts
                        // with the query, breaking at the first hit so the contact is added only
                        // once.
                        for (String aItemPhoneNumberSome : itemPhoneNumberSome) {
                            itemPhoneNumberSomeEven = aItemPhoneNumberSome.toUpperCase();
                            searchItemSomeEven = searchItem;
                            if (itemPhoneNumberSomeEven.startsWith(searchItemSomeEven)) {
                                tempItems.add(item);
                                break;
                            }
                        }
                    }
                }

                results.values = tempItems;
                results.count = tempItems.size();
            }

            return results;
        }

        @Override
        protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
            PhoneContactSearchAdapter.this.items.clear();

            // Replaces the displayed list with the result; an empty result invalidates the list
            // instead of signalling a change.
            PhoneContactSearchAdapter.this.items.addAll((List<PhoneContactUserEntity>) results.values);
            if (results.count > 0) {
                PhoneContactSearchAdapter.this.notifyDataSetChanged();
            } else {
                PhoneContactSearchAdapter.this.notifyDataSetInvalidated();
            }
        }
    }
}
