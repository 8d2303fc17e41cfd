package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.renvozo.uue.notification.ThirdPartPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Push as MainApplication and MainActivity drive it: init hands the token to the app's receiver
 * once the lazy channel is turned on, and binding a uid records the bind time.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartPushManagerTest {

    @Test
    public void tokenReachesTheReceiverAndBindIsRecorded() {
        Application app = RuntimeEnvironment.getApplication();
        ThirdPartPushManager.getInstance().init(app, false, false);
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());

        com.renvozo.pushkit.sdk.MeituPush.releaseLazyInit4TurnOn(
                com.renvozo.pushkit.sdk.info.PushChannel.HUA_WEI);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertTrue(shadowOf(app).getReceiversForIntent(sent.get(0)).get(0) instanceof ThirdPartPushReceiver);

        long before = System.currentTimeMillis();
        ThirdPartPushManager.getInstance().bindUid(app, 1001L);
        assertTrue(SharedPrefsUtils.getLong(app, "ThirdPartPushConfig", "last_time", -1) >= before);
    }
}
