package unnamed;

import android.content.Context;
import android.content.Intent;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.videocall.activity.VideoCallActivity;

/**
 * Starts a video chat with a friend (the call icon of the contacts list and of the contacts
 * search): VideoCallActivity as an outgoing call (type 0) with the user and the signed-in user's
 * own avatar. The intent is VideoCallActivity.createIntent's.
 */
public final class ChatLauncher {

    private ChatLauncher() {
    }

    public static void start(Context context, UserEntity user) {
        UserManager userManager = UserManager.getInstance();
        UAvatarEntity avatar = userManager.loadAvatar(userManager.getUserId(), userManager.getArUrl());
        Intent intent = VideoCallActivity.createIntent(context, user, 0, avatar);
        context.startActivity(intent);
    }

    public static void startChat(Context context, UserEntity user) {
        start(context, user);
    }
}
