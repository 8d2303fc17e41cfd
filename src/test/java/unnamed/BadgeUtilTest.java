package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher badge as NotificationHelper sets it: with a launcher activity and a default home
 * app, the count goes out in the launcher badge broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeUtilTest {

    @Test
    public void badgeCountIsBroadcastForTheLauncherActivity() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName launcher = new ComponentName(app.getPackageName(), "com.renvozo.uue.Launcher");
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        ComponentName home = new ComponentName("com.example.home", "com.example.home.Home");
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, homeFilter);

        NotificationHelper.setBadgeCount(app, 3);

        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.getAction());
        assertEquals(3, sent.getIntExtra("badge_count", -1));
        assertEquals(launcher.getClassName(), sent.getStringExtra("badge_count_class_name"));
        assertTrue(BadgeUtil.applyBadge(app));
    }
}
