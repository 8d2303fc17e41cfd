package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.library.account.open.MTAccount;
import com.renvozo.uue.R;
import com.renvozo.uue.app.album.AlbumActivity;
import com.renvozo.uue.app.application.WheeApplication;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.unity.manager.UnityPlayerManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import server.ApiServer;

/**
 * The avatar screens, each started directly for a signed-in account (the sign-in itself is
 * AppStartScreenTest's): take photo, create from a photo, edit, expression effects, browser.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = WheeApplication.class)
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

    private static File jpeg(Application app) throws Exception {
        File jpeg = new File(app.getCacheDir(), "face.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return jpeg;
    }

    private static Intent open(Application app, String activity) {
        return new Intent().setClassName(app, activity);
    }

    /**
     * The shot: the host has no camera frame (no camera device, no GL surface for the preview),
     * so the capture ends without a bitmap and the screen says the camera is not available. The
     * album: its picked photo opens CreateAvatarActivity with that path.
     */
    @Test
    public void takePhotoShotThenAlbum() throws Exception {
        Application app = signedIn("tp");
        ProgramStart.Session session = new ProgramStart.Session(app, "com.renvozo.uue.app.camera.TakePhotoActivity");
        assertTrue(session.screen().contains("notice_ok_btn"));
        session.exec("tap notice_ok_btn");
        String screen = session.exec("tap take_photo_shot_btn");
        assertTrue(screen, screen.contains("The camera is not available"));

        session.exec("tap common_dialog_ok_btn");
        session.exec("tap take_photo_to_album_iv");
        AlbumActivity album = (AlbumActivity) session.current();
        AlbumImage photo = new AlbumImage();
        photo.setPath(jpeg(app).getPath());
        photo.setMimeType("image/jpeg");
        album.onImageItemSelected(photo);
        session.exec("screen");
        assertEquals("CreateAvatarActivity", session.current().getClass().getSimpleName());
        assertEquals(photo.getPath(), session.current().getIntent().getStringExtra("extra_image_url"));
    }

    /** A photo without a face: the retry dialog, whose back button returns to the camera. */
    @Test
    public void createAvatarWithoutFace() throws Exception {
        Application app = signedIn("ca");
        Intent intent = open(app, "com.renvozo.uue.app.preview.CreateAvatarActivity")
                .putExtra("extra_image_url", jpeg(app).getPath());
        ProgramStart.Session session = ProgramStart.Session.of(app, intent);
        String screen = session.exec("screen");
        for (int i = 0; i < 100 && !screen.contains("The photo could not be turned into an avatar"); i++) {
            screen = session.exec("wait 100");
        }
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
     * The effects come from the local server (after the empty slot). Recording stays off until
     * Unity has rebuilt the account's avatar from its saved data, which this new account has not
     * got (creating one stops at face detection under the stand-ins), so the camera button does
     * not open the share screen.
     */
    @Test
    public void expressionsListFromServer() throws Exception {
        Application app = signedIn("ex");
        Intent intent = open(app, "com.renvozo.uue.app.pixareffect.activity.PixarEffectActivity")
                .putExtra("extra_uavatar_model", new UAvatarEntity(1, "male", 1, new ArrayList<>()));
        ProgramStart.Session session = ProgramStart.Session.of(app, intent);
        session.exec("wait 1000");
        RecyclerView list = (RecyclerView) session.find("pixar_effect_list_rv");
        assertEquals(3, list.getAdapter().getItemCount());
        View record = session.find("pixar_effect_record_btn");
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        String screen = session.exec("wait 500");
        assertTrue(screen, screen.startsWith("== com.renvozo.uue.app.pixareffect.activity.PixarEffectActivity"));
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
