package unnamed;

/**
 * 心跳请求的回执.
 * 来自 {@link HeartbeatRequest} 对象.
 */
public class HeartbeatResponse extends Response<HeartbeatRequest> {

    /**
     * @param errCode   错误代码
     * @param errMsg    附加错误信息
     */
    public HeartbeatResponse(int errCode, String errMsg, HeartbeatRequest reqHeartbeat) {
        // Carries only the error code, the message and the originating request.
        super(errCode, errMsg, reqHeartbeat);
    }
}
