package unnamed;

import com.prirara.msg.db.entity.SessionEntity;

/**
 * Session-list changes posted on the EventBus. The constants are shared, so the session or key set
 * on one stays there until the next post of that constant.
 */
public enum SessionEvent {
    SESSION_ITEM_UPDATE_TO_TOP,
    SESSION_ITEM_UPDATE,
    RECENT_SESSION_LIST_UPDATE_ALL,
    SESSION_RESET_UNREAD_COUNT,
    DELETE_SUCCESS;

    private SessionEntity session;
    private String sessionKey;

    public SessionEntity getSession() {
        return session;
    }

    public SessionEvent setSession(SessionEntity session) {
        this.session = session;
        this.sessionKey = session == null ? null : session.getSessionKey();
        return this;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public SessionEvent setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
        return this;
    }
}
