package unnamed;

/**
 * 登出请求的回执.
 * 来自 {@link LogoutRequest} 对象.
 */
public class LogoutResponse extends Response<LogoutRequest> {

    /**
     * @param errCode   错误代码
     * @param errMsg    附加错误信息
     */
    public LogoutResponse(int errCode, String errMsg, LogoutRequest reqLogout) {
        // Carries only the error code, the message and the originating request.
        super(errCode, errMsg, reqLogout);
    }
}
