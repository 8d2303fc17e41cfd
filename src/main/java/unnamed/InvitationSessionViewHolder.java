package unnamed;

import android.content.Context;
import android.view.View;

import com.renvozo.uue.R;
import com.renvozo.uue.app.home.session.entity.InvitationSessionEntityWrapper;

/**
 * The friend-requests entry: the latest requester's avatar and name and the unread count.
 */
public class InvitationSessionViewHolder extends PeerSessionViewHolder<InvitationSessionEntityWrapper> {

    public InvitationSessionViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    void renderItem(InvitationSessionEntityWrapper data) {
        showAvatar(data.getPeerAvatar());
        nameView.setText(R.string.contacts_friend_requests);
        contentView.setText(data.getPeerName());
        showUnread(data.getUnReadCount());
    }
}
