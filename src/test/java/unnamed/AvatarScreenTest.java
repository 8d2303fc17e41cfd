package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.uue.R;
import com.renvozo.uue.app.application.WheeApplication;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.unity.manager.FaceInfoManager;
import com.renvozo.uue.unity.manager.UnityPlayerManager;
import com.unity3d.player.UnityEngine;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import server.ApiServer;

/**
 * The avatar screens: a new user's way from the sign-in to the main screen, a returning user's on a
 * new device; then, each started directly for a signed-in account, create from a photo without a
 * face, edit, expression effects, browser.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = WheeApplication.class, shadows = {AndroidHost.DeviceEncoder.class, AndroidHost.DeviceEgl.class})
public class AvatarScreenTest {

    /**
     * Boots the program with a new account signed in, as the sign-in event leaves it, after the
     * launcher's splash and the start-up resource task.
     */
    private static Application signedIn(String name) throws Exception {
        Application app = ProgramStart.boot(null);
        ApiServer server = LocalApiServer.get();
        String token = "local." + name + "." + System.currentTimeMillis();
        long uid = SocialTestSupport.register(server, token, name);
        // The account SDK's tokens, taken over as MtAccountHelper does on its login event.
        MTAccount.save(token, System.currentTimeMillis() / 1000 + 30L * 24 * 3600, "refresh." + name);
        UserManager.getInstance().setAccessToken(MTAccount.a());
        UserManager.getInstance().setExpireTime(MTAccount.b());
        UserManager.getInstance().setRefreshToken(MTAccount.c());
        UserManager.getInstance().setTokenIssueTime(MTAccount.d());
        UserManager.getInstance().setUserId(uid);
        SplashNavigator.markSplashShown();
        // The host's shared storage, mounted as on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The slider options, as the start-up resource task prepares them.
        CategoryOptionHelper.init4();
        for (int i = 0; i < 500 && !ReflectionHelpers.<Boolean>getStaticField(CategoryOptionHelper.class, "initialized"); i++) {
            Thread.sleep(10);
        }
        return app;
    }

    /** Signs the account out as the settings' log-out leaves it, for the next test of this JVM. */
    @After
    public void signOut() {
        UserManager.getInstance().clearUserData();
    }

    private static Intent open(Application app, String activity) {
        return new Intent().setClassName(app, activity);
    }

    /** Runs the program until the screen shows text. */
    private static String waitFor(ProgramStart.Session session, String text) throws Exception {
        String screen = session.exec("screen");
        for (int i = 0; i < 100 && !screen.contains(text); i++) {
            screen = session.exec("wait 100");
        }
        assertTrue(screen, screen.contains(text));
        return screen;
    }

    /**
     * A new user from the sign-in (the first-run guide shown once) to the main screen: the photo
     * like the camera's picked in the album, the gender dialog, the avatar saved, the registration
     * (an empty nickname refused first), the main screen with the user's name and avatar, and the
     * IM core's verdict.
     */
    @Test
    public void newUserFromSignInToMainScreen() throws Exception {
        ProgramStart.Session session = new ProgramStart.Session(ProgramStart.boot(null), null);
        session.exec("tap Start");
        assertFalse(CommonPreferences.isShowGuideVideo());
        session.exec("type account_name nia");
        session.exec("tap account_sign_in");
        waitFor(session, "notice_ok_btn");
        session.exec("tap notice_ok_btn");
        session.exec("tap take_photo_to_album_iv");
        session.exec("tap Camera");
        session.exec("tap album_thumb[2]");
        waitFor(session, "register_gender_next_tv");
        session.exec("tap register_gender_next_tv");
        waitFor(session, "uavatar_modeling_save_btn");
        session.exec("tap uavatar_modeling_save_btn");
        waitFor(session, "register_next_btn");

        session.exec("tap register_next_btn");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_show_text_tv);
        assertEquals("Please enter a nickname", toast.getText().toString());
        session.exec("type register_name_input_et Nia");
        session.exec("tap register_birthday_choose_tv");
        session.exec("tap OK");
        session.exec("tap register_next_btn");
        String screen = waitFor(session, "homepage_name_tv");
        assertTrue(screen, screen.startsWith("== com.renvozo.uue.app.home.activity.MainActivity"));
        assertTrue(screen, screen.contains("homepage_name_tv \"Nia\""));
        // The main screen has Unity rebuild the avatar from the data saved for the new user.
        List<String> sent = UnityEngine.sentMessages();
        String head = AvatarPathUtils.getUserHeadPath(UserManager.getInstance().getUserId(), "");
        assertTrue(sent.toString(), sent.toString().contains(head.replace("/", "\\/")));
        // The IM core's verdict (LOGIN_OK) has the main process open the user's data and report it.
        for (int i = 0; i < 100 && EventBus.getDefault().getStickyEvent(LoginState.class) != LoginState.REMOTE_LOGIN_PROCESS_SUCCESS; i++) {
            session.exec("wait 100");
        }
        assertEquals(LoginState.REMOTE_LOGIN_PROCESS_SUCCESS, EventBus.getDefault().getStickyEvent(LoginState.class));
    }

    /**
     * A user whose avatar was made on another device signs in on a new one: the avatar config
     * that the account names (its ar url) comes down with the avatar data and the parts it uses
     * (shipped with the app), and the main screen shows the user with the avatar.
     */
    @Test
    public void returningUserOnNewDevice() throws Exception {
        String screen = waitFor(returningUserSignsInOnNewDevice(), "homepage_name_tv");
        assertTrue(screen, screen.startsWith("== com.renvozo.uue.app.home.activity.MainActivity"));
        assertTrue(screen, screen.contains("homepage_name_tv \"Ru\""));
    }

    /** The camera follows the homepage: behind the messages tab it stays closed when the program comes back. */
    @Test
    public void homepageBehindATabLeavesTheCameraClosedOnResume() throws Exception {
        ProgramStart.Session session = returningUserSignsInOnNewDevice();
        waitFor(session, "homepage_name_tv");
        session.exec("wait 2000");
        assertNotNull(ReflectionHelpers.getField(FaceInfoManager.getInstance(), "mCamera"));
        session.exec("tap home_session_rl");
        session.exec("tap Contacts");
        session.exec("back");
        session.exec("wait 1000");
        assertNull(ReflectionHelpers.getField(FaceInfoManager.getInstance(), "mCamera"));
    }

    /** Ru, whose avatar was made on another device, signs in; the session as the sign-in leaves it. */
    private static ProgramStart.Session returningUserSignsInOnNewDevice() throws Exception {
        Application app = ProgramStart.boot(null);
        ApiServer server = LocalApiServer.get();
        String files = server.getOrigin() + "/files/";
        // As the avatar screens uploaded them on the other device.
        SocialTestSupport.post(server, "local.ru.0", "/files/uploads/json/ru.json", "{\"id\":1,\"gender\":\"f\","
                + "\"sdk_version\":1,\"useravatar_url\":\"" + files + "packages/ru.zip\",\"background\":{\"background_id\":1,"
                + "\"android_package_url\":\"\",\"local_url\":\"Background/background_default\"},\"stickers\":[{\"sticker_id\":300,"
                + "\"name\":\"Hair\",\"android_package_url\":\"\",\"type\":\"Hair\",\"weight\":0,\"local_url\":\"Hair/hair_default\"}],"
                + "\"facials\":[{\"feature_id\":1101,\"feature_index\":0,\"name\":\"Eyebrow\",\"android_package_url\":\"\","
                + "\"type\":\"EyeBrow\",\"local_url\":\"Eyebrow/eyebrow_default\"}]}");
        SocialTestSupport.post(server, "local.ru.0", "/v1/account/create.json", "screen_name=Ru&gender=f&birthday=0"
                + "&ar_url=" + files + "uploads/json/ru.json&avatar_url=" + files + "uploads/avatar/ru");
        ProgramStart.Session session = new ProgramStart.Session(app, null);
        session.exec("tap Start");
        session.exec("type account_name ru");
        session.exec("tap account_sign_in");
        return session;
    }

    /**
     * The device's photo of one colour has no face: the retry dialog, whose back button returns to
     * the camera.
     */
    @Test
    public void createAvatarWithoutFace() throws Exception {
        Application app = signedIn("ca");
        Intent intent = open(app, "com.renvozo.uue.app.preview.CreateAvatarActivity")
                .putExtra("extra_image_url", new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), "Camera/IMG_0002.jpg").getPath());
        ProgramStart.Session session = ProgramStart.Session.of(app, intent);
        String screen = waitFor(session, "The photo could not be turned into an avatar");
        assertTrue(screen, screen.contains("The photo could not be turned into an avatar"));
        screen = session.exec("tap Take a new photo");
        assertTrue(screen, screen.startsWith("== com.renvozo.uue.app.camera.TakePhotoActivity"));
    }

    /**
     * From My profile: the categories of the preset, the catalogue and the slider options show;
     * save has Unity write the user data, uploads its zip and the avatar JSON to the local server
     * and points the account at them.
     */
    @Test
    public void editAvatarLoadsCategoriesAndSaves() throws Exception {
        Application app = signedIn("ea");
        // The size the Unity container had on the screen before (home or create avatar), which
        // the modeling screen reads before its own first layout.
        ReflectionHelpers.setField(UnityPlayerManager.getInstance(), "mUnityContainerWidth", 320);
        ReflectionHelpers.setField(UnityPlayerManager.getInstance(), "mUnityContainerHeight", 470);
        long uid = UserManager.getInstance().getUserId();
        UAvatarEntity avatar = new UAvatarEntity(1, "male", 1, new ArrayList<>());
        avatar.setName("ea");
        // As MyProfileFragment.navigateToModeling starts it.
        Intent intent = open(app, "com.renvozo.uue.app.uavatar.modeling.UAvatarModelingActivity")
                .putExtra("extra_uavatar_model", avatar)
                .putExtra("extra_from", 2)
                .putExtra("extra_uavatar_style_folder_name", AvatarPathUtils.getStyleFolderName(uid))
                .putExtra("extra_usr_head_path", AvatarPathUtils.getUserHeadPath(uid, "ea"));
        ProgramStart.Session session = ProgramStart.Session.of(app, intent);
        String screen = session.exec("wait 1000");
        assertTrue(screen, screen.contains("\"Hair\"") && screen.contains("\"Glasses\""));
        String token = UserManager.getInstance().getAccessToken();
        session.exec("tap uavatar_modeling_save_btn");
        // Saved from My profile, the program goes back to the main screen.
        for (int i = 0; i < 100 && !session.current().getClass().getSimpleName().equals("MainActivity"); i++) {
            session.exec("wait 50");
        }
        File uploads = new File(LocalApiServer.get().getFilesDir(), "uploads");
        assertTrue(new File(uploads, "zip").list().length > 0);
        String account = get(LocalApiServer.get().getOrigin() + "/v1/account/info.json", token);
        assertTrue(account, account.contains("/files/uploads/json/"));
    }

    /** A GET with the account's token, the body as text. */
    private static String get(String url, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Access-Token", token);
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /**
     * From the main screen of a user with an avatar: an expression from the server's list is
     * downloaded, recorded while the record button is held, and the recording shared to an app
     * through the system chooser.
     */
    @Test
    public void expressionRecordedAndShared() throws Exception {
        Application app = ProgramStart.boot(null);
        SocialTestSupport.register(LocalApiServer.get(), "local.exr", "exr");
        SocialTestSupport.avatarMade(LocalApiServer.get(), "exr");
        ProgramStart.Session session = new ProgramStart.Session(app, null);
        session.exec("tap Start");
        session.exec("type account_name exr");
        session.exec("tap account_sign_in");
        waitFor(session, "Next time");
        session.exec("tap Next time");
        session.exec("tap home_emoticon_fl");
        waitFor(session, "uavatar_modeling_bottom_right_badge_iv");
        session.exec("tap uavatar_modeling_bottom_right_badge_iv");
        waitFor(session, "Wink to play");
        // The record button takes a hold once Unity has rebuilt the avatar and it has come in.
        for (int i = 0; i < 100 && session.find("unity_loading_progress_bar") != null; i++) {
            session.exec("wait 100");
        }
        session.exec("wait 1500");
        session.exec("hold pixar_effect_record_btn 2000");
        String screen = waitFor(session, "gif_share_iv");
        assertTrue(screen, screen.startsWith("== com.renvozo.uue.app.pixareffect.activity.PixarShareActivity"));
        session.exec("tap gif_share_iv");
        session.exec("tap QZone");

        Intent chooser = session.asked.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq", share.getPackage());
        File recording = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(recording.getName(), recording.getName().endsWith(".mp4") && recording.length() > 0);
    }

    /**
     * A tap on the main screen's scene, which the scene reports as a tap on its background, shows
     * the next background (the first of the server's list, downloaded at the start) and, 5 seconds
     * later, the avatar with it becomes the account's on the server.
     */
    @Test
    public void sceneTapChangesTheBackgroundOnTheServer() throws Exception {
        Application app = ProgramStart.boot(null);
        ApiServer server = LocalApiServer.get();
        SocialTestSupport.register(server, "local.bgt", "bgt");
        SocialTestSupport.avatarMade(server, "bgt");
        ProgramStart.Session session = new ProgramStart.Session(app, null);
        session.exec("tap Start");
        session.exec("type account_name bgt");
        session.exec("tap account_sign_in");
        waitFor(session, "Next time");
        session.exec("tap Next time");
        File downloaded = new File(AvatarPathUtils.getResourceDir(), "Background/background_2");
        for (int i = 0; i < 100 && !downloaded.isDirectory(); i++) {
            session.exec("wait 100");
        }
        session.exec("tap unity_player_view");
        String token = UserManager.getInstance().getAccessToken();
        String avatar = "";
        for (int i = 0; i < 100 && !avatar.contains("\"background_id\":2"); i++) {
            session.exec("wait 100");
            avatar = get(new JSONObject(get(server.getOrigin() + "/v1/account/info.json", token))
                    .getJSONObject("data").getString("ar_url"), token);
        }
        assertTrue(avatar, avatar.contains("\"background_id\":2"));
    }

    /** A page of the local server, loaded in the browser's web view. */
    @Test
    public void browserLoadsServerPage() throws Exception {
        Application app = signedIn("br");
        String url = LocalApiServer.get().getOrigin() + "/user-agreement/";
        ProgramStart.Session session = ProgramStart.Session.of(app,
                open(app, "com.renvozo.uue.app.common.browser.BrowserActivity").putExtra("extra_key_url", url));
        InnerBrowserFragment fragment = (InnerBrowserFragment) ((FragmentActivity) session.current())
                .getSupportFragmentManager().findFragmentById(R.id.container_fl);
        assertEquals(url, shadowOf(fragment.getWebView().getView()).getLastLoadedUrl());
    }
}
