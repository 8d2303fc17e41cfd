/*
 * Renders the comment-record session row: its draft text and an unread badge, with a row tap
 * routed to an onItemClick hook that does nothing here.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.home.session.entity.CommentSessionEntityWrapper;

public class CommentSessionViewHolder extends SessionViewHolder<CommentSessionEntityWrapper> {

    /**
     * Assigned in initViews, which the base constructor calls before this class's field
     * initializers run, so these fields must keep no initializer or it would wipe the lookups.
     */
    private TextView draftView;

    private TextView unreadView;

    public CommentSessionViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void initViews() {
        draftView = (TextView) itemView.findViewById(R.id.session_comment_draft_tv);
        unreadView = (TextView) itemView.findViewById(R.id.session_comment_unread_number_tv);
    }

    @Override
    protected void initListeners() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is set only by bind, so a tap before any bind passes null.
                onItemClick(item);
            }
        });
    }

    void onItemClick(CommentSessionEntityWrapper wrapper) {}

    @Override
    void renderItem(CommentSessionEntityWrapper data) {
        if (data != null) {
            draftView.setText(data.getDraft());
            int unread = data.getUnReadCount();
            // The badge is capped at 99: 5 shows "5", 150 shows "99", and 0 or less hides the
            // badge.
            if (unread > 0) {
                unreadView.setText(String.valueOf(Math.min(unread, 99)));
                unreadView.setVisibility(View.VISIBLE);
            } else {
                unreadView.setVisibility(View.GONE);
            }
        }
    }
}
