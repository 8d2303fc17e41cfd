package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * Analytics as the main-process profile starts it: init with the manifest's keys builds the
 * in-process engine, and a tracked event reaches its store with its parameters.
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
}
