package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * The Application's start: the profile for each process, then AppInitializer's start-up calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void eachProcessGetsItsProfile() {
        String pkg = "com.renvozo.uue";
        assertEquals("unnamed.MainApplication", ProfileManager.profileClassName(pkg, pkg));
        assertEquals("unnamed.ToolsProcessApplication", ProfileManager.profileClassName(pkg, pkg + ":tools"));
        assertEquals("unnamed.WmsProcessApplication", ProfileManager.profileClassName(pkg, pkg + ":wms"));
        assertNull(ProfileManager.profileClassName(pkg, pkg + ":core"));

        // As WheeApplication.attachBaseContext does: the tracker is set up for this Application.
        Application app = RuntimeEnvironment.getApplication();
        ProfileManager manager = new ProfileManager(app, app.getBaseContext().toString());
        manager.init2(app.getBaseContext());
        assertSame(app, ForegroundTracker.getInstance().getApplication());
        assertTrue(ProfileManager.isMainProfile(app));
    }

    @Test
    public void startUpLeavesTheClientsReady() throws Exception {
        ApiServer server = LocalApiServer.get();
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            AppInitializer.init(app);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertSame(app, FileDownloadHelper.getAppContext());
        assertTrue(FileLogger.getLogDir().endsWith("uue/.logs/"));

        final BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", "local.start.1");
        Map<String, String> params = new HashMap<>();
        params.put("content", "hello");
        ApiClient.getInstance().post(AppConfig2.getApiHost() + "/v1/feedback/create.json", headers, params,
                result::add, result::add);
        Object body = result.poll(10, TimeUnit.SECONDS);
        assertEquals(0, new JSONObject((String) body).getInt("error_code"));
        assertEquals("hello", server.feedback.get(server.feedback.size() - 1).get("content"));
    }
}
