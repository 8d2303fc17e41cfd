// Stand-in for the maker's analytics SDK session part (not served): each event becomes an
// EventRecord in the store, under the current session, and the uploader hears of it.
package unnamed;

import com.renvozo.library.analytics.EventType;

import java.util.Map;
import java.util.UUID;

public class AnalyticsSessionManager extends AnalyticsComponent {
    private String sessionId = UUID.randomUUID().toString();

    public AnalyticsSessionManager(AnalyticsConfig config) {
        super(config);
    }

    @Override
    public void onAppStart() {
        sessionId = UUID.randomUUID().toString();
    }

    public void logEvent(String eventId, EventType eventType, Map<String, String> params) {
        EventRecord record = new EventRecord();
        record.sessionId = sessionId;
        record.eventId = eventId;
        record.name = eventType == null ? null : eventType.name();
        record.startTime = record.endTime = System.currentTimeMillis();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Param param = new Param();
                param.key = entry.getKey();
                param.value = entry.getValue();
                record.params.add(param);
            }
        }
        DataManager.getInstance().addEvent(record);
        if (uploader != null) {
            uploader.onTrack(eventId, params);
        }
    }
}
