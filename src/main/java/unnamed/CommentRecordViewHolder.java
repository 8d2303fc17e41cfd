/*
 * Binds one comment record to a row: sender name, avatar, formatted creation time and a line
 * listing the tags. Tapping the avatar opens the sender's profile, using the record kept by the
 * last bind call.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.message.entity.CommentRecordMessage;
import com.renvozo.uue.R;
import com.renvozo.uue.app.profile.activity.ProfileActivity;
import com.renvozo.uue.baseui.roundedImage.RoundedImageView;

import java.util.List;

public class CommentRecordViewHolder extends RecyclerView.ViewHolder {

    /**
     * Null until the first bind; the avatar click reads it to know which sender to open.
     */
    CommentRecordMessage message;

    private TextView nameView;

    private RoundedImageView avatarView;

    private TextView durationView;

    private TextView dateView;

    public Context context;

    public CommentRecordViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        initViews();
    }

    private void initViews() {
        nameView = (TextView) itemView.findViewById(R.id.meet_record_name_tv);
        durationView = (TextView) itemView.findViewById(R.id.meet_record_duration_tv);
        dateView = (TextView) itemView.findViewById(R.id.meet_record_date_tv);

        avatarView = (RoundedImageView) itemView.findViewById(R.id.meet_record_avatar_iv);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any bind are ignored. The profile gets the sender's id and nickname,
                // with the avatar address placed in the peer key.
                if (message != null) {
                    UserEntity entity = new UserEntity();
                    entity.setUserId(message.getFromId());
                    entity.setNickname(message.getNickName());
                    entity.setPeerKey(message.getAvatar());
                    Intent intent = ProfileActivity.newIntent(context, entity);
                    context.startActivity(intent);
                }
            }
        });
    }

    public void bind(CommentRecordMessage data) {
        message = data;
        nameView.setText(data.getNickName());
        // A fixed suffix is appended to the avatar address before it is loaded.
        ImageLoader.withView(avatarView).load(data.getAvatar() + "!thumbwebp250").defaults().into(avatarView);

        dateView.setText(TimeFormatUtils.formatConversationTime(context, data.getCreated()));

        List<String> tags = data.getTags();
        StringBuilder sb = new StringBuilder();
        // Tags follow this fixed prefix, which ends in its own separator.
        sb.append("Tagged you: ");

        // Tags are joined with "/" and no trailing separator, so ["a", "b", "c"] gives "Tagged
        // you: a/b/c". A null or empty list leaves only the prefix. The text goes into the view
        // named for duration.
        if (tags != null && tags.size() > 0) {
            int len = tags.size();
            for (int i = 0; i < len; i++) {
                sb.append(tags.get(i));
                if (i != len - 1) {
                    sb.append("/");
                }
            }
        }
        durationView.setText(sb.toString());
    }
}
