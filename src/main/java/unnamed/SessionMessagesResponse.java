package unnamed;

import java.util.List;

/** A page of a relation session's messages (module 2, command 17). */
public class SessionMessagesResponse extends Response<SessionMessagesRequest> {
    public final List<ChatMessage2> messages;
    public final boolean hasMore;

    public SessionMessagesResponse(List<ChatMessage2> messages, boolean hasMore, SessionMessagesRequest request) {
        super(0, "", request);
        this.messages = messages;
        this.hasMore = hasMore;
    }

    public SessionMessagesResponse(int errorCode, String errorMsg, SessionMessagesRequest request) {
        super(errorCode, errorMsg, request);
        this.messages = null;
        this.hasMore = false;
    }
}
