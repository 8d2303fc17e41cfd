package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.msg.relation.entity.InvitationEntity;
import com.renvozo.uue.R;

import java.util.List;

/**
 * Rows of the friend-requests screen: the requester's avatar, name and verify message, and an
 * accept button while the request is pending (status 1); an accepted one (status 2) shows "Added".
 */
public class FriendRequestsAdapter extends BaseListAdapter<InvitationEntity> {

    public interface AcceptListener {
        void onAccept(InvitationEntity request);
    }

    private AcceptListener listener;

    public FriendRequestsAdapter(Context context, List<InvitationEntity> items) {
        super(context, items);
    }

    public void setAcceptListener(AcceptListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.friend_requests_list_item, parent, false);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.friend_requests_avatar_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.friend_requests_name_tv);
            holder.messageView = (TextView) convertView.findViewById(R.id.friend_requests_message_tv);
            holder.acceptView = (TextView) convertView.findViewById(R.id.friend_requests_accept_tv);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        final InvitationEntity request = getItem(position);
        holder.nameView.setText(request.getNickname());
        holder.messageView.setText(request.getReason());
        holder.avatarView.setImageResource(R.drawable.default_avatar);
        ImageLoader.withView(holder.avatarView).load(request.getPeerKey() + "!thumbwebp250").circleCrop().into(holder.avatarView);

        boolean pending = request.getStatus() != null && request.getStatus() == 1;
        holder.acceptView.setText(pending ? R.string.friend_requests_accept : R.string.friend_requests_added);
        holder.acceptView.setEnabled(pending);
        holder.acceptView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onAccept(request);
                }
            }
        });
        return convertView;
    }

    static class ItemHolder {
        ImageView avatarView;
        TextView nameView;
        TextView messageView;
        TextView acceptView;
    }
}
