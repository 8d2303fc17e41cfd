/*
 * Result of an unread-message sync: the messages found and whether more remain.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * RTV 消息：未读消息同步.
 */
public class RtvUnreadResponse extends RtvResponse<RtvUnreadRequest> {

    public final List<Message2> messages;
    public final boolean hasMore;

    /** 正常响应. */
    public RtvUnreadResponse(LinkedList<Message2> list, boolean hasMore, RtvUnreadRequest request) {
        // The success form always has code 0 and an empty message, and keeps the list it is given.
        super(0, "", request);
        this.messages = list;
        this.hasMore = hasMore;
    }

    /**@param errCode 错误代码
     * @param errMsg 错误信息
     */
    public RtvUnreadResponse(int errCode, String errMsg, RtvUnreadRequest request) {
        super(errCode, errMsg, request);
        // On error the list is null rather than empty, so callers must check the error code first.
        this.messages = null;
        this.hasMore = false;
    }

    @Override
    public String toString() {
        return "RespRtvUnreadMsg{" +
                "list=" + messages +
                ", hasMore=" + hasMore +
                '}';
    }
}
