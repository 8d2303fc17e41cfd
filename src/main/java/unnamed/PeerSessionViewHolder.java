package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.home.session.entity.SessionEntityWrapper;

/**
 * Session row showing an avatar, a title, a line of content and an unread badge (capped at 99,
 * hidden at 0). Taps are handled by the adapter's item listener.
 */
public abstract class PeerSessionViewHolder<T extends SessionEntityWrapper> extends SessionViewHolder<T> {

    protected ImageView avatarView;
    protected TextView nameView;
    protected TextView contentView;
    protected TextView unreadView;

    public PeerSessionViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews() {
        avatarView = (ImageView) itemView.findViewById(R.id.session_avatar_iv);
        nameView = (TextView) itemView.findViewById(R.id.session_name_tv);
        contentView = (TextView) itemView.findViewById(R.id.session_content_tv);
        unreadView = (TextView) itemView.findViewById(R.id.session_unread_number_tv);
    }

    @Override
    protected void initListeners() {
    }

    protected void showAvatar(String avatarUrl) {
        if (avatarUrl == null || avatarUrl.isEmpty()) {
            avatarView.setImageResource(R.drawable.default_avatar);
        } else {
            ImageLoader.withView(avatarView).load(avatarUrl + "!thumbwebp250").circleCrop().into(avatarView);
        }
    }

    protected void showUnread(int unread) {
        if (unread > 0) {
            unreadView.setText(String.valueOf(Math.min(unread, 99)));
            unreadView.setVisibility(View.VISIBLE);
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }
}
