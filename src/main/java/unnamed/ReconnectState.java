package unnamed;

/**
 * 重连状态
 */
public enum ReconnectState {
    // 初始状态
    NONE,
    // 重连成功
    SUCCESS,
    // 禁用
    DISABLE
}
