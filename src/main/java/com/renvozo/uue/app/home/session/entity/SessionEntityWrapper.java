package com.renvozo.uue.app.home.session.entity;

import com.prirara.msg.db.entity.PeerEntity;
import com.prirara.msg.db.entity.SessionEntity;
import com.prirara.msg.db.entity.UserEntity;

import unnamed.PeerProfile;

/**
 * A session row of the home list: the session's peer is its user, its type the kind, its key the
 * label, and its unread count the state (0 = read).
 */
public abstract class SessionEntityWrapper extends SessionEntity implements PeerProfile {

    public SessionEntityWrapper(SessionEntity sessionEntity) {
        super(sessionEntity);
    }

    @Override
    public long getUserId() {
        return getPeerId();
    }

    @Override
    public int getKind() {
        return getSessionType();
    }

    @Override
    public String getLabel() {
        return getSessionKey();
    }

    @Override
    public void setState(int state) {
        setUnReadCount(state);
    }

    @Override
    public void setPeer(PeerEntity peer) {
        if (peer instanceof UserEntity) {
            updateFromUser((UserEntity) peer);
        } else if (peer != null) {
            setPeerName(peer.getMainName());
            setPeerAvatar(peer.getPeerKey());
        }
    }
}
