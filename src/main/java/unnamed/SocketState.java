/*
 * Steps of the message-server connection, from requesting the server address list through
 * connecting to disconnect.
 */
package unnamed;

public enum SocketState {
    // 初始状态
    NONE,

    // 开始请求可用节点信息
    REQING_MSG_SERVER_ADDRS,

    // 请求列表失败
    REQ_MSG_SERVER_ADDRS_FAILED,

    // 请求列表成功
    REQ_MSG_SERVER_ADDRS_SUCCESS,
    CONNECTING_MSG_SERVER,

    CONNECT_MSG_SERVER_SUCCESS,

    CONNECT_MSG_SERVER_FAILED,
    // 连接失败或者断线
    MSG_SERVER_DISCONNECTED
}
