/*
 * Login lifecycle states, posted on EventBus by LoginManager2.setLoginState. Each constant also
 * carries mutable message, token and uid fields. Because constants are singletons, values set for
 * one post stay on the constant for later readers.
 */
package unnamed;

public enum LoginState {

    NONE,

    LOGINING,

    // 登录开始
    LOGIN_BEGIN,

    // 登录开始触发, 有本地token
    LOGIN_VIA_TOKEN_BEGIN,

    // 使用本地token快速登录
    LOCAL_TOKEN_LOGIN_SUCCESS,

    // 登录成功
    LOGIN_OK,

    // 登录失败
    LOGIN_INNER_FAILED,

    LOGIN_AUTH_FAILED,

    LOG_OUT_BEGIN,

    LOG_OUT_COMPLETE_INTERNAL,

    LOG_OUT_COMPLETE,

    // 流程过程中失败
    LOGIN_PROGRESS_FAILED,

    // 确认为本地token失效
    LOGIN_TOKEN_INVALID,

    // token过期
    LOGIN_TOKEN_EXPIRED,

    // 密钥无效
    SHARE_KEY_INVALID,

    // 本地登录
    LOCAL_LOGIN_SUCCESS,

    // 本地登录, 消息中心参与
    LOCAL_LOGIN_MSG_SERVICE,

    // IM确认服务器状态
    LOGIN_CHECK_SERVICE_STATUS,

    SERVICE_STATUS_OK,

    // 重连成功
    RELOGIN_OK,

    // 被踢
    KICKED_OUT,

    // 被踢, 类型为block
    KICKED_OUT_BLOCK,

    // 被踢后重置
    KICKED_OUT_RESET,

    LOGIN_SUCCESS,

    @Deprecated
    FILE_KEY_ERROR,
    REMOTE_LOGIN_PROCESS_BEGIN,
    REMOTE_LOGIN_PROCESS_ING,
    REMOTE_LOGIN_PROCESS_SUCCESS,
    REMOTE_LOGIN_PROCESS_SERVER_DISCONNECT;
    private String message;
    private String token;
    private long uid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getUid() {
        return uid;
    }

    /**
     * onKickOut stores the event time here.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the constant so the call can be chained; the other setters return nothing.
     */
    public LoginState setMessage(String message) {
        this.message = message;
        return this;
    }
}
