/*
 * Contract for a peer with a user id, kind and label that accepts a state and a PeerEntity.
 */
package unnamed;

import com.prirara.msg.db.entity.PeerEntity;

public interface PeerProfile {
    long getUserId();

    int getKind();

    String getLabel();

    void setState(int state);

    void setPeer(PeerEntity peer);
}
