package unnamed;

/**
 * One relation session with unread messages, from the unread map (module 2, command 15).
 */
public class UnreadSession {
    public final long sessionId;
    public final int unreadCount;
    /** Time of the last message; the history request starts there. */
    public final long seq;
    public final String lastContent;

    public UnreadSession(long sessionId, int unreadCount, long seq, String lastContent) {
        this.sessionId = sessionId;
        this.unreadCount = unreadCount;
        this.seq = seq;
        this.lastContent = lastContent;
    }

    @Override
    public String toString() {
        return "UnreadSession{sessionId=" + sessionId + ", unreadCount=" + unreadCount + ", seq=" + seq + '}';
    }
}
