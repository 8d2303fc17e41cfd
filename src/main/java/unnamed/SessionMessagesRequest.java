package unnamed;

/**
 * Fetches a relation session's messages from a sequence on (module 2, command 16); answered by 17.
 */
public class SessionMessagesRequest extends Request<SessionMessagesResponse> {
    public final long sessionId;
    public final long id;
    public final long start;
    public final long end;
    public final int limit;
    /** The session's type, handed on to the next page's request. */
    public final int type;

    public SessionMessagesRequest(long sessionId, long start, int type, int limit) {
        super(2, 16, ImManager.getInstance().getLoginUid(), true, 7);
        this.sessionId = sessionId;
        this.id = sessionId;
        this.start = start;
        this.end = 0;
        this.type = type;
        this.limit = limit;
    }

    @Override
    public SessionMessagesResponse buildResponse(int resultCode, String errorMsg) {
        return new SessionMessagesResponse(resultCode, errorMsg, this);
    }
}
