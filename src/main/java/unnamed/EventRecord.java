/*
 * Plain holder for one event within a session, with key/value params; toString prints the ids and
 * timing but leaves out rowId, name and params.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class EventRecord {
    public String sessionId;
    public String eventId;

    public long startTime;
    public long endTime;
    public double duration;
    public long rowId;
    public String name;
    /**
     * Starts as an empty list, so callers can add params to a new record without a null check.
     */
    public List<Param> params = new ArrayList<Param>();

    @Override
    public String toString() {
        return "{" +
                "session_id='" + sessionId + '\'' +
                ", event_id='" + eventId + '\'' +
                ", start_time=" + startTime +
                ", end_time=" + endTime +
                ", duration=" + duration +
                '}';
    }
}
