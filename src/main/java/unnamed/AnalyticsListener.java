/*
 * Declares the lifecycle and tracking callbacks an analytics listener receives. The upload
 * strategies in this package react to them by asking UploadManager to upload.
 */
package unnamed;

import java.util.Map;

/**
 * 生命周期.
 */
public interface AnalyticsListener {
    void onStart();

    void onEvent(DurationRecord event);

    void onSession(SessionEntity2 entity);

    void onTrack(String aid);

    void onTrackWithParams(String aid, Map<String, String> params);

    void onStop();

    void onEventFinish(DurationRecord event);

    void onTrackFinish(String aid);

    void onDestroy();
}
