package unnamed;

/**
 * RTV 消息：通知事件 push event.
 */
public class RtvEventRequest extends Request2<RtvEventResponse> {
    public int pushEvent;
    public String sessionId;

    /**
     * All header values are zero. pushEvent and sessionId are public and are filled after
     * construction.
     */
    protected RtvEventRequest() {
        super(0, false, 0, 0, 0);
    }

    /** An event (6/85) of a call between userId and receiverId, in a session of sessionType. */
    public RtvEventRequest(long userId, long receiverId, int sessionType) {
        super(85, false, userId, receiverId, sessionType);
    }

    @Override
    public RtvEventResponse buildResponse(int errCode, String errMsg) {
        return new RtvEventResponse(errCode, errMsg, this);
    }
}
