package unnamed;

import android.os.Message;

/**
 * 消息处理
 *
 */
public interface MessageHandlerCallback {
    /**
     * 消息处理
     *
     * @param message 处理消息
     */
    void handleMessage(final Message message);
}
