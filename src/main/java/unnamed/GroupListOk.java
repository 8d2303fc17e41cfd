package unnamed;

import java.util.List;

/** A page of a peer's messages (module 3, command 33). */
public class GroupListOk extends Response<GroupListCallback> {
    public final List<NotifyMessage> messages;
    public final boolean hasMore;

    public GroupListOk(int errorCode, String errorMsg, List<NotifyMessage> messages, boolean hasMore, GroupListCallback request) {
        super(errorCode, errorMsg, request);
        this.messages = messages;
        this.hasMore = hasMore;
    }
}
