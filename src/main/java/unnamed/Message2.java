package unnamed;

/**
 * A video-call operation message (module 6, command 83, or one of the unread list 89).
 */
public class Message2 extends Notification2 {
    public final UserInfo fromUser;
    public final int sessionType;
    public final int operation;
    public final long msgId;
    public final String content;
    public final long receiverId;
    public final ProtoRtv.Operation detail;
    public final String attachment;
    public ImRtvProto.RtvInfo rtvInfo;
    /** The call's id: its content, which is also the RTC channel's name. */
    public final String sessionId;
    public final long senderId;
    public int publicCloud;

    public Message2(UserInfo fromUser, long timestamp, int sessionType, int operation, long msgId, String content,
                    long receiverId, ProtoRtv.Operation detail, String attachment) {
        super(timestamp, 6, 83, msgId);
        this.fromUser = fromUser;
        this.sessionType = sessionType;
        this.operation = operation;
        this.msgId = msgId;
        this.content = content;
        this.receiverId = receiverId;
        this.detail = detail;
        this.attachment = attachment;
        this.sessionId = content;
        this.senderId = fromUser == null ? 0 : fromUser.userId;
    }

    public static Message2 fromProto(ImRtvProto.RtvMessage proto) {
        ImRtvProto.OperationInfo op = proto.getOperation();
        ImRtvProto.RtvBody body = proto.getBody();
        Message2 message = new Message2(UserInfo.fromProto(op.getSender()), proto.getTimestamp(), proto.getChatType(),
                op.getType(), body.getMessageId(), body.getContent(), op.getTargetId(), op.getDetail(),
                proto.getAttachment());
        message.rtvInfo = proto.getRtvInfo();
        message.setAckSeq(body.getCreateTime()).setFlagOne(body.isPinned()).setFlagTwo(body.isMuted())
                .setFlagThree(body.isSilent()).setExtraCode(body.getDeliveryModeValue());
        return message;
    }

    public long getCreatedAt() {
        return ackSeq;
    }
}
