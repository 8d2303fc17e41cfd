package unnamed;

/**
 * Fetches a peer's messages between two times (module 3, command 35); answered by 33.
 */
public class GroupListCallback extends Request<GroupListOk> {
    /** The peer whose messages are fetched. */
    public final long targetId;
    public final int state;
    public final long startTimestamp;
    public final long endTimestamp;
    public final int count;

    public GroupListCallback(long targetId, long sessionId, int state, long startTimestamp, long endTimestamp, int count) {
        super(3, 35, ImManager.getInstance().getLoginUid(), true, 2);
        this.targetId = targetId;
        this.state = state;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.count = count;
    }

    @Override
    public GroupListOk buildResponse(int resultCode, String errorMsg) {
        return new GroupListOk(resultCode, errorMsg, null, false, this);
    }
}
