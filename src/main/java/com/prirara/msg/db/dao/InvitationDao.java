/*
 * Maps invitation entities to the INVITATION table with greenDAO. The Properties ordinals fix the
 * column order. bindValues writes the entity into statement slot ordinal + 1, both readEntity
 * forms read cursor column offset + ordinal, and createTable lays out the columns in that same
 * order, so all of them must change together. After an insert, greenDAO calls
 * updateKeyAfterInsert, which copies the new row id into the entity so that later updates and
 * deletes can find the row by _id.
 */
package com.prirara.msg.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prirara.msg.relation.entity.InvitationEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class InvitationDao extends AbstractDao<InvitationEntity, Long> {

    public static final String TABLENAME = "INVITATION";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1,Long.class,"msgId",false,"MSG_ID");
        public final static Property PeerId = new Property(2, Long.class, "peerId", false, "PEER_ID");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property Gender = new Property(6, Integer.class, "gender", false, "GENDER");
        public final static Property Reason = new Property(7, String.class, "reason", false, "REASON");
        public final static Property InvitedAt = new Property(8, Integer.class, "invitedAt", false, "INVITED_AT");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
        public final static Property SourceType = new Property(10, Integer.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property IsDeleted = new Property(11, Boolean.class,"isDeleted",false,"IS_DELETED");
        /**
         * isReaded is stored as INTEGER: it is written as 1 or 0 and read back as true only when
         * the stored value is 1.
         */
        public final static Property IsReaded = new Property(12,Boolean.class,"isReaded",false,"IS_READED");
    }

    public InvitationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PEER_ID is NOT NULL UNIQUE, so a plain insert of a second invitation with a user id that
        // is already stored fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MSG_ID\" INTEGER," +
                "'PEER_ID' INTEGER NOT NULL UNIQUE ," +
                "'USERNAME' TEXT," +
                "'NICKNAME' TEXT," +
                "'AVATAR' TEXT," +
                "'GENDER' INTEGER," +
                "'REASON' TEXT," +
                "'INVITED_AT' INTEGER," +
                "'STATUS' INTEGER," +
                "'SOURCE_TYPE' INTEGER," +
                "'IS_DELETED' INTEGER DEFAULT 0," +
                "'IS_READED' INTEGER );");
        // The index gets the same IF NOT EXISTS prefix as the table, so calling createTable with
        // ifNotExists on an existing database skips both the table and the index instead of
        // failing.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_INVITATION_PEER_ID " + "ON " + TABLENAME + " (PEER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops a table's indexes along with the table, so IDX_INVITATION_PEER_ID needs no
        // separate drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InvitationEntity entity) {
        // clearBindings sets every slot to NULL, so a nullable field skipped below is stored as
        // NULL rather than a value left from an earlier entity bound to the same statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so on insert SQLite's AUTOINCREMENT assigns a row id
        // larger than any used before.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2,entity.getMsgId());
        // The user id goes into PEER_ID, and the display name goes into USERNAME; both readEntity
        // forms put them back into the same fields.
        stmt.bindLong(3, entity.getUserId());
        String userName = entity.getDisplayName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
        String nickName = entity.getNickname();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
        String avatar = entity.getPeerKey();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
        // gender, invitedAt, sourceType and isDeleted are always bound, so of the numeric fields
        // only status can be written as NULL.
        stmt.bindLong(7, entity.getGender());
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(8, reason);
        }
        stmt.bindLong(9,entity.getInvitedAt());
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
        stmt.bindLong(11, entity.getSourceType());
        stmt.bindLong(12, entity.getIsDeleted());
        stmt.bindLong(13, entity.isReaded() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InvitationEntity entity) {
        // Makes the same bindings for the plain SQLite statement type, so the slot order must
        // match the method above.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2,entity.getMsgId());
        stmt.bindLong(3, entity.getUserId());
        String userName = entity.getDisplayName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
        String nickName = entity.getNickname();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
        String avatar = entity.getPeerKey();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
        stmt.bindLong(7, entity.getGender());
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(8, reason);
        }
        stmt.bindLong(9,entity.getInvitedAt());
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
        stmt.bindLong(11, entity.getSourceType());
        stmt.bindLong(12, entity.getIsDeleted());
        stmt.bindLong(13, entity.isReaded() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InvitationEntity readEntity(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor: 0 for a plain query, and
        // higher when the columns follow another table's columns in a join. For offset 3, status
        // is read from column 12. NULL numbers map to defaults: -1 for the two ids, 0 for gender,
        // invitedAt, sourceType and isDeleted, and false for isReaded. Only status stays null.
        InvitationEntity entity = new InvitationEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? -1: cursor.getLong(offset + 1),//msg_id
                cursor.isNull(offset + 2) ? -1: cursor.getLong(offset + 2), // peer_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
                cursor.isNull(offset + 5) ? null : cursor.getString(offset +5), // avatar
                cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6), // gender
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // reason
                cursor.isNull(offset + 8) ? 0 : cursor.getLong(offset + 8), //invited_at
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // status
                cursor.isNull(offset + 10) ? 0 : cursor.getInt(offset + 10),//source_Type
                cursor.isNull(offset + 11) ? 0 : cursor.getInt(offset + 11), //is_deleted
                cursor.isNull(offset + 12) ? false : cursor.getInt(offset + 12)==1//isReaded
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InvitationEntity entity, int offset) {
        // Refreshes an existing instance with the same column-to-field mapping and the same
        // defaults as the constructor form, so a change to one must be made in the other.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? -1: cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? -1: cursor.getLong(offset + 2));
        entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPeerKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6));
        entity.setReason(cursor.isNull(offset + 7) ? null:(cursor.getString(offset + 7)));
        entity.setInvitedAt(cursor.isNull(offset + 8) ? 0 : cursor.getLong(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9)?null:cursor.getInt(offset + 9));
        entity.setSourceType(cursor.isNull(offset + 10)?0:cursor.getInt(offset + 10));
        entity.setIsDeleted(cursor.isNull(offset + 11)?0:cursor.getInt(offset + 11));
        entity.setReaded(cursor.isNull(offset + 12)?false:cursor.getInt(offset + 12)==1);
    }

    @Override
    protected final Long updateKeyAfterInsert(InvitationEntity entity, long rowId) {
        // rowId equals _id because that column is the INTEGER PRIMARY KEY; once it is stored,
        // hasKey returns true.
        entity.setId(Long.valueOf(rowId));
        return rowId;
    }

    @Override
    public Long getKey(InvitationEntity entity) {
        // Returns null for a null entity, whereas hasKey below calls getId on its argument
        // directly.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InvitationEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
