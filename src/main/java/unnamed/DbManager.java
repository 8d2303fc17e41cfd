/*
 * Gives per-user access to a local greenDAO database of users, invitations, sessions and messages,
 * reached through a lazily created singleton. init opens "Msg<userId>.db" and keeps the open
 * helper and one DaoSession, and every data method fetches that session through requireSession.
 * Before init, or after close, data methods print the DBInitialFailedException and return null,
 * -1, false or nothing instead of throwing. Only one user's database is open at a time. nextMsgSeq
 * hands out increasing numbers, seeded from the newest session and message timestamps and raised
 * by updateMaxTime.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.prirara.msg.db.DataGuard;
import com.prirara.msg.db.dao.DaoMaster;
import com.prirara.msg.db.dao.DaoSession;
import com.prirara.msg.db.dao.InvitationDao;
import com.prirara.msg.db.dao.MessageDao;
import com.prirara.msg.db.dao.SessionDao;
import com.prirara.msg.db.dao.UserDao;
import com.prirara.msg.db.entity.MessageEntity;
import com.prirara.msg.db.entity.SessionEntity;
import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.db.exception.DBInitialFailedException;
import com.prirara.msg.message.entity.CommentRecordMessage;
import com.prirara.msg.message.entity.MeetRecordMessage;
import com.prirara.msg.relation.entity.InvitationEntity;

import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public final class DbManager {
    private DbManager() {
    }

    /**
     * Double-checked locking: because instance is volatile, a thread that sees it non-null also
     * sees the fully constructed object.
     */
    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }

        return instance;
    }

    /**
     * Resets userId and maxTime only when a helper was open. The session field is not cleared, but
     * requireSession checks openHelper, so the stale session is never handed out. maxTime going
     * back to -1 makes the next nextMsgSeq reseed from whichever database is opened next.
     */
    public synchronized void close() {
        logger.logInfo(TAG, "close potential!");
        if (openHelper != null) {
            logger.logInfo(TAG, "DB closed!");
            openHelper.close();
            openHelper = null;
            userId = -1;
            maxTime = -1;
        }
    }

    /**
     * A null context or non-positive id throws RuntimeException. Calling again for the user
     * already open does nothing; a different user closes the current database first. For example,
     * init(ctx, 42) while 7 is open closes Msg7.db and opens Msg42.db.
     */
    public synchronized void init(Context context, long userId) {
        if (context == null || userId <= 0) {
            throw new RuntimeException("#DBInterface# init DB exception!");
        }

        logger.logInfo(TAG, "DB initializing! Original mUserId=" + this.userId + ", userId = " + userId);
        if (isInitOk() && userId == this.userId) {
            logger.logInfo(TAG, "DB already initialized!");
            return;
        }

        close();

        String userIdStr = String.valueOf(userId);
        // DataGuard receives the user id string as both arguments before the database is opened.
        DataGuard.getInstance().initKey(userIdStr, userIdStr);
        logger.logInfo(TAG, "DB  initialize! DB name = " + userId);
        this.userId = userId;
        String dbName = "Msg" + userIdStr + ".db";
        openHelper = new DaoMaster.DevOpenHelper(context, dbName);
        // getWritableDb opens or creates the file now, so open failures surface from init rather
        // than from a later query.
        Database db = openHelper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        session = daoMaster.newSession();
    }

    /**
     * The user whose database is open; 0 or -1 when none is.
     */
    public synchronized long getUserId() {
        return userId;
    }

    /**
     * Gate for every data method. It tests openHelper, not session, because close clears only the
     * helper.
     */
    private DaoSession requireSession() throws DBInitialFailedException {
        if (!isInitOk()) {
            throw new DBInitialFailedException();
        }
        return session;
    }

    public synchronized boolean isInitOk() {
        if (openHelper == null) {
            logger.logInfo(TAG, "DBInterface# isInitOk? false");
            return false;
        } else {
            return true;
        }
    }

    /**
     * greenDAO's unique() returns null when no row matches and throws if several match.
     */
    public UserEntity getUser(long userId) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            QueryBuilder<UserEntity> qb = session.getUserDao().queryBuilder();
            return qb.where(UserDao.Properties.UserId.eq(userId)).unique();
        }
        return null;
    }

    public List<UserEntity> listUsers() {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            QueryBuilder<UserEntity> qb = session.getUserDao().queryBuilder();
            // Users are returned in ascending order of their Initial column.
            return qb.orderAsc(UserDao.Properties.Initial).build().list();
        }
        return null;
    }

    public void saveUser(UserEntity user) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            // insertOrReplace overwrites any row with the same primary key.
            session.getUserDao().insertOrReplace(user);
        }
    }

    public void saveUsers(List<UserEntity> users) {
        // users must not be null; an empty list returns without touching the database.
        // insertOrReplaceInTx writes the whole list in one transaction.
        if (users.size() > 0) {
            DaoSession session = null;
            try {
                session = requireSession();
            } catch (DBInitialFailedException e) {
                e.printStackTrace();
            }
            if (session != null) {
                session.getUserDao().insertOrReplaceInTx(users);
            }
        }
    }

    public void removeUserAndSession(long userId, String sessionKey) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            final UserDao userDao = session.getUserDao();
            final SessionDao sessionDao = session.getSessionDao();
            // runInTx makes the user delete and the session delete commit or roll back together.
            // userDao.getSession() is the same DaoSession as session.
            userDao.getSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    // executeDeleteWithoutDetachingEntities runs a SQL delete and leaves any
                    // entities already cached in the DaoSession in place.
                    userDao.queryBuilder().where(UserDao.Properties.UserId.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
                    sessionDao.queryBuilder().where(SessionDao.Properties.SessionKey.eq(sessionKey)).// 待删除的sessionKey
                            buildDelete().executeDeleteWithoutDetachingEntities();
                }
            });
        }
    }

    public void deleteUser(long userId) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            session.getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(userId)).buildDelete().
                    executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Uses raw SQL to delete every user row in one transaction and then reset the table's
     * AUTOINCREMENT counter. SQLite creates SQLITE_SEQUENCE only when some table uses
     * AUTOINCREMENT, so a failure there is ignored and the row delete still commits.
     */
    public void clearUsers() {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            final Database db = session.getDatabase();
            db.beginTransaction();
            try {
                db.execSQL("DELETE FROM USER");
                try {
                    db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE name = 'USER'");
                } catch (Exception ignore) {
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    public void deleteInvitation(long uid) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            // Removes every invitation whose PeerId equals uid.
            session.getInvitationDao().queryBuilder().where(InvitationDao.Properties.PeerId.eq(uid)).buildDelete().
                    executeDeleteWithoutDetachingEntities();
        }
    }

    public void saveInvitation(InvitationEntity entity) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            session.getInvitationDao().insertOrReplace(entity);
        }
    }

    public void updateInvitationStatus(long uid) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            InvitationDao dao = session.getInvitationDao();
            // Sets Status to 2 on all invitations from this peer. uid is bound as a parameter
            // instead of being concatenated into the SQL.
            final String sql = "update " + dao.getTablename()
                    + " set " + InvitationDao.Properties.Status.columnName + "=2"
                    + " where " + InvitationDao.Properties.PeerId.columnName + "=?";
            session.getDatabase().execSQL(sql, new Object[]{uid});
        }
    }

    public List<InvitationEntity> listPendingInvitations() {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            InvitationDao dao = session.getInvitationDao();
            QueryBuilder<InvitationEntity> qb = dao.queryBuilder();
            // Returns rows whose Status is 1, 2 or 4, newest InvitedAt first.
            return qb.whereOr(InvitationDao.Properties.Status.eq(1),
                    InvitationDao.Properties.Status.eq(2), InvitationDao.Properties.Status.eq(4))
                    .orderDesc(InvitationDao.Properties.InvitedAt).build().list();
        }
        return null;
    }

    /**
     * 获取未读的好友请求的个数
     */
    public int countUnreadInvitations() {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session == null) {
            return -1;
        }
        InvitationDao dao = session.getInvitationDao();
        QueryBuilder<InvitationEntity> qb = dao.queryBuilder();
        List<InvitationEntity> list = qb.where(InvitationDao.Properties.Status.eq(1),
                InvitationDao.Properties.IsReaded.eq(0)).build().list();
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * 将所有好友请求状态更新为已读
     */
    public void markInvitationsRead() {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            InvitationDao invitationDao = session.getInvitationDao();
            if (invitationDao != null) {
                Database db = invitationDao.getDatabase();
                if (db != null) {
                    db.execSQL("update INVITATION set " + InvitationDao.Properties.IsReaded.columnName + "= 1");
                }
            }
        }
    }

    /**
     * Takes the first row the query returns for uid, with no ordering set, and checks whether its
     * MsgId is at least uptimeMillis. For example, MsgId 1500 with uptimeMillis 1000 gives true.
     * It is false when no database is open or the peer has no invitation.
     */
    public boolean isInvitedSince(long uptimeMillis, long uid) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            InvitationDao dao = session.getInvitationDao();
            QueryBuilder<InvitationEntity> qb = dao.queryBuilder();
            List<InvitationEntity> list = qb.where(InvitationDao.Properties.PeerId.eq(uid)).list();
            if (list != null && list.size() > 0) {
                return list.get(0).getMsgId() >= uptimeMillis;
            }
        }
        return false;
    }

    public InvitationEntity getLatestInvitation() {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            InvitationDao dao = session.getInvitationDao();
            QueryBuilder<InvitationEntity> builder = dao.queryBuilder();
            // Orders by MsgId descending and ignores null ids; limit(1) keeps unique() from
            // throwing when several rows exist.
            return builder.where(InvitationDao.Properties.MsgId.isNotNull()).
                    orderDesc(InvitationDao.Properties.MsgId).limit(1).unique();
        }
        return null;
    }

    public SessionEntity getSession(String sessionKey) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            SessionDao dao = session.getSessionDao();
            QueryBuilder<SessionEntity> qb = dao.queryBuilder();
            // unique() expects at most one session per key and throws if several match.
            return qb.where(SessionDao.Properties.SessionKey.eq(sessionKey)).build().unique();
        }
        return null;
    }

    public long saveSession(SessionEntity s) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session == null) {
            return -1;
        }
        // Returns the row id that insertOrReplace reports, or -1 when no database is open.
        return session.getSessionDao().insertOrReplace(s);
    }

    /**
     * maxTime == -1 means not yet seeded. The first call after init stores the larger of
     * max(SESSION.Updated) and max(MESSAGE.ServerTime); each call then pre-increments. For
     * example, maxima 1000 and 1200 give 1201, then 1202. Without a database it returns -1 and
     * leaves maxTime unseeded. Synchronized with updateMaxTime and close so the counter is not
     * raced.
     */
    public synchronized long nextMsgSeq() {
        if (maxTime == -1) {
            DaoSession session = null;
            try {
                session = requireSession();
            } catch (DBInitialFailedException e) {
                e.printStackTrace();
            }
            if (session == null) {
                return -1;
            }
            if (session != null) {
                Database db = session.getDatabase();
                // Both maximum queries run in one transaction. The finally block closes both
                // cursors and ends the transaction even if a query throws.
                db.beginTransaction();
                Cursor sessionCursor = null;
                Cursor messageCursor = null;
                try {
                    sessionCursor = db.rawQuery("select max("
                            + SessionDao.Properties.Updated.columnName
                            + ") from SESSION", null);
                    messageCursor = db.rawQuery("select max("
                            + MessageDao.Properties.ServerTime.columnName
                            + ") from MESSAGE", null);
                    if (sessionCursor != null) {
                        if (sessionCursor.moveToFirst()) {
                            maxTime = sessionCursor.getLong(0);
                        }
                    }
                    if (messageCursor != null) {
                        if (messageCursor.moveToFirst()) {
                            long messageMaxTime = messageCursor.getLong(0);
                            maxTime = Math.max(maxTime, messageMaxTime);
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    if (messageCursor != null) {
                        messageCursor.close();
                    }
                    if (sessionCursor != null) {
                        sessionCursor.close();
                    }
                    db.endTransaction();
                }
            }
        }
        return ++maxTime;
    }

    public List<SessionEntity> listSessions() {
        List<SessionEntity> list = null;
        try {
            // Unlike the other methods, this calls requireSession inline. Before init, the
            // exception is printed and null is returned.
            SessionDao sessionDao = requireSession().getSessionDao();
            QueryBuilder<SessionEntity> queryBuilder = sessionDao.queryBuilder();
            list = queryBuilder.
                    orderDesc(SessionDao.Properties.Updated).
                    orderDesc(SessionDao.Properties.Updated).
                    list();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void deleteSession(String sessionKey) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            session.getSessionDao().queryBuilder().where(SessionDao.Properties.SessionKey.eq(sessionKey)).
                    buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void clearUnreadCount(String sessionKey) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            Database db = session.getDatabase();
            if (db != null) {
                // Resets unReadCount to 0 only for the row whose SessionKey matches; the key is
                // bound as a parameter.
                db.execSQL("update SESSION set " + SessionDao.Properties.unReadCount.columnName + " = 0"
                        + " where " + SessionDao.Properties.SessionKey.columnName + "= ?", new Object[]{sessionKey});
            }
        }
    }

    public void saveMessage(MessageEntity entity) {
        try {
            // Replaces any message with the same primary key; without a database it only prints
            // the exception.
            requireSession().getMessageDao().insertOrReplace(entity);
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
    }

    public void deleteMessages(String sessionKey, long toId) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            Database db = session.getDatabase();
            if (db != null) {
                String sql = "delete from MESSAGE"
                        + " where " + MessageDao.Properties.SessionKey.columnName + " = ?"
                        + " and " + MessageDao.Properties.ToId.columnName + " = ?";
                // Deletes only messages matching both the session key and the ToId. toId is bound
                // as its decimal string.
                db.execSQL(sql, new Object[]{sessionKey, String.valueOf(toId)});
            }
        }
    }

    public List<MeetRecordMessage> listMeetRecords(String sessionKey) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            MessageDao dao = session.getMessageDao();
            QueryBuilder<MessageEntity> qb = dao.queryBuilder();
            // Loads every message of the session, newest ServerTime first, and lets
            // MessageConverter pick out meet records. Without a database the result is null.
            List<MessageEntity> list = qb.
                    orderDesc(MessageDao.Properties.ServerTime).
                    where(MessageDao.Properties.SessionKey.eq(sessionKey)).
                    build().list();
            return MessageConverter.toMeetRecords(list);
        }
        return null;
    }

    public List<CommentRecordMessage> listCommentRecords(String sessionKey) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            MessageDao dao = session.getMessageDao();
            QueryBuilder<MessageEntity> qb = dao.queryBuilder();
            // Runs the same query as listMeetRecords but converts with toCommentRecords.
            List<MessageEntity> list = qb.
                    orderDesc(MessageDao.Properties.ServerTime).
                    where(MessageDao.Properties.SessionKey.eq(sessionKey)).
                    build().list();
            return MessageConverter.toCommentRecords(list);
        }
        return null;
    }

    /**
     * A null time is ignored. Otherwise the counter only moves up: with maxTime 1201, time 1500
     * makes the next nextMsgSeq return 1501. If this runs before the first nextMsgSeq, maxTime is
     * no longer -1, so nextMsgSeq skips the database scan and counts up from time.
     */
    public synchronized void updateMaxTime(Long time) {
        if (time != null) {
            maxTime = Math.max(time, maxTime);
        }
    }

    public long getLatestInvitationMsgId() {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            InvitationDao dao = session.getInvitationDao();
            QueryBuilder<InvitationEntity> builder = dao.queryBuilder();
            // Same query as getLatestInvitation, but list() lets an empty result map to -1 instead
            // of null.
            List<InvitationEntity> list = builder.
                    where(InvitationDao.Properties.MsgId.isNotNull()).
                    orderDesc(InvitationDao.Properties.MsgId).
                    limit(1).list();
            if (list != null && list.size() > 0) {
                InvitationEntity e = list.get(0);
                if (e != null) {
                    return e.getMsgId();
                }
            }
        }
        return -1;
    }

    public void deleteMessagesInSession(String sessionKey) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            // Removes all messages of the session; the session row itself is left for
            // deleteSession.
            session.getMessageDao().queryBuilder().where(MessageDao.Properties.SessionKey.eq(sessionKey))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteMessageByLocalId(Long localMsgId) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            // Matches on LocalMsgId, whereas deleteMessageById below matches on the MsgId column.
            session.getMessageDao().queryBuilder().where(MessageDao.Properties.LocalMsgId.eq(localMsgId)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteMessageById(long msgId) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            session.getMessageDao().queryBuilder().where(MessageDao.Properties.MsgId.eq(msgId)).buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    public MessageEntity getLatestMessage(String sessionKey) {
        DaoSession session = null;
        try {
            session = requireSession();
        } catch (DBInitialFailedException e) {
            e.printStackTrace();
        }
        if (session != null) {
            // Returns the session's message with the highest ServerTime, or null when it has none
            // or no database is open.
            return session.getMessageDao().queryBuilder().where(MessageDao.Properties.SessionKey.eq(sessionKey))
                    .orderDesc(MessageDao.Properties.ServerTime)
                    .limit(1)
                    .unique();
        }
        return null;
    }

    private static final String TAG = "DBInterface";
    private Logger4 logger = LoggerFactory.getLogger(TAG);

    private static volatile DbManager instance = null;

    private DaoMaster.OpenHelper openHelper;
    private DaoSession session;
    private long userId;
    /**
     * -1 means not yet read from the database; close sets it back to -1.
     */
    private long maxTime = -1;
}
