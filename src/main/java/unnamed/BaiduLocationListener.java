package unnamed;

import com.baidu.location.BDLocation;

/**
 * Subclasses must handle each BDLocation; the event and status callbacks do nothing by default.
 */
public abstract class BaiduLocationListener {
    public abstract void onReceiveLocation(BDLocation location);

    public void onEvent (String name, int value) {
    }

    public void onStatus (int what, int type, String msg) {
    }
}
