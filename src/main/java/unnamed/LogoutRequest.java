/*
 * A logout for one user. It passes 0x03 where login passes 0x01, and its response has only a code
 * and message.
 */
package unnamed;

/**
 * 登出消息.
 */
public class LogoutRequest extends Request {

    /**
     * 登出请求.
     */
    public LogoutRequest(long userId) {
        super(1, 0x03, userId, true, 7);
    }

    @Override
    public LogoutResponse buildResponse(int errCode, String errMsg) {
        return new LogoutResponse(errCode, errMsg, this);
    }
}
