/*
 * Plain holder for one session's id, time span, state, app version, network and AB codes; state
 * starts at 0 and toString prints every field.
 */
package unnamed;

public class SessionEntity2 {
    public String sessionId;
    public long startTime;
    public long endTime;
    public int state = 0;
    public String appVersion;
    public String network;
    public String abCodes;

    @Override
    public String toString() {
        return "SessionEntity{" +
            "session_id='" + sessionId + '\'' +
            ", start_time=" + startTime +
            ", end_time=" + endTime +
            ", state=" + state +
            ", app_version='" + appVersion + '\'' +
            ", network='" + network + '\'' +
            ", ab_codes='" + abCodes + '\'' +
            '}';
    }
}
