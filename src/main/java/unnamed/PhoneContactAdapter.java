/*
 * Binds phone contacts into a RecyclerView, one row per PhoneContactUserEntity, and reports row
 * and button taps to an ItemClickListener. Each row's subtitle and operate button follow the
 * contact's relevance code. updateContactStatus changes that code in place and redraws just that
 * row. Taps look up the item from the holder's current adapter position minus headerCount, which
 * setHeaderCount sets.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.phonecontact.data.PhoneContactUserEntity;

import java.util.List;

public class PhoneContactAdapter extends RecyclerListAdapter<PhoneContactUserEntity, RecyclerView.ViewHolder> {

    private ItemClickListener listener;
    /**
     * Number of rows in front of the contacts; the click handlers subtract it from the adapter
     * position before reading the list.
     */
    private int headerCount;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ContactViewHolder.
        bindContact((ContactViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactHolder(parent, viewType);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public PhoneContactAdapter(List<PhoneContactUserEntity> users) {
        super(users);
    }

    public void setHeaderCount(int count) {
        this.headerCount = count;
    }

    /**
     * Scans for the first entity with this user id, changes its relevance and notifies only that
     * index; later entities with the same id are left alone, and an unknown id changes nothing.
     */
    public void updateContactStatus(long userId, int status) {
        for (int i = 0; i < items.size(); i++) {
            PhoneContactUserEntity userEntity = items.get(i);

            if (userId == userEntity.getUserId()) {
                userEntity.setRelevance(status);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public ContactViewHolder createContactHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.phone_contacts_list_item, parent, false);
        return new ContactViewHolder(view);
    }

    public void bindContact(final ContactViewHolder holder, int position) {
        // Listeners are set on every bind and read the position when tapped, not when bound, so a
        // row that moved since binding still reports its current item; NO_POSITION means the row
        // no longer has data and the tap is ignored. A tap on the whole row goes to onItemOperate
        // and a tap on the operate button goes to onItemClick. Example: with headerCount 1, a tap
        // at adapter position 4 passes item 3.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemOperate(v, position, getItem(position - headerCount));
                    }
                }
            }
        });

        holder.operateButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        PhoneContactUserEntity user = getItem(position - headerCount);
                        listener.onItemClick(v, position, user);
                    }
                }
            }
        });

        PhoneContactUserEntity entity = getItem(position);

        holder.nameView.setText(entity.getContactName());

        // 2: already added, 1: can be added, 3: waiting for verification; anything else is not a user yet
        int isUUeUser = entity.getRelevance();
        // Codes 1, 2 and 3 show the nickname under the contact name; any other code shows the
        // phone number.
        if (isUUeUser == 2
                || isUUeUser == 1
                || isUUeUser == 3) {
            holder.subNameView.setText(entity.getNickname());
        } else {
            holder.subNameView.setText(entity.getPhoneNumber());
        }

        // Resets to the default first so a recycled holder does not keep the previous contact's
        // avatar while the new one loads.
        holder.avatarView.setImageResource(R.drawable.default_avatar);
        ImageLoader.withView(holder.avatarView).load(entity.getPeerKey() + "!thumbwebp250").circleCrop().into(holder.avatarView);

        applyStatusStyle(holder, isUUeUser);
    }

    /**
     * Every branch sets text, drawable, enabled and selected, because holders are reused and any
     * property left unset would keep the last row's value. Codes 2 and 3 disable the button, only
     * code 3 marks it selected, and only the invite case adds an icon in the first drawable slot.
     */
    private void applyStatusStyle(ContactViewHolder holder, int isUUeUser) {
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

    class ContactViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nameView;
        TextView subNameView;
        TextView operateButton;

        public ContactViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.phone_contacts_avatar_iv);
            nameView = (TextView) itemView.findViewById(R.id.phone_contacts_name_tv);
            subNameView = (TextView) itemView.findViewById(R.id.phone_contacts_sub_name_tv);
            operateButton = (TextView) itemView.findViewById(R.id.phone_contacts_operate_btn_tv);
        }
    }

    /**
     * Callbacks for row taps; position is the adapter position, header rows included.
     */
    public interface ItemClickListener {

        void onItemClick(View view, int position, PhoneContactUserEntity item);

        void onItemOperate(View view, int position, PhoneContactUserEntity item);
    }
}
