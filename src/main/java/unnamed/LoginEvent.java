/*
 * Enumerates login lifecycle states; INTERNAL failure permits another attempt, EXTERNAL failure
 * stops. Each constant also carries a mutable timestamp and message, and since enum constants are
 * singletons, every holder of a constant shares those values.
 */
package unnamed;

/**
 * 登录事件
 */
public enum LoginEvent {

    // 初始状态
    NONE,
    // 开始登录
    LOGIN_BEGIN,
    // 开始自动登录
    AUTO_LOGIN_BEGIN,
    // 正在登录
    LOGIN_ING,
    // 正在请求服务器地址
    REQUESTING_SERVER_ADDRESS,
    // 登录成功
    LOGIN_SUCCESS,
    // 登录失败, 可以进行下一循环
    LOGIN_INTERNAL_FAILED,
    // 登录失败, 不可以进行下一循环, 停止
    LOGIN_EXTERNAL_FAILED,
    // 登录Token失效
    LOGIN_TOKEN_INVALID,
    // 登录Token过期
    LOGIN_TOKEN_EXPIRED,
    // 主动登出
    LOGIN_OUT;

    private long timestamp;
    private String message = null;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
