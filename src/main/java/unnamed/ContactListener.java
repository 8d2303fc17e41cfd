package unnamed;

import java.util.List;

/**
 * Receives relation pushes: one invitation (2/13) at a time, or the unread relation sessions
 * (2/15) as a batch.
 */
public interface ContactListener {

    void onRelationChanged(ChatMessage2 message);

    void onRelationsChanged(List<UnreadSession> sessions);
}
