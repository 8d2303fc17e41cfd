package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prirara.msg.message.entity.MeetRecordMessage;
import com.renvozo.uue.R;
import com.renvozo.uue.baseui.roundedImage.RoundedImageView;

/**
 * Row for one meet record: the other user's avatar and name, the call's duration and its date.
 * Tapping the avatar does what tapping the row does (MeetRecordFragment opens the user's profile).
 */
public class MeetRecordViewHolder extends RecyclerView.ViewHolder {

    MeetRecordMessage message;

    private TextView nameView;

    private RoundedImageView avatarView;

    private TextView durationView;

    private TextView dateView;

    public Context context;

    public MeetRecordViewHolder(View itemView, Context context) {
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
                if (message != null) {
                    itemView.performClick();
                }
            }
        });
    }

    /**
     * data must not be null. The duration is in milliseconds, shown as "mm:ss" (or "hh:mm:ss").
     */
    public void bind(MeetRecordMessage data) {
        message = data;
        nameView.setText(data.getNickName());
        ImageLoader.withView(avatarView).load(data.getAvatar() + "!thumbwebp250").defaults().into(avatarView);

        dateView.setText(TimeFormatUtils.formatConversationTime(context, data.getCreated()));
        durationView.setText(context.getString(R.string.meet_record_duration_format,
                TimeFormatUtils.formatDuration(data.getDuration())));
    }
}
