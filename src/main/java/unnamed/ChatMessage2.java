package unnamed;

/**
 * A relation message (module 2, command 13): an invitation from another user.
 */
public class ChatMessage2 extends Notification2 {
    public final UserInfo fromUser;
    public final String content;
    public final InvitationInfo invitation;

    public ChatMessage2(long serverId, UserInfo fromUser, String content, InvitationInfo invitation) {
        super(0, 2, 13, serverId);
        this.fromUser = fromUser;
        this.content = content;
        this.invitation = invitation;
    }

    /** The ack sequence the server gave the message; it orders a session's messages. */
    public long getSeq() {
        return ackSeq;
    }
}
