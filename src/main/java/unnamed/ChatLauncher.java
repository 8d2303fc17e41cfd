package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;

/**
 * Starts a video chat with a friend (the call icon of the contacts list and of the contacts
 * search): VideoCallActivity as an outgoing call (type 0) with the user and the signed-in user's
 * own avatar. The intent is the one VideoCallActivity.createIntent builds; it is named by class
 * name here because the activity belongs to the screens ring.
 */
public final class ChatLauncher {

    private static final String VIDEO_CALL_ACTIVITY = "com.renvozo.uue.app.videocall.activity.VideoCallActivity";

    private ChatLauncher() {
    }

    public static void start(Context context, UserEntity user) {
        UserManager userManager = UserManager.getInstance();
        UAvatarEntity avatar = userManager.loadAvatar(userManager.getUserId(), userManager.getAvatarUrl());
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_video_call_entity", user);
        bundle.putInt("intent_video_call_type", 0);
        bundle.putParcelable("extra_video_call_uavatar_entity", avatar);
        Intent intent = new Intent();
        intent.setClassName(context, VIDEO_CALL_ACTIVITY);
        intent.putExtra("extra_video_call_bundle", bundle);
        context.startActivity(intent);
    }

    public static void startChat(Context context, UserEntity user) {
        start(context, user);
    }
}
