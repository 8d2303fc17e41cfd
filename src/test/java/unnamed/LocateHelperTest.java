package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The location race as HomepagePresenter starts it: the Baidu client never answers, so the
 * platform network fix wins, and the coordinates are stored the way HomepagePresenter stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class LocateHelperTest {

    @Test
    public void platformFixIsDeliveredAndStoredLatitudeFirst() {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final LocationInfo[] received = new LocationInfo[1];

        LocateHelper.getInstance().addObserver(new LocationListener2() {
            @Override
            public void onLocationReceived(LocationInfo info) {
                received[0] = info;
                // As HomepagePresenter.updateLocation passes them.
                LocationConfigHelper.applyDefaultConfig((float) info.getLongitude(),
                        (float) info.getLatitude(), info.getAddress());
            }

            @Override
            public void onLocationFailed() {
            }
        });
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(received[0]);
        assertEquals(31.2304, received[0].getLatitude(), 1e-6);
        assertEquals(121.4737, received[0].getLongitude(), 1e-6);
        assertEquals(31.2304f, CommonPreferences.getLocationLatitude(), 1e-4f);
        assertEquals(121.4737f, CommonPreferences.getLocationLongitude(), 1e-4f);
    }
}
