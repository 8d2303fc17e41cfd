package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.application.WheeApplication;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.home.activity.MainActivity;
import com.renvozo.uue.app.startup.resourceload.activity.ResourceLoadingActivity;
import com.renvozo.uue.app.videocall.activity.VideoCallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.netty.channel.nio.NioEventLoopGroup;

import server.ApiServer;

/**
 * The call screens of the booted program, for a user signed in on the sign-in screen: an outgoing
 * call to a friend rings and is cancelled; a friend's call from another device reaches the screen
 * over the local IM server and the IM core's process, and is rejected; the matching tab opens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = WheeApplication.class)
public class CallsScreenTest {

    /**
     * Boots the program and signs ann (registered before) in on the sign-in screen, until the IM
     * core's verdict lets the program on to its resource loading.
     */
    static ProgramStart.Session signIn(ApiServer api) throws Exception {
        SocialTestSupport.register(api, "local.ann", "Ann");
        ProgramStart.Session session = new ProgramStart.Session(ProgramStart.boot(null), null);
        session.exec("tap Start");
        session.exec("type account_name ann");
        session.exec("tap account_sign_in");
        for (int i = 0; i < 50 && !(session.current() instanceof ResourceLoadingActivity); i++) {
            session.exec("wait 100");
        }
        assertTrue(session.current() instanceof ResourceLoadingActivity);
        return session;
    }

    /** A user registered as name who is ann's friend; the uid. */
    static long friend(ApiServer api, String token, String name) throws Exception {
        long uid = SocialTestSupport.register(api, token, name);
        SocialTestSupport.post(api, token, "/v1/friend/create.json", "uid=" + UserManager.getInstance().getUserId());
        SocialTestSupport.post(api, "local.ann", "/v1/friend/accept.json", "uid=" + uid);
        return uid;
    }

    /**
     * Ann's avatar as the avatar screens leave it (the call screens show it; without one the
     * program sends her to take a photo first). Returns her user id.
     */
    static long giveAvatar(ApiServer api) throws Exception {
        long self = UserManager.getInstance().getUserId();
        UserManager.getInstance().setAvatarUrl(api.getOrigin() + "/avatar/ann.zip");
        java.io.File config = new java.io.File(AvatarPathUtils.getLocalCompressedPath(self, UserManager.getInstance().getAvatarUrl()));
        config.getParentFile().mkdirs();
        java.nio.file.Files.write(config.toPath(), UAvatarJson.toJson(new UAvatarEntity(1, "1", 1, new ArrayList<>()))
                .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return self;
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_show_text_tv))
                .getText().toString();
    }

    @Test
    public void outgoingCallRingsAndIsCancelled() throws Exception {
        ApiServer api = LocalApiServer.get();
        ProgramStart.Session session = signIn(api);
        UserEntity ben = new UserEntity();
        ben.setUserId(friend(api, "local.ben", "Ben"));
        ben.setNickname("Ben");
        // As the contacts' call icon starts it (ChatLauncher), with the user's own avatar.
        session.current().startActivity(VideoCallActivity.createIntent(session.current(), ben, 0,
                new UAvatarEntity(1, "1", 1, new ArrayList<>())));
        String screen = session.exec("wait 500");
        assertTrue(screen, screen.startsWith("== " + VideoCallActivity.class.getName()));
        assertTrue(screen, screen.contains("id/video_call_name_tv \"Ben\""));
        assertTrue(screen, screen.contains("id/video_call_state_tv \"Calling…\""));

        VideoCallActivity call = (VideoCallActivity) session.current();
        session.exec("tap video_call_hang_up_fl");
        assertTrue(call.isFinishing());
        assertEquals(call.getString(R.string.video_call_creating_cancel), toastText());
    }

    @Test
    public void incomingCallShowsAcceptAndRejectAndIsRejected() throws Exception {
        ApiServer api = LocalApiServer.get();
        ProgramStart.Session session = signIn(api);
        long self = giveAvatar(api);
        friend(api, "local.cat", "Cat");
        // Cat calls from her phone; the call reaches ann through her IM core.
        NioEventLoopGroup group = new NioEventLoopGroup(1);
        try {
            new RtvServerTest.Conn(group, ProgramStart.imServer.getPort(), "local.cat").create(self, 0, (short) 2);
            for (int i = 0; i < 50 && !(session.current() instanceof VideoCallActivity); i++) {
                session.exec("wait 100");
            }
        } finally {
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
        String screen = session.exec("screen");
        assertTrue(screen, screen.startsWith("== " + VideoCallActivity.class.getName()));
        assertTrue(screen, screen.contains("id/video_call_name_tv \"Cat\""));
        assertTrue(screen, screen.contains("id/video_call_state_tv \"invites you to a video call\""));
        assertTrue(screen, screen.contains("id/video_call_accept_fl") && screen.contains("id/video_call_reject_fl"));
        VideoCallActivity call = (VideoCallActivity) session.current();
        session.exec("tap video_call_reject_fl");
        assertTrue(call.isFinishing());
    }

    @Test
    public void matchingTabOpensForTheSignedInUser() throws Exception {
        ProgramStart.Session session = signIn(LocalApiServer.get());
        // The home screen's third tab, as MainActivity opens it from its extra.
        session.current().startActivity(new Intent(session.current(), MainActivity.class).putExtra("extra_show_tab", 2));
        String screen = session.exec("wait 1000");
        assertTrue(screen, screen.startsWith("== " + MainActivity.class.getName()));
        assertTrue(screen, screen.contains("id/matching_animation_iv") && screen.contains("id/match_select_theme_iv"));
        assertTrue(screen, screen.contains("Tap here to change the theme"));
    }

    @After
    public void signOut() {
        // The screen tests share one JVM: the next one starts signed out, as a fresh install.
        UserManager.getInstance().clearUserData();
    }
}
