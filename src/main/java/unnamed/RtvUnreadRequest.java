package unnamed;

/**
 * RTV 消息：未读消息同步.
 */
public class RtvUnreadRequest extends Request2<RtvUnreadResponse> {

    public final long lastMsgTime;
    public final long lastMsgId;
    public final int count;

    /**
     * RTV 未读消息同步请求.
     *
     * @param userId  属主Id
     * @param counterpartId 对端的Id
     * @param sessionType   业务类型
     * @param lastTime 消息的起始时间
     * @param msgId    消息的起始id
     * @param count    获取的消息的数量
     */
    public RtvUnreadRequest(long userId, long counterpartId, int sessionType, long lastTime, long msgId, int count) {
        // Command 88 with zlib enabled. count is passed through without any range check.
        super(88, true, userId, counterpartId, sessionType);
        lastMsgTime = lastTime;
        lastMsgId = msgId;
        this.count = count;
    }

    @Override
    public RtvUnreadResponse buildResponse(int errCode, String errMsg) {
        return new RtvUnreadResponse(errCode, errMsg, this);
    }
}
