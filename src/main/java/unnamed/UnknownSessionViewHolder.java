package unnamed;

import android.content.Context;
import android.view.View;

import com.renvozo.uue.R;
import com.renvozo.uue.app.home.session.entity.SessionEntityWrapper;

/**
 * A session of a kind this version does not know: a fixed line, nothing bound.
 */
public class UnknownSessionViewHolder extends PeerSessionViewHolder<SessionEntityWrapper> {

    public UnknownSessionViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews() {
        super.initViews();
        nameView.setText(R.string.session_unknown);
        avatarView.setImageResource(R.drawable.default_avatar);
        unreadView.setVisibility(View.GONE);
    }

    @Override
    void renderItem(SessionEntityWrapper data) {
    }
}
