// Stand-in for the maker's analytics SDK upload batch (not served): the pending event records,
// sent as JSON.
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AnalyticsDataEntity {
    private final List<EventRecord> records;

    public AnalyticsDataEntity(List<EventRecord> records) {
        this.records = new ArrayList<>(records);
    }

    public List<EventRecord> getRecords() {
        return records;
    }

    public byte[] toBytes() throws IOException {
        try {
            JSONArray array = new JSONArray();
            for (EventRecord record : records) {
                JSONObject json = new JSONObject();
                json.put("session_id", record.sessionId);
                json.put("event_id", record.eventId);
                json.put("time", record.startTime);
                JSONObject params = new JSONObject();
                for (Param param : record.params) {
                    params.put(param.key, param.value);
                }
                json.put("params", params);
                array.put(json);
            }
            return array.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
