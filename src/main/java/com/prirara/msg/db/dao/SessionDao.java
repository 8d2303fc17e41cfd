/*
 * Maps session entities to the SESSION table, one row per session key. The Properties ordinals fix
 * the column order, which is repeated in createTable, in both bindValues forms (slot ordinal + 1)
 * and in both readEntity forms (column offset + ordinal), so a new column must be added to all of
 * them at the same position. After each insert, greenDAO calls updateKeyAfterInsert to copy the
 * generated _id into the entity, which hasKey and getKey then report.
 */
package com.prirara.msg.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prirara.msg.db.entity.SessionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SessionDao extends AbstractDao<SessionEntity, Long> {

    public static final String TABLENAME = "SESSION";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SessionKey = new Property(1, String.class, "sessionKey", false, "SESSION_KEY");
        public final static Property PeerId = new Property(2, Long.class, "PeerId", false, "PEER_ID");
        public final static Property SessionType = new Property(3, Integer.class, "sessionType", false, "SESSION_TYPE");
        public final static Property Created = new Property(4, Long.class, "created", false, "CREATED");
        public final static Property Updated = new Property(5, Long.class, "updated", false, "UPDATED");
        public final static Property Flag = new Property(6, Integer.class, "flag", false, "FLAG");
        public final static Property PeerAvatar = new Property(7, String.class, "peerAvatar", false, "PEER_AVATAR");
        public final static Property PeerName = new Property(8, String.class, "peerName", false, "PEER_NAME");
        public final static Property LastTalkDuration = new Property(9, Long.class, "lastTalkDuration", false, "LAST_TALK_DURATION");
        public final static Property unReadCount = new Property(10, Integer.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property draft = new Property(11,String.class,"draft",false,"DRAFT");
    }

    public SessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id has a constraint in the table itself; SESSION_KEY gets its uniqueness from the
        // index created next.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SESSION_KEY\" TEXT," +
                "\"PEER_ID\" INTEGER," +
                "\"SESSION_TYPE\" INTEGER," +
                "\"CREATED\" INTEGER," +
                "\"UPDATED\" INTEGER," +
                "\"FLAG\" INTEGER," +
                "\"PEER_AVATAR\" TEXT," +
                "\"PEER_NAME\" TEXT," +
                "\"LAST_TALK_DURATION\" INTEGER," +
                "\"UN_READ_COUNT\" INTEGER," +
                "\"DRAFT\" TEXT);");
        // SQLite treats NULLs as distinct in a unique index, so several sessions without a key can
        // coexist, but an insert with a non-null key that is already stored fails.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SESSION_KEY " + "ON " + TABLENAME + " (\"SESSION_KEY\");");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table also drops IDX_SESSION_KEY.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SessionEntity entity) {
        // Every slot starts as NULL after clearBindings, so a null session key, avatar, name or
        // draft skipped below is stored as NULL and not as a value from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns the next AUTOINCREMENT value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(2, sessionKey);
        }
        // The numeric fields from peer id through unread count are always bound, so rows written
        // here never have NULL in those columns; the -1 defaults in readEntity apply only to NULL
        // cells.
        stmt.bindLong(3, entity.getPeerId());
        stmt.bindLong(4, entity.getSessionType());
        stmt.bindLong(5, entity.getCreated());
        stmt.bindLong(6, entity.getUpdated());
        stmt.bindLong(7, entity.getFlag());

        String peerAvatar = entity.getPeerAvatar();
        if (peerAvatar != null) {
            stmt.bindString(8, peerAvatar);
        }

        String PeerName = entity.getPeerName();
        if (PeerName != null) {
            stmt.bindString(9, PeerName);
        }
        stmt.bindLong(10, entity.getLastTalkDuration());
        stmt.bindLong(11,entity.getUnReadCount());

        // A null draft leaves DRAFT NULL, which reads back as null and not as an empty string.
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(12, draft);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SessionEntity entity) {
        // Makes the same bindings for the plain SQLite statement type; both methods must keep the
        // same slot order.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(2, sessionKey);
        }
        stmt.bindLong(3, entity.getPeerId());
        stmt.bindLong(4, entity.getSessionType());
        stmt.bindLong(5, entity.getCreated());
        stmt.bindLong(6, entity.getUpdated());
        stmt.bindLong(7, entity.getFlag());

        String peerAvatar = entity.getPeerAvatar();
        if (peerAvatar != null) {
            stmt.bindString(8, peerAvatar);
        }

        String PeerName = entity.getPeerName();
        if (PeerName != null) {
            stmt.bindString(9, PeerName);
        }
        stmt.bindLong(10, entity.getLastTalkDuration());
        stmt.bindLong(11,entity.getUnReadCount());

        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(12, draft);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key, the same as an entity that has not been saved.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SessionEntity readEntity(Cursor cursor, int offset) {
        // With offset 0, the session key is column 1 and the draft is column 11; in a joined query
        // every index shifts by the same offset. NULL numeric cells become -1, so a NULL
        // UN_READ_COUNT reads as an unread count of -1, not 0. The three strings stay null.
        SessionEntity entity = new SessionEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionKey
                cursor.isNull(offset + 2) ? -1: cursor.getLong(offset + 2), // peerId
                cursor.isNull(offset + 3) ? -1: cursor.getInt(offset + 3), // sessionType
                cursor.isNull(offset + 4) ? -1: cursor.getLong(offset + 4), // created
                cursor.isNull(offset + 5) ? -1: cursor.getLong(offset + 5), // updated
                cursor.isNull(offset + 6) ? -1: cursor.getInt(offset + 6), // flag
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // peer_avatar
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // peer_name
                cursor.isNull(offset + 9) ? -1: cursor.getLong(offset + 9), // lastTalkDuration
                cursor.isNull(offset + 10)?-1:cursor.getInt(offset + 10),//un_read_count
                cursor.isNull(offset + 11)?null:cursor.getString(offset+11)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SessionEntity entity, int offset) {
        // Uses the same column mapping and -1 defaults as the constructor form, applied to an
        // existing instance, so the two forms must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPeerId(cursor.isNull(offset + 2) ? -1 : cursor.getLong(offset + 2));
        entity.setSessionType(cursor.isNull(offset + 3) ? -1 : cursor.getInt(offset + 3));
        entity.setCreated(cursor.isNull(offset + 4) ? -1 : cursor.getLong(offset + 4));
        entity.setUpdated(cursor.isNull(offset + 5) ? -1 : cursor.getLong(offset + 5));
        entity.setFlag(cursor.isNull(offset + 6) ? -1 : cursor.getInt(offset + 6));
        entity.setPeerAvatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPeerName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastTalkDuration(cursor.isNull(offset + 9) ? -1 : cursor.getLong(offset + 9));
        entity.setUnReadCount(cursor.isNull(offset + 10) ? -1 : cursor.getInt(offset + 10));
        entity.setDraft(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(SessionEntity entity, long rowId) {
        // rowId equals _id because _id is the INTEGER PRIMARY KEY; storing it makes hasKey return
        // true.
        entity.setId(Long.valueOf(rowId));
        return rowId;
    }

    @Override
    public Long getKey(SessionEntity entity) {
        // A null entity gives a null key here, whereas hasKey calls getId on its argument
        // directly.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SessionEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
