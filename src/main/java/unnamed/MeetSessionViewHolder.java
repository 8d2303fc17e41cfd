package unnamed;

import android.content.Context;
import android.view.View;

import com.renvozo.uue.R;
import com.renvozo.uue.app.home.session.entity.MeetSessionEntityWrapper;

/**
 * The meet-records entry: the last user met, the last call's duration and the unread count.
 */
public class MeetSessionViewHolder extends PeerSessionViewHolder<MeetSessionEntityWrapper> {

    public MeetSessionViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    void renderItem(MeetSessionEntityWrapper data) {
        showAvatar(data.getPeerAvatar());
        nameView.setText(R.string.session_meet_title);
        contentView.setText(data.getPeerName() + " " + TimeFormatUtils.formatDuration(data.getLastTalkDuration()));
        showUnread(data.getUnReadCount());
    }
}
