package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;
import server.ThemeRoutes;

@RunWith(RobolectricTestRunner.class)
public class TimeLimitTest {

    private static long gmt8(String time) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.parse(time).getTime();
    }

    /**
     * The gate fetches the server's matching window and stores it; a time inside the window (in
     * GMT+8) is open, one outside it or outside the dates is refused, and the process time zone
     * stays as it was.
     */
    @Test
    public void matchingWindowFetchedAndChecked() throws Exception {
        ApiServer server = SocialTestSupport.server();
        ThemeRoutes.of(server).setTimeLimit(true, new String[] {"2026-01-01", "2026-12-31", "20:00", "22:00"});
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeLimitHelper.fetchTimeLimit("limit-gate");
            TimeLimitInfo info = null;
            for (int i = 0; i < 500 && (info == null || info.getItems() == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                info = TimeLimitHelper.getTimeLimitInfo();
            }
            assertNotNull(info);
            assertTrue(info.isLimited());
            TimeLimitInfo.TimeLimitItem window = info.getItems().get(0);

            assertTrue(TimeLimitHelper.isWithinDateRange(window, gmt8("2026-06-01 21:00")));
            assertTrue(TimeLimitHelper.isWithinTimeRange(window, gmt8("2026-06-01 21:00")));
            assertFalse(TimeLimitHelper.isWithinTimeRange(window, gmt8("2026-06-01 23:30")));
            assertFalse(TimeLimitHelper.isWithinDateRange(window, gmt8("2027-01-01 21:00")));
            assertEquals(zone, TimeZone.getDefault());
        } finally {
            ThemeRoutes.of(server).setTimeLimit(false);
        }
    }
}
