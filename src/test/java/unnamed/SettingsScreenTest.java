package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.uue.R;
import com.renvozo.uue.app.aboutus.AboutUsActivity;
import com.renvozo.uue.app.application.WheeApplication;
import com.renvozo.uue.app.camera.TakePhotoActivity;
import com.renvozo.uue.app.clearcache.ClearCacheActivity;
import com.renvozo.uue.app.feedback.FeedbackActivity;
import com.renvozo.uue.app.settings.activity.SettingsActivity;
import com.renvozo.uue.app.settings.notifypermitguide.activity.NotifyPermitGuideActivity;
import com.renvozo.uue.baseui.widget.switchbutton.SwitchButton;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screens as a signed-in user meets them: the sound switch, clear cache, feedback,
 * the permission guide, the update check and its download, About us's pages and the experience
 * plan, each through its real screen and buttons against the local servers; and the album.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = WheeApplication.class, shadows = AndroidHost.StatusBar.class)
public class SettingsScreenTest {

    /**
     * Registers the account on the server, then starts the program from its launcher and signs in
     * as it from the guide's Start; the account fetch stores its token. (The IM login that follows
     * needs the core process, which this one-process host does not start.)
     */
    private static ProgramStart.Session signIn(String name) throws Exception {
        Application app = ProgramStart.boot(null);
        SocialTestSupport.register(LocalApiServer.get(), "local." + name + ".0", name);
        ProgramStart.Session session = new ProgramStart.Session(app, null);
        session.exec("tap Start");
        session.exec("type account_name " + name);
        session.exec("tap account_sign_in");
        session.exec("wait 1000");
        return session;
    }

    /**
     * Boots the program as if its start (launcher, splash) has run in this process, so a screen
     * opened directly is not sent back to the launcher.
     */
    private static Application started() throws Exception {
        Application app = ProgramStart.boot(null);
        SplashNavigator.markSplashShown();
        return app;
    }

    /** Opens a screen from the current one, as the row that leads there does. */
    private static String open(ProgramStart.Session session, Class<? extends Activity> screen) throws Exception {
        session.current().startActivity(new Intent(session.current(), screen));
        return session.exec("wait 300");
    }

    /** Lets the program run until the condition holds (5 s at most). */
    private static void until(ProgramStart.Session session, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 25 && !condition.call(); i++) {
            session.exec("wait 200");
        }
    }

    /** The data of a GET on the local API server, as the account name sees it. */
    private static JSONObject get(String path, String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(LocalApiServer.get().getOrigin() + path).openConnection();
        c.setRequestProperty("Access-Token", "local." + name + ".0");
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data");
        }
    }

    @Test
    public void soundSwitchIsSavedOnTheServer() throws Exception {
        ProgramStart.Session session = signIn("settings-sound");
        open(session, SettingsActivity.class);
        session.exec("tap settings_notification_sound_rl");
        until(session, () -> ShadowDialog.getLatestDialog() instanceof RemindDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(((SwitchButton) session.current().findViewById(R.id.settings_notification_sound_switch_sb)).isChecked());
        assertEquals(0, get("/v1/account/setting.json", "settings-sound").getInt("message_voice"));
        // The "Saved" tip is drawn in the middle of the screen.
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        int[] at = new int[2];
        tip.getLocationOnScreen(at);
        View screen = session.current().getWindow().getDecorView();
        assertEquals(screen.getWidth(), 2 * at[0] + tip.getWidth(), 1);
    }

    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        Application app = started();
        File cached = new File(app.getCacheDir(), "settings-cached.bin");
        Files.write(cached.toPath(), new byte[4096]);
        ProgramStart.Session session = new ProgramStart.Session(app, ClearCacheActivity.class.getName());
        session.exec("tap clear_cache_btn");
        assertFalse(cached.exists());
        assertEquals(app.getString(R.string.clear_cache_size, "0 B"),
                ((TextView) session.find("clear_cache_size_tv")).getText().toString());
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        ProgramStart.Session session = signIn("settings-feedback");
        open(session, FeedbackActivity.class);
        session.exec("type feedback_content_et The sound is too loud");
        session.exec("tap feedback_submit_btn");
        until(session, () -> session.current().getClass() != FeedbackActivity.class);
        boolean found = false;
        for (Map<String, String> sent : LocalApiServer.get().feedback) {
            found |= "The sound is too loud".equals(sent.get("content"));
        }
        assertTrue(found);
        assertFalse(session.current() instanceof FeedbackActivity);
    }

    @Test
    public void permissionGuideOpensTheAppSettings() throws Exception {
        Application app = started();
        SettingsDataTest.settingsPageResolves(app);
        ProgramStart.Session session = new ProgramStart.Session(app, NotifyPermitGuideActivity.class.getName());
        session.exec("wait 1000");
        session.exec("tap notify_permit_guide_allow_autostart_ll");
        // The session follows only the program's own screens; the intent stays in the started list.
        Intent started = shadowOf(session.current()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
    }

    /**
     * The update check offers the server's newer version with its title and text; Update now
     * downloads its package with a notification and asks Android to install it. About us shows
     * this version.
     */
    @Test
    public void updateDownloadedAndVersionShown() throws Exception {
        ProgramStart.Session session = signIn("settings-update");
        open(session, SettingsActivity.class);
        session.exec("tap settings_update_check_rl");
        until(session, () -> text(session, "base_whee_dialog_title_tv") != null);
        assertEquals("Version 1.1.0", text(session, "base_whee_dialog_title_tv"));
        assertEquals("Faster video calls and new expressions.", text(session, "base_whee_dialog_content_tv"));
        session.exec("tap Update now");
        until(session, () -> !session.asked.isEmpty());
        Intent install = session.asked.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream in = session.current().getContentResolver().openInputStream(install.getData())) {
            byte[] served = Files.readAllBytes(new File(LocalApiServer.get().getFilesDir(), "packages/uue-1.1.0.apk").toPath());
            assertArrayEquals(served, in.readAllBytes());
        }
        Notification downloading = AndroidHost.StatusBar.posted.get(0);
        assertEquals("App update", downloading.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(100, downloading.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        open(session, AboutUsActivity.class);
        assertEquals("Version 1.0.0", text(session, "about_us_version_name_tv"));
    }

    /** About us's user agreement and privacy policy show their titles; the experience plan's accept is saved. */
    @Test
    public void pagesShowTheirTitlesAndThePlanIsAccepted() throws Exception {
        ProgramStart.Session session = signIn("settings-plan");
        open(session, AboutUsActivity.class);
        session.exec("tap about_us_items_rl");
        until(session, () -> "User agreement".equals(text(session, "top_bar_title")));
        assertEquals("User agreement", text(session, "top_bar_title"));
        session.exec("back");
        session.exec("tap about_us_privacy_policy_rl");
        until(session, () -> "Privacy policy".equals(text(session, "top_bar_title")));
        assertEquals("Privacy policy", text(session, "top_bar_title"));
        session.exec("back");
        session.exec("tap about_us_user_plan_rl");
        // The accept row shows once the page has finished loading.
        until(session, () -> session.find("experience_plan_selected_iv") != null);
        session.exec("tap experience_plan_selected_iv");
        until(session, () -> get("/v1/account/info.json", "settings-plan").has("experience_plan"));
        assertEquals("1", get("/v1/account/info.json", "settings-plan").getString("experience_plan"));
    }

    /**
     * The album opens from the photo screen with the media store's two photos and its bucket menu
     * showing; closed with back, it takes the menu with it.
     */
    @Test
    public void albumShowsPhotosAndClosesWithItsMenu() throws Exception {
        Application app = started();
        ProgramStart.Session session = new ProgramStart.Session(app, TakePhotoActivity.class.getName());
        session.exec("tap notice_ok_btn");
        session.exec("tap take_photo_to_album_iv");
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals(2, ((GridView) session.find("album_grid")).getCount());
        session.exec("back");
        session.exec("back");
        assertTrue(session.current() instanceof TakePhotoActivity);
        assertFalse(menu.isShowing());
    }

    /** The text of the shown view with this id name, or null. */
    private static String text(ProgramStart.Session session, String id) {
        View view = session.find(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
