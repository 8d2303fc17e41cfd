package unnamed;

import java.util.List;

/**
 * Receives pushed items: single messages, batches of group members, and events.
 */
public interface PushListener2 {

    void onNotify(Message2 message);

    void onBatch(List<GroupMemberItem> messages);

    void onEvent(Event event);
}
