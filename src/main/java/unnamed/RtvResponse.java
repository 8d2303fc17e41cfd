/*
 * Base for call responses. It copies receiverId and sessionType2 from the request, or 0 for both
 * when the request is null.
 */
package unnamed;

/**
 * RTV 通用响应, 带有错误码和错误信息.
 */
public class RtvResponse<Req extends Request2> extends Response {
    public final long receiverId;
    public final int sessionType;

    public RtvResponse(int errCode, String errMsg, Req request) {
        super(errCode, errMsg, request);
        receiverId = request == null ? 0 : request.receiverId;
        sessionType = request == null ? 0 : request.sessionType2;
    }

    @Override
    public String toString() {
        // Prints only the two copied fields.
        return "RespRtv{" +
                "receiverId=" + receiverId +
                ", sessionType=" + sessionType +
                '}';
    }
}
