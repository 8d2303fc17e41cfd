package unnamed;

/**
 * A video-call event (module 6, command 85).
 */
public class Event extends Notification2 {
    public final long sessionId;
    public final long fromId;
    public final long targetId;
    public final int eventType;
    public final String extra;

    public Event(long sessionId, long fromId, long targetId, int eventType, String extra) {
        super(0, 6, 85, sessionId);
        this.sessionId = sessionId;
        this.fromId = fromId;
        this.targetId = targetId;
        this.eventType = eventType;
        this.extra = extra;
    }
}
