package unnamed;

import com.baidu.location.BDLocation;

/**
 * Receives one location result per call.
 */
public interface LocationListener2 {
    void onLocationReceived(BDLocation bdLocation);
}
