package unnamed;

/**
 * A video-call channel request (module 6, command 81 creates a channel, 83 operates on one): an
 * RTV operation with the channel's data. Its answers (82, 84, 86) reach it as an RtvOperationRequest.
 */
public class GroupMessageRequest extends RtvOperationRequest {
    /** The sender. */
    public final UserInfo request;
    public final long sessionId;
    public final int channelType;
    public final int flags;
    private final String channelName;
    private final String avatar;
    private final int count;

    public GroupMessageRequest(UserInfo user, long anchorId, int sessionType, int sessionType3, String operationContent,
                               ProtoRtv.Operation operation, long sessionId, int channelType, String channelName, String avatar,
                               int flags, int count) {
        super(user, anchorId, sessionType, sessionType3, operationContent, operation);
        this.request = user;
        this.sessionId = sessionId;
        this.channelType = channelType;
        this.channelName = channelName;
        this.avatar = avatar;
        this.flags = flags;
        this.count = count;
    }

    /**
     * An operation on the call with toId: the conversation is named by the peer, with no channel
     * data of its own.
     */
    public GroupMessageRequest(UserInfo user, long toId, int sessionType, int sessionType3, String operationContent,
                               ProtoRtv.Operation operation) {
        this(user, toId, sessionType, sessionType3, operationContent, operation, toId, sessionType, "", "", 0, 0);
    }

    public String getChannelName() {
        return channelName;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getTimestamp() {
        return createTime;
    }

    public int getSessionType() {
        return sessionType2;
    }

    public int getCount() {
        return count;
    }
}
