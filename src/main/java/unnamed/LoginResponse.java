/*
 * Result of a login: the error code and message, plus server time, last login time, status and an
 * extra string, all fixed when built.
 */
package unnamed;

/**
 * 登录响应.
 * 来自 {@link LoginRequest} 对象.
 */
public class LoginResponse extends Response<LoginRequest> {

    /** 服务器时间 */
    public final long serverTime;
    /** 最后一次登录的时间 */
    public final long lastLoginAt;
    /** 登录状态 */
    public final int status;
    /** 附加字段 */
    public final String resultString;

    public LoginResponse(int errCode, String errMsg,
            long serverTime, long lastLoginAt,
            int status, String resultString, LoginRequest request) {
        super(errCode, errMsg, request);
        this.serverTime = serverTime;
        this.lastLoginAt = lastLoginAt;
        this.status = status;
        this.resultString = resultString;
    }

    @Override
    public String toString() {
        // Prints the superclass's fields first, then status, the two times and the extra string.
        return "RespLogin{" +
                super.toString() +
                ", status=" + status +
                ", serverTime=" + serverTime +
                ", lastLoginAt=" + lastLoginAt +
                ", resultString='" + resultString + '\'' +
                '}';
    }
}
