package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.renvozo.uue.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The core process's new-message notification, set up as WmsProcessApplication sets it up: the
 * chat channel exists, and a message arriving while the app is in the background is shown with the
 * configured text, icon and sound, opening the configured screen; dismissing removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {

    @Test
    public void newMessageIsNotifiedOnTheChatChannel() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationChannelHelper.getInstance().createChannels(app);
        PushNotifier.configure("com.renvozo.library.account.open.AccountSignInActivity",
                R.drawable.ic_notification_lollipop, R.string.notification_backoff_got_new_message, R.raw.push1);

        PushNotifier.showNotification(app);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(NotificationChannelHelper.CHANNEL_ID_CHAT));
        Notification shown = shadowOf(nm).getNotification(48967);
        assertNotNull(shown);
        assertEquals(NotificationChannelHelper.CHANNEL_ID_CHAT, shown.getChannelId());
        assertEquals("You have new messages", shadowOf(shown).getContentText().toString());
        assertEquals(R.drawable.ic_notification_lollipop, shown.getSmallIcon().getResId());
        assertEquals("com.renvozo.library.account.open.AccountSignInActivity",
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        PushNotifier.cancelNotification(app);
        assertEquals(0, shadowOf(nm).size());
    }
}
