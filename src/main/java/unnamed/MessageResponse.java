package unnamed;

/** A chat message that failed before it was sent (its media upload failed). */
public class MessageResponse extends GroupResponse {
    public MessageResponse(int errorCode, String errorMsg, GroupCallback request) {
        super(errorCode, errorMsg, request);
    }
}
