package unnamed;

/** The answer to a sent chat message. */
public class GroupResponse extends Response<GroupCallback> {
    public GroupResponse(int errorCode, String errorMsg, GroupCallback request) {
        super(errorCode, errorMsg, request);
    }
}
