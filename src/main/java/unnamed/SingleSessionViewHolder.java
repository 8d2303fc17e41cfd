package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.home.session.entity.SingleSessionEntityWrapper;

/**
 * A chat with one user: the peer's avatar and name, the draft (else how the last call ended), its
 * time and the unread count. A tap opens the chat (through the session list presenter).
 */
public class SingleSessionViewHolder extends PeerSessionViewHolder<SingleSessionEntityWrapper> {

    public SingleSessionViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    void renderItem(SingleSessionEntityWrapper data) {
        showAvatar(data.getPeerAvatar());
        nameView.setText(data.getPeerName());
        contentView.setText(content(data));
        ((TextView) itemView.findViewById(R.id.session_time_tv))
                .setText(TimeFormatUtils.formatConversationTime(context, data.getUpdated()));
        showUnread(data.getUnReadCount());
    }

    /**
     * The draft, else how the last call ended: the session's flag is its close reason (3 talked,
     * 1 declined or busy, 2 cancelled, 0 not answered; -1 no call yet).
     */
    private String content(SingleSessionEntityWrapper data) {
        if (data.getDraft() != null || data.getFlag() < 0) {
            return data.getDraft();
        }
        switch (data.getFlag()) {
            case 3:
                return context.getString(R.string.meet_record_duration_format,
                        TimeFormatUtils.formatDuration(data.getLastTalkDuration()));
            case 1:
                return context.getString(R.string.video_call_reject_tips_accepter);
            case 2:
                return context.getString(R.string.video_call_creating_cancel);
            default:
                return context.getString(R.string.video_call_peer_not_response);
        }
    }
}
