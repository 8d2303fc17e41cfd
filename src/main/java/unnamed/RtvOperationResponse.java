package unnamed;

import unnamed.ProtoRtv.Operation;

public class RtvOperationResponse extends RtvResponse<RtvOperationRequest> {
    public final int sessionType4;

    public final long msgId;
    public final long createdAt;
    public final String sessionId;

    /**
     * Error form, where msgId is always 0. The request must be non-null: sessionType3 is read
     * from it, even though the superclass tolerates null.
     */
    public RtvOperationResponse(int errCode, String errMsg, long anchorId, String sessionId, RtvOperationRequest reqRtvOperation) {
        super(errCode, errMsg, reqRtvOperation);
        sessionType4 = reqRtvOperation.sessionType3;
        this.sessionId = sessionId;
        createdAt = anchorId;
        msgId = 0;
    }

    /** 操作成功的响应结果. */
    public RtvOperationResponse(long msgId, String sessionId, long createdAt, RtvOperationRequest request) {
        super(0, "", request);
        sessionType4 = request.sessionType3;
        this.sessionId = sessionId;
        this.createdAt = createdAt;
        this.msgId = msgId;
    }

    /**
     * Neither constructor sets this, so it stays null until a caller assigns it.
     */
    public Operation operation = null;

    /** The channel of a created call (6/82): both RTC uids and the key. */
    public ImRtvProto.RtvInfo rtvInfo;

    @Override
    public String toString() {
        return "RespRtvOperation{" +
                "sessionId='" + sessionId + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", receiverId=" + receiverId +
                ", sessionType=" + sessionType +
                ", myselfId=" + userId +
                ", req=" + request +
                '}';
    }
}
