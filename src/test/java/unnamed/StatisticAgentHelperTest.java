package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.library.analytics.AnalyticsService;
import com.renvozo.library.analytics.EventType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Analytics as the process profiles start it: init with the manifest's keys builds the
 * in-process engine, and a tracked event reaches its store with its parameters; a sub-process
 * engine hands its events to that engine through the analytics service.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticAgentHelperTest {

    @Test
    public void trackedEventReachesTheMainProcessEngine() {
        Application app = RuntimeEnvironment.getApplication();
        StatisticAgentHelper.init(app, true, false);

        StatisticAgentHelper.trackEventWithParams("v100_test_event",
                Collections.singletonMap("from_tab", "2"));

        AnalyticsDataEntity pending = DataManager.getInstance().loadAnalyticsData(null);
        assertNotNull(pending);
        List<EventRecord> records = pending.getRecords();
        EventRecord last = records.get(records.size() - 1);
        assertEquals("v100_test_event", last.eventId);
        assertEquals("from_tab", last.params.get(0).key);
        assertEquals("2", last.params.get(0).value);
    }

    @Test
    public void subProcessEventIsRelayedToTheMainEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StatisticAgentHelper.init(app, true, false);
        AnalyticsService service = Robolectric.setupService(AnalyticsService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AnalyticsService.class), service.onBind(new Intent()));

        // As StatisticAgentHelper builds it for the tools and wms profiles (isLog false); the
        // facade of this test process already holds the main engine.
        AnalyticsEngine engine = new AnalyticsEngine.Builder(app).setMultiProcess(true)
                .setMainProcess(false).setChannel(AppConfig2.getAccountToken()).build();
        shadowOf(Looper.getMainLooper()).idle();
        engine.logEvent("v100_sub_event", EventType.ACTION, Collections.singletonMap("k", "v"));
        CountDownLatch sent = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(sent::countDown);
        sent.await(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        List<EventRecord> records = DataManager.getInstance().loadAnalyticsData(null).getRecords();
        EventRecord last = records.get(records.size() - 1);
        assertEquals("v100_sub_event", last.eventId);
        assertEquals("v", last.params.get(0).value);
    }
}
