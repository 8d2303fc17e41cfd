package unnamed;

/**
 * Sends one chat message (module 3, command 21) to a peer; answered by 22 (ack) or 27 (error).
 */
public class GroupCallback extends Request<GroupResponse> {
    /** The message type (1 text ... 10 notice, 1024 and up custom); the body's class follows it. */
    public final int type;
    public final MessageBody body;
    /** The recipient. */
    public final UserInfo peer;
    public final long msgId;
    public final long sendTime;
    public final int contactType;
    private boolean pinned;
    private boolean muted;
    private boolean silent;
    private long expireTime;
    private int deliveryModeValue;

    public GroupCallback(UserInfo peer, long msgId, int contactType, int type, MessageBody body) {
        super(3, 21, ImManager.getInstance().getLoginUid(), true, 2);
        this.peer = peer;
        this.msgId = msgId;
        this.contactType = contactType;
        this.type = type;
        this.body = body;
        this.sendTime = System.currentTimeMillis();
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isSilent() {
        return silent;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getDeliveryModeValue() {
        return deliveryModeValue;
    }

    @Override
    public GroupResponse buildResponse(int resultCode, String errorMsg) {
        return new GroupResponse(resultCode, errorMsg, this);
    }

    public MessageResponse buildMessageResponse(int resultCode, String errorMsg) {
        return new MessageResponse(resultCode, errorMsg, this);
    }
}
