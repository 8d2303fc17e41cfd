package unnamed;

/**
 * One chat session of the unread map (module 3, command 32): the peer, its unread count and
 * its last message.
 */
public class MessageQueueItem {
    public final long targetId;
    public final int unreadCount;
    public final NotifyMessage lastMessage;

    public MessageQueueItem(long targetId, int unreadCount, NotifyMessage lastMessage) {
        this.targetId = targetId;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
    }
}
