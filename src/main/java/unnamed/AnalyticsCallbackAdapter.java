/*
 * Gives every AnalyticsListener callback an empty body. A subclass overrides only the lifecycle
 * events it reacts to and inherits no-ops for the rest, as InitUploadStrategy does with onStart
 * and onSession.
 */
package unnamed;

import java.util.Map;

public abstract class AnalyticsCallbackAdapter implements AnalyticsListener {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onEvent(DurationRecord event) {
    }

    @Override
    public void onEventFinish(DurationRecord event) {
    }

    @Override
    public void onSession(SessionEntity2 entity) {
    }

    @Override
    public void onTrack(String aid) {
    }

    @Override
    public void onTrackWithParams(String aid, Map<String, String> params) {
    }

    @Override
    public void onTrackFinish(String aid) {
    }

    @Override
    public void onDestroy() {
    }
}
