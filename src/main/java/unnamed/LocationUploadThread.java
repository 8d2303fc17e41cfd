/*
 * Background thread that hands the locator, a file under external storage and a fixed endpoint to
 * the locator's static upload routine, keeping that work off the calling thread.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

class LocationUploadThread extends Thread {
    final BaiduLocator locator;

    LocationUploadThread(BaiduLocator locator) {
        this.locator = locator;
    }

    @Override
    public void run() {
        BaiduLocator.uploadLocationData(this.locator,
                new File(Environment.getExternalStorageDirectory() + "/baidu/tempdata", "intime.dat"),
                "http://itsdata.map.baidu.com/long-conn-gps/sdk.php");
    }
}
