// Stand-in for the Baidu location SDK's internal messenger (not served); it sends nothing.
package unnamed;

import android.os.Bundle;

public class LocationMessenger {
    private static final LocationMessenger INSTANCE = new LocationMessenger();

    public static LocationMessenger getInstance() {
        return INSTANCE;
    }

    public void send(Bundle bundle, int code) {
    }
}
