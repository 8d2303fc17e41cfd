/*
 * Plain holder for one timed span tied to a session; toString prints its fields with snake_case
 * keys.
 */
package unnamed;

public class DurationRecord {
    public long startTime;
    public long endTime;
    public String sessionId;
    public double duration;

    @Override
    public String toString() {
        return "{" +
                "start_time=" + startTime +
                ", end_time=" + endTime +
                ", session_id='" + sessionId + '\'' +
                ", duration=" + duration +
                '}';
    }
}
