package unnamed;

/**
 * 服务器状态
 */
public enum ServerState {
    // 初始状态
    NONE,
    // 连接服务器
    CONNECTING_SERVER,
    // 连接服务器成功
    CONNECT_SERVER_SUCCESS,
    // 断开服务器
    SERVER_DISCONNECTED,
    // 重连服务器
    RECONNECTING_SERVER
}
