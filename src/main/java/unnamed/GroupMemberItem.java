package unnamed;

/**
 * One video-call session of the unread map (module 6, command 87), with its last message.
 */
public class GroupMemberItem {
    public final long sessionId;
    public final long timestamp;
    public final int sessionType;
    public final String content;
    public final int operation;
    public final int unreadCount;
    public final long msgId;
    public final long lastReadTime;

    public GroupMemberItem(long sessionId, long timestamp, int sessionType, String content, int operation,
                           int unreadCount, long msgId, long lastReadTime) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        this.sessionType = sessionType;
        this.content = content;
        this.operation = operation;
        this.unreadCount = unreadCount;
        this.msgId = msgId;
        this.lastReadTime = lastReadTime;
    }
}
