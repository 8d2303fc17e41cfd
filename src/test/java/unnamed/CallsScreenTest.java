package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.application.WheeApplication;
import com.renvozo.uue.app.camera.TakePhotoActivity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.home.activity.MainActivity;
import com.renvozo.uue.app.profile.activity.ProfileActivity;
import com.renvozo.uue.app.startup.resourceload.activity.ResourceLoadingActivity;
import com.renvozo.uue.app.videocall.activity.VideoCallActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.netty.channel.nio.NioEventLoopGroup;

import localserver.MediaChannels;
import server.ApiServer;

/**
 * The call screens of the booted program, for a user signed in on the sign-in screen: an outgoing
 * call to a friend rings, is cancelled and heads the session list; a friend's profile calls; a
 * friend's call from another device reaches the screen over the local IM server and the IM core's
 * process, is accepted, shows the peer's picture and ends when she hangs up; a call missed while
 * away and a declined one leave their session rows; the matching tab opens, and its theme button
 * lists the themes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = WheeApplication.class, shadows = AndroidHost.DeviceTextureView.class)
public class CallsScreenTest {

    /**
     * Boots the program and signs ann (registered before) in on the sign-in screen, until the IM
     * core's verdict lets the program on to its resource loading.
     */
    static ProgramStart.Session signIn(ApiServer api) throws Exception {
        SocialTestSupport.register(api, "local.ann", "Ann");
        return signIn(new ProgramStart.Session(ProgramStart.boot(null), null));
    }

    private static ProgramStart.Session signIn(ProgramStart.Session session) throws Exception {
        session.exec("tap Start");
        session.exec("type account_name ann");
        session.exec("tap account_sign_in");
        for (int i = 0; i < 50 && !(session.current() instanceof ResourceLoadingActivity); i++) {
            session.exec("wait 100");
        }
        assertTrue(session.current() instanceof ResourceLoadingActivity);
        return session;
    }

    /** A user registered as name who is ann's friend (also before she signs in); the uid. */
    static long friend(ApiServer api, String token, String name) throws Exception {
        long uid = SocialTestSupport.register(api, token, name);
        SocialTestSupport.post(api, token, "/v1/friend/create.json", "uid=" + SocialTestSupport.register(api, "local.ann", "Ann"));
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

    /** The friend on her phone calls uid; the call as the server opened it (its id is the content). */
    private static ImRtvProto.RtvMessage call(RtvServerTest.Conn friend, long uid) throws Exception {
        friend.create(uid, 0, (short) 2);
        PackageEntity created = friend.next();
        while (created.getBizHeader().getCommand() != 82) {
            created = friend.next();
        }
        return ImRtvProto.RtvMessage.parseFrom(created.getBody());
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_show_text_tv))
                .getText().toString();
    }

    /** The session list (the home screen's second tab) as the screen prints it. */
    private static String sessions(ProgramStart.Session session) throws Exception {
        session.current().startActivity(new Intent(session.current(), MainActivity.class).putExtra("extra_show_tab", 1));
        return session.exec("wait 1000");
    }

    @Test
    public void outgoingCallRingsAndIsCancelled() throws Exception {
        ApiServer api = LocalApiServer.get();
        ProgramStart.Session session = signIn(api);
        // From the session list (the home screen's second tab).
        session.current().startActivity(new Intent(session.current(), MainActivity.class).putExtra("extra_show_tab", 1));
        session.exec("wait 500");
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

        // Back on the list, the cancelled call heads it with its text and time.
        screen = session.exec("wait 500");
        assertTrue(screen, screen.contains("session_name_tv \"Ben\"\n  AppCompatTextView id/session_content_tv \"Call cancelled\"\n  AppCompatTextView id/session_time_tv \""));
    }

    @Test
    public void videoCallFromAFriendsProfile() throws Exception {
        ApiServer api = LocalApiServer.get();
        ProgramStart.Session session = signIn(api);
        giveAvatar(api);
        UserEntity ben = new UserEntity();
        ben.setUserId(friend(api, "local.ben", "Ben"));
        ben.setNickname("Ben");
        ben.setArAvatar(api.getOrigin() + "/avatar/ben.zip");
        SocialTestSupport.post(api, "local.ben", "/v1/account/update.json", "ar_url=" + ben.getArAvatar());
        // Ben's avatar as the program keeps a friend's once downloaded: its config, user data and part.
        UAvatarEntity avatar = new UAvatarEntity(1, "1", 1, api.getOrigin() + "/avatar/ben-data.zip", null);
        avatar.setStickers(new ArrayList<>(Collections.singletonList(new StickerEntity(5, "hat", "", "Hat", "Hat", "hat", 1f, ""))));
        write(new File(AvatarPathUtils.getLocalCompressedPath(ben.getUserId(), ben.getArAvatar())), UAvatarJson.toJson(avatar));
        write(new File(AvatarPathUtils.getPackageDir(ben.getUserId(), avatar.getName()), "AutoCreateAvatar.bin"), "1");
        new File(AvatarPathUtils.getResourceDir("Hat")).mkdirs();
        ContactManager.getInstance().saveUser(ben);

        session.current().startActivity(ProfileActivity.newIntent(session.current(), ben));
        session.exec("wait 2000");
        // Once the avatar is rebuilt, "Video call" opens the call screen.
        String screen = session.exec("tap profile_add_friend_btn_fl");
        assertTrue(screen, screen.startsWith("== " + VideoCallActivity.class.getName()));
        assertTrue(screen, screen.contains("id/video_call_name_tv \"Ben\""));
        session.exec("tap video_call_hang_up_fl");
    }

    @Test
    public void incomingCallIsAcceptedShowsThePeerAndIsHungUp() throws Exception {
        ApiServer api = LocalApiServer.get();
        ProgramStart.Session session = signIn(api);
        Application app = (Application) session.current().getApplicationContext();
        long self = giveAvatar(api);
        friend(api, "local.cat", "Cat");
        // Ann took a photo first: the photo screen hands the picked one on to the avatar editor.
        session.current().startActivity(new Intent(app, TakePhotoActivity.class));
        session.exec("wait 500");
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((TakePhotoActivity) session.current()).getSupportFragmentManager().findFragmentById(R.id.take_photo_container_fl)
                .onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("alum_selected_path", photo.getPath()));
        session.exec("wait 500");
        // Cat calls from her phone; the call reaches ann through her IM core.
        NioEventLoopGroup group = new NioEventLoopGroup(1);
        try {
            RtvServerTest.Conn cat = new RtvServerTest.Conn(group, ProgramStart.imServer.getPort(), "local.cat");
            ImRtvProto.RtvMessage call = call(cat, self);
            long callId = Long.parseLong(call.getBody().getContent());
            for (int i = 0; i < 50 && !(session.current() instanceof VideoCallActivity); i++) {
                session.exec("wait 100");
            }
            String screen = session.exec("screen");
            assertTrue(screen, screen.startsWith("== " + VideoCallActivity.class.getName()));
            assertTrue(screen, screen.contains("id/video_call_name_tv \"Cat\""));
            assertTrue(screen, screen.contains("id/video_call_state_tv \"invites you to a video call\""));
            assertTrue(screen, screen.contains("id/video_call_accept_fl") && screen.contains("id/video_call_reject_fl"));
            VideoCallActivity callScreen = (VideoCallActivity) session.current();
            session.exec("tap video_call_accept_fl");
            // Cat is in the call's RTC channel from her create on: her picture fills the screen,
            // the avatar moves to the small frame.
            screen = session.exec("wait 2000");
            assertTrue(screen, screen.contains("FrameLayout id/unity_player_layout\n  TextureView id/video_call_min_preview_tv"));
            assertTrue(screen, screen.contains("id/video_call_count_time_tv \"00:0"));
            File shot = new File(app.getCacheDir(), "call.png");
            session.exec("shot " + shot);
            Bitmap picture = BitmapFactory.decodeFile(shot.getPath());
            int middle = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
            assertTrue(Integer.toHexString(middle), Color.alpha(middle) == 255 && middle != Color.WHITE && middle != Color.BLACK);

            // Cat hears ann join, then hangs up: her phone leaves the RTC channel, then her leave
            // reaches ann, whose screen closes as the call ends, with no word of a poor network.
            assertEquals(2, cat.push().getOperation().getType());
            MediaChannels.exit(String.valueOf(callId), call.getRtvInfo().getAgoraSenderId());
            screen = session.exec("wait 1000");
            assertFalse(screen, screen.contains(app.getString(R.string.video_call_peer_network_status_poor)));
            cat.operate(self, 0, 3, callId, (short) 3);
            session.exec("wait 1000");
            assertTrue(callScreen.isFinishing());
            assertEquals(app.getString(R.string.video_call_over), toastText());
        } finally {
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void missedAndDeclinedCallsLeaveSessionRows() throws Exception {
        ApiServer api = LocalApiServer.get();
        ProgramStart.Session session = new ProgramStart.Session(ProgramStart.boot(null), null);
        long self = SocialTestSupport.register(api, "local.ann", "Ann");
        friend(api, "local.dan", "Dan");
        NioEventLoopGroup group = new NioEventLoopGroup(1);
        try {
            // Dan calls while ann is away and gives up: her IM core learns of it at sign-in.
            RtvServerTest.Conn dan = new RtvServerTest.Conn(group, ProgramStart.imServer.getPort(), "local.dan");
            dan.operate(self, 0, 3, Long.parseLong(call(dan, self).getBody().getContent()), (short) 3);
            signIn(session);
            giveAvatar(api);
            String screen = sessions(session);
            assertTrue(screen, screen.contains("session_name_tv \"Dan\"\n  AppCompatTextView id/session_content_tv \"No answer\"\n"
                    + "  AppCompatTextView id/session_time_tv \"") && screen.contains("session_unread_number_tv \"1\""));

            // He calls again; ann declines.
            call(dan, self);
            for (int i = 0; i < 50 && !(session.current() instanceof VideoCallActivity); i++) {
                session.exec("wait 100");
            }
            session.exec("tap video_call_reject_fl");
            screen = sessions(session);
            assertTrue(screen, screen.contains("session_name_tv \"Dan\"\n  AppCompatTextView id/session_content_tv \"Call declined\"\n"
                    + "  AppCompatTextView id/session_time_tv \""));
        } finally {
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void matchingTabOpensForTheSignedInUser() throws Exception {
        ProgramStart.Session session = signIn(LocalApiServer.get());
        // The home screen's third tab, as MainActivity opens it from its extra.
        session.current().startActivity(new Intent(session.current(), MainActivity.class).putExtra("extra_show_tab", 2));
        String screen = session.exec("wait 1000");
        assertTrue(screen, screen.startsWith("== " + MainActivity.class.getName()));
        assertTrue(screen, screen.contains("id/matching_animation_iv") && screen.contains("id/match_select_theme_iv"));
        assertTrue(screen, screen.contains("Hi Ann! Tap here to change the theme"));
        // The theme button: the themes listed under their top bar.
        session.exec("tap match_select_theme_iv");
        screen = session.exec("wait 1000");
        assertTrue(screen, screen.contains("common_top_bar_title_tv \"Themes\"") && screen.contains("theme_name_tv \"Games\""));
    }

    @After
    public void signOut() {
        // The screen tests share one JVM: the next one starts signed out, as a fresh install.
        UserManager.getInstance().clearUserData();
    }
}
