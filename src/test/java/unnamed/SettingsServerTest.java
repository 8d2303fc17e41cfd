package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings and the update check against the local API server, called as the settings screen
 * calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsServerTest {

    private static <T> ResultCallback<T> into(final BlockingQueue<Object> queue) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                queue.add(t);
            }

            @Override
            public void onError(String errorMsg) {
                queue.add("error " + errorMsg);
            }
        };
    }

    @Test
    public void settingsRoundTripThroughTheServer() throws Exception {
        LocalApiServer.get();
        Application app = RuntimeEnvironment.getApplication();
        ApiClient.getInstance().init(app, "uue", true);
        UserManager.getInstance().setContext(app);
        String token = "local.dan.1";
        BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", token);
        ApiClient.getInstance().post(AppConfig2.getApiHost() + "/v1/account/create.json", headers,
                new HashMap<>(), result::add, result::add);
        result.poll(10, TimeUnit.SECONDS);

        UserManager.updateMessageVoiceSetting(token, false, into(result));
        assertEquals(false, result.poll(10, TimeUnit.SECONDS));

        // The switch is read back from the server, over a local value that says otherwise.
        UserManager.getInstance().setMessageVoice(true);
        UserManager.fetchSettings(token);
        for (int i = 0; i < 100 && UserManager.getInstance().isMessageVoice(); i++) {
            Thread.sleep(50);
        }
        assertFalse(UserManager.getInstance().isMessageVoice());
        assertTrue(UserManager.getInstance().isMessageVibration());
    }

    @Test
    public void updateCheckOffersTheNewerVersion() throws Exception {
        LocalApiServer.get();
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        ApiClient.getInstance().init(settings.getApplication(), "uue", true);
        UserManager.getInstance().setContext(settings.getApplication());
        BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        LoginManager2.getInstance().attachContext(settings.getApplication());
        new UpdateManager(settings).requestVersionInfo(SettingsServerTest.<Boolean>into(result));
        assertEquals(true, result.poll(10, TimeUnit.SECONDS));
    }
}
