package unnamed;

import com.prirara.msg.db.entity.MessageEntity;
import com.prirara.msg.db.entity.SessionEntity;
import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.message.entity.MeetRecordMessage;
import com.prirara.msg.protobuf.helper.EntityChangeEngine;
import com.prirara.msg.relation.entity.InvitationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The session list of the logged-in user: a cache of the SESSION table, kept in step with it, and
 * a SessionEvent posted for every change. Session types: 0 one-to-one, 1001 friend requests, 1002
 * comment records, 1003 meet records.
 */
public class SessionManager extends BaseManager2 {
    private static final int TYPE_SINGLE = 0;
    private static final int TYPE_INVITATION = 1001;
    private static final int TYPE_COMMENT = 1002;
    private static final int TYPE_MEET = 1003;

    private static volatile SessionManager instance;

    private final Map<String, SessionEntity> sessions = new LinkedHashMap<>();
    private boolean loaded;

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onStart() {
    }

    /** A login starts: the next use loads that user's sessions. */
    public synchronized void onRelease() {
        sessions.clear();
        loaded = false;
    }

    /** Logged out: the cached sessions are forgotten. */
    public synchronized void reset() {
        sessions.clear();
        loaded = false;
    }

    /** Loads the sessions from the database once per login. */
    public synchronized void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    /** Reloads the sessions from the database and tells the list to show them all again. */
    public void onRefresh() {
        synchronized (this) {
            load();
        }
        post(SessionEvent.RECENT_SESSION_LIST_UPDATE_ALL.setSession(null));
    }

    private void load() {
        sessions.clear();
        List<SessionEntity> list = DbManager.getInstance().listSessions();
        if (list != null) {
            for (SessionEntity s : list) {
                sessions.put(s.getSessionKey(), s);
            }
            loaded = true;
        }
    }

    /** Newest first. */
    public synchronized List<SessionEntity> getSessions() {
        ensureLoaded();
        List<SessionEntity> list = new ArrayList<>(sessions.values());
        Collections.sort(list, new Comparator<SessionEntity>() {
            @Override
            public int compare(SessionEntity a, SessionEntity b) {
                return Long.compare(b.getUpdated(), a.getUpdated());
            }
        });
        return list;
    }

    public synchronized SessionEntity getCachedSession(String sessionKey) {
        ensureLoaded();
        return sessions.get(sessionKey);
    }

    /** Unread count of the system sessions (friend requests, comments, meet records). */
    public synchronized int getOtherUnreadCount() {
        return countUnread(false);
    }

    /** Unread count of the one-to-one sessions. */
    public synchronized int getUserUnreadCount() {
        return countUnread(true);
    }

    private int countUnread(boolean single) {
        ensureLoaded();
        int count = 0;
        for (SessionEntity s : sessions.values()) {
            if ((s.getSessionType() == TYPE_SINGLE) == single && s.getUnReadCount() > 0) {
                count += s.getUnReadCount();
            }
        }
        return count;
    }

    /** A stored message moves its session to the top with one more unread. */
    public void updateSessionFromMessage(MessageEntity message) {
        SessionEntity session;
        synchronized (this) {
            int type = message.getMsgType() == 1029 ? TYPE_COMMENT : message.getSessionType();
            long peerId = type == TYPE_COMMENT ? TYPE_COMMENT : message.getFromId();
            session = obtain(message.getSessionKey(), peerId, type);
            session.setUpdated(message.getServerTime());
            session.setUnReadCount(Math.max(0, session.getUnReadCount()) + 1);
            save(session);
        }
        post(SessionEvent.SESSION_ITEM_UPDATE_TO_TOP.setSession(session));
    }

    /** A new meet record moves the meet-record session to the top, with its user and length. */
    public void updateSystemSession(MeetRecordMessage record) {
        SessionEntity session;
        synchronized (this) {
            session = obtain(EntityChangeEngine.getSessionKey(TYPE_MEET, TYPE_MEET), TYPE_MEET, TYPE_MEET);
            session.setPeerName(record.getNickName());
            session.setPeerAvatar(record.getAvatar());
            session.setLastTalkDuration(record.getDuration());
            session.setUpdated(record.getCreated());
            save(session);
        }
        post(SessionEvent.SESSION_ITEM_UPDATE_TO_TOP.setSession(session));
    }

    /** After a comment record was deleted: the session follows the newest left, or goes. */
    public void updateCommentSession() {
        String key = EntityChangeEngine.getSessionKey(TYPE_COMMENT, TYPE_COMMENT);
        MessageEntity latest = DbManager.getInstance().getLatestMessage(key);
        if (latest == null) {
            deleteSession(key);
            return;
        }
        SessionEntity session;
        synchronized (this) {
            session = obtain(key, TYPE_COMMENT, TYPE_COMMENT);
            session.setUpdated(latest.getServerTime());
            save(session);
        }
        post(SessionEvent.SESSION_ITEM_UPDATE.setSession(session));
    }

    /** The comment records were read. */
    public void resetCommentUnread() {
        resetUnread(EntityChangeEngine.getSessionKey(TYPE_COMMENT, TYPE_COMMENT));
    }

    /** The friend requests were read. */
    public void resetInvitationUnread() {
        resetUnread(EntityChangeEngine.getSessionKey(TYPE_INVITATION, TYPE_INVITATION));
    }

    private void resetUnread(String key) {
        SessionEntity session;
        synchronized (this) {
            DbManager.getInstance().clearUnreadCount(key);
            session = getCachedSession(key);
            if (session == null) {
                return;
            }
            session.setUnReadCount(0);
        }
        post(SessionEvent.SESSION_ITEM_UPDATE.setSession(session));
    }

    /** A friend request moves the friend-request session to the top, showing its sender. */
    public void updateInvitationSession(InvitationEntity invitation) {
        SessionEntity session;
        synchronized (this) {
            session = obtain(EntityChangeEngine.getSessionKey(TYPE_INVITATION, TYPE_INVITATION),
                    TYPE_INVITATION, TYPE_INVITATION);
            session.setPeerName(invitation.getNickname());
            session.setPeerAvatar(invitation.getPeerKey());
            session.setUpdated(Math.max(invitation.getInvitedAt(), System.currentTimeMillis()));
            session.setUnReadCount(Math.max(0, DbManager.getInstance().countUnreadInvitations()));
            save(session);
        }
        post(SessionEvent.SESSION_ITEM_UPDATE_TO_TOP.setSession(session));
    }

    /** A (new) friend: the one-to-one session takes the user's name and avatar. */
    public void updateSessionFromUser(UserEntity user) {
        SessionEntity session;
        synchronized (this) {
            session = obtain(user.getSessionKey(), user.getUserId(), TYPE_SINGLE);
            session.updateFromUser(user);
            if (session.getUpdated() <= 0) {
                session.setUpdated(System.currentTimeMillis());
            }
            save(session);
        }
        post(SessionEvent.SESSION_ITEM_UPDATE_TO_TOP.setSession(session));
    }

    /** A missed call moves its peer's session to the top with one more unread (type: 0, single). */
    public void updateSessionWithUnread(long peerId, String name, String avatar, int type, long time, int flag) {
        updateCall(peerId, name, avatar, 1, time, flag, -1);
    }

    public void updateCallSessionSimple(long peerId, String name, String avatar, int unread, long time, int flag) {
        updateCall(peerId, name, avatar, unread, time, flag, -1);
    }

    /** Also keeps the length of the last talk. */
    public void updateCallSession(long peerId, String name, String avatar, int unread, long time, int flag, long duration) {
        updateCall(peerId, name, avatar, unread, time, flag, duration);
    }

    private void updateCall(long peerId, String name, String avatar, int unread, long time, int flag, long duration) {
        SessionEntity session;
        synchronized (this) {
            session = obtain(EntityChangeEngine.getSessionKey(peerId, TYPE_SINGLE), peerId, TYPE_SINGLE);
            session.setPeerName(name);
            session.setPeerAvatar(avatar);
            session.setUpdated(time);
            session.setFlag(flag);
            session.setUnReadCount(Math.max(0, session.getUnReadCount()) + unread);
            if (duration >= 0) {
                session.setLastTalkDuration(duration);
            }
            save(session);
        }
        post(SessionEvent.SESSION_ITEM_UPDATE_TO_TOP.setSession(session));
    }

    /** Deletes the session from the database and the list. */
    public void deleteSession(String sessionKey) {
        DbManager.getInstance().deleteSession(sessionKey);
        removeLocalSession(sessionKey);
    }

    /** Drops a session already deleted from the database. */
    public void removeLocalSession(String sessionKey) {
        synchronized (this) {
            sessions.remove(sessionKey);
        }
        post(SessionEvent.DELETE_SUCCESS.setSessionKey(sessionKey));
    }

    private SessionEntity obtain(String key, long peerId, int type) {
        ensureLoaded();
        SessionEntity session = sessions.get(key);
        if (session == null) {
            long now = System.currentTimeMillis();
            // Flag -1: no call yet (a call's close reason goes there).
            session = new SessionEntity(null, key, peerId, type, now, now, -1, null, null, 0L, 0, null);
        }
        return session;
    }

    private void save(SessionEntity session) {
        DbManager.getInstance().saveSession(session);
        sessions.put(session.getSessionKey(), session);
    }

    private static void post(SessionEvent event) {
        EventBus.getDefault().post(event);
    }
}
