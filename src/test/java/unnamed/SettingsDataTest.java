package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.renvozo.uue.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data behind the settings screens: the permission guide and the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsDataTest {

    /** What the permission-guide page is asked to show. */
    private static class GuideView implements PermitGuideContract.View2 {
        final List<String> shown = new ArrayList<>();

        @Override
        public void setPresenter(PermitGuideContract.Presenter presenter) {
            shown.add("presenter");
        }

        @Override
        public void showLoading() {
            shown.add("loading");
        }

        @Override
        public void showError(String message) {
            shown.add("error");
        }

        @Override
        public void dismissLoadingDialog() {
            shown.add("dismissed");
        }
    }

    @Test
    public void permissionGuideFetchesTheServerConfigAndOpensItsScreen() throws Exception {
        LocalApiServer.get();
        Application app = RuntimeEnvironment.getApplication();
        ApiClient.getInstance().init(app, "uue", true);
        GuideView view = new GuideView();
        // As NotifyPermitGuideActivity does; the page starts it once its views are made.
        AutoStartPresenter presenter = new AutoStartPresenter(view, new PrivilegeTipModel());
        presenter.start();
        for (int i = 0; i < 100 && !view.shown.contains("dismissed"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, view.shown.size());
        assertTrue(CommonPreferences.getPermissionGuideConfig("").contains("autostart"));

        // Nothing on this device opens the autostart screen: the page says so.
        presenter.openAutostartSettings(app);
        assertEquals("error", view.shown.get(3));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once the app's settings page can be opened, the server's autostart entry opens it.
        settingsPageResolves(app);
        presenter.openAutostartSettings(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + app.getPackageName(), started.getDataString());
    }

    /** The device's settings app answers the intent that opens this app's settings page. */
    static void settingsPageResolves(Context context) {
        Intent details = AutoStartPresenter.intentFor(context, "action:" + Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "AppDetails";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(details, settings);
    }

    /**
     * The guide page as NotifyPermitGuideActivity builds it (fragment added, then the presenter
     * made for it): the presenter reaches the page, which starts it, and a row opens its screen.
     */
    @Test
    public void permissionGuidePageRowOpensItsScreen() throws Exception {
        LocalApiServer.get();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ApiClient.getInstance().init(activity.getApplication(), "uue", true);
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.notify_permit_guide_container_fl);
        activity.setContentView(container);
        PermitGuideFragment page = PermitGuideFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.notify_permit_guide_container_fl, page).commit();
        new AutoStartPresenter(page, new PrivilegeTipModel());
        shadowOf(Looper.getMainLooper()).idle();

        settingsPageResolves(activity);
        activity.findViewById(R.id.notify_permit_guide_allow_backstage_ll).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
    }

    @Test
    public void cacheIsMeasuredAndCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File images = new File(app.getCacheDir(), "image_manager_disk_cache");
        images.mkdirs();
        Files.write(new File(images, "a").toPath(), new byte[1000]);
        Files.write(new File(app.getCacheDir(), "b").toPath(), new byte[24]);
        assertEquals(1024, ClearCacheFragment.measureCaches(app));

        ClearCacheFragment.clearCaches(app);
        assertEquals(0, ClearCacheFragment.measureCaches(app));
        assertFalse(new File(images, "a").exists());
    }
}
