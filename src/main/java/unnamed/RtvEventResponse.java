/*
 * Response to a call event. It copies pushEvent and sessionId out of the request when it is built.
 */
package unnamed;

/**
 * RTV 消息：通知事件 push event.
 */
public class RtvEventResponse extends RtvResponse<RtvEventRequest> {
    public final int pushEvent;
    public final String sessionId;

    public RtvEventResponse(int errCode, String errMsg, RtvEventRequest reqRtvEvent) {
        super(errCode, errMsg, reqRtvEvent);
        // These values are a snapshot: later changes to the request's public fields are not seen.
        // A null request gives 0 and "".
        pushEvent = reqRtvEvent == null ? 0 : reqRtvEvent.pushEvent;
        sessionId = reqRtvEvent == null ? "" : reqRtvEvent.sessionId;
    }

    @Override
    public String toString() {
        return "RespRtvEvent{" +
                "sessionId='" + sessionId + '\'' +
                ", pushEvent=" + pushEvent +
                ", receiverId=" + receiverId +
                ", sessionType=" + sessionType +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", myselfId=" + userId +
                ", req=" + request +
                '}';
    }
}
