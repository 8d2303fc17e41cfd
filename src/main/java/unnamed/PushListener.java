/*
 * Callback surface for incoming pushes, split into queued message batches, parsed NotifyMessage
 * objects and raw RawPushMessage payloads.
 */
package unnamed;

import java.util.List;

public interface PushListener {
    /**
     * 收到普通消息
     */
    void onMessages(List<MessageQueueItem> messages);

    /**
     * 收到通知消息
     */
    void onNotify(NotifyMessage msg);

    /**
     * 收到原始数据
     */
    void onRawMessage(RawPushMessage msg);
}
