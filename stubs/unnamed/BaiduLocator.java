// Stand-in for the Baidu location SDK's internal locator (not served). The SDK's own helper
// classes hand it fixes and upload requests; this client never locates and never uploads.
package unnamed;

import android.location.Location;

import java.io.File;

public class BaiduLocator {
    static void handleLocation(BaiduLocator locator, Location location) {
    }

    static void uploadLocationData(BaiduLocator locator, File data, String url) {
    }
}
