// Stand-in for the Baidu location SDK's client (not served). It starts and stops but never
// answers, so the platform provider or the caller's timeout decides.
package unnamed;

import android.content.Context;

public class BaiduLocationClient {
    private boolean started;

    public BaiduLocationClient(Context context) {
    }

    public void setLocOption(BaiduLocationOption option) {
    }

    public void registerLocationListener(BaiduLocationListener listener) {
    }

    public void unregisterLocationListener(BaiduLocationListener listener) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /** 6 is the SDK's "not started / no result" request code. */
    public int requestLocation() {
        return started ? 0 : 6;
    }
}
