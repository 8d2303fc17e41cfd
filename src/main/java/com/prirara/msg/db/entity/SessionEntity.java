package com.prirara.msg.db.entity;

/**
 * One row of the SESSION table: a conversation with a peer, or one of the system sessions
 * (invitations, comments, meet records).
 */
public class SessionEntity {

    private Long id;
    private String sessionKey;
    private long peerId;
    private int sessionType;
    private long created;
    private long updated;
    private int flag;
    private String peerAvatar;
    private String peerName;
    private long lastTalkDuration;
    private int unReadCount;
    private String draft;

    public SessionEntity() {
    }

    public SessionEntity(Long id, String sessionKey, long peerId, int sessionType, long created,
                         long updated, int flag, String peerAvatar, String peerName,
                         long lastTalkDuration, int unReadCount, String draft) {
        this.id = id;
        this.sessionKey = sessionKey;
        this.peerId = peerId;
        this.sessionType = sessionType;
        this.created = created;
        this.updated = updated;
        this.flag = flag;
        this.peerAvatar = peerAvatar;
        this.peerName = peerName;
        this.lastTalkDuration = lastTalkDuration;
        this.unReadCount = unReadCount;
        this.draft = draft;
    }

    public SessionEntity(SessionEntity other) {
        this(other.id, other.sessionKey, other.peerId, other.sessionType, other.created, other.updated,
                other.flag, other.peerAvatar, other.peerName, other.lastTalkDuration, other.unReadCount,
                other.draft);
    }

    /**
     * Takes the peer's name and avatar from its user row.
     */
    public void updateFromUser(UserEntity user) {
        this.peerName = user.getNickname();
        this.peerAvatar = user.getPeerKey();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public long getPeerId() {
        return peerId;
    }

    public void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getPeerAvatar() {
        return peerAvatar;
    }

    public void setPeerAvatar(String peerAvatar) {
        this.peerAvatar = peerAvatar;
    }

    public String getPeerName() {
        return peerName;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public long getLastTalkDuration() {
        return lastTalkDuration;
    }

    public void setLastTalkDuration(long lastTalkDuration) {
        this.lastTalkDuration = lastTalkDuration;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    @Override
    public String toString() {
        return "SessionEntity{id=" + id + ", sessionKey='" + sessionKey + "', peerId=" + peerId
                + ", sessionType=" + sessionType + ", updated=" + updated + ", unReadCount=" + unReadCount + '}';
    }
}
