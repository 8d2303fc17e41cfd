package unnamed;

import android.content.Context;
import android.view.View;

import com.renvozo.uue.app.home.session.entity.SingleSessionEntityWrapper;

/**
 * A chat with one user: the peer's avatar and name, the draft and the unread count. A tap opens
 * the chat (through the session list presenter).
 */
public class SingleSessionViewHolder extends PeerSessionViewHolder<SingleSessionEntityWrapper> {

    public SingleSessionViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    void renderItem(SingleSessionEntityWrapper data) {
        showAvatar(data.getPeerAvatar());
        nameView.setText(data.getPeerName());
        contentView.setText(data.getDraft());
        showUnread(data.getUnReadCount());
    }
}
