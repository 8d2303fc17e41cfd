package com.prirara.msg.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prirara.msg.db.entity.MessageEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MessageDao extends AbstractDao<MessageEntity, Long> {

    public static final String TABLENAME = "MESSAGE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property LocalMsgId = new Property(2, long.class, "localMsgId", false, "LOCAL_MSG_ID");
        public final static Property FromId = new Property(3, long.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(4, long.class, "toId", false, "TO_ID");
        public final static Property Created = new Property(5, long.class, "created", false, "CREATED");
        public final static Property ServerTime = new Property(6, long.class, "serverTime", false, "SERVER_TIME");
        public final static Property SessionKey = new Property(7, String.class, "sessionKey", false, "SESSION_KEY");
        public final static Property MsgType = new Property(8, int.class, "msgType", false, "MSG_TYPE");
        public final static Property Status = new Property(9, int.class, "status", false, "STATUS");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property SessionType = new Property(11, int.class, "sessionType", false, "SESSION_TYPE");
        public final static Property SenderInfo = new Property(12, String.class, "senderInfo", false, "SENDER_INFO");
        public final static Property Ext = new Property(13, String.class, "ext", false, "EXT");
    }

    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MSG_ID\" INTEGER NOT NULL ," +
                "\"LOCAL_MSG_ID\" INTEGER NOT NULL ," +
                "\"FROM_ID\" INTEGER NOT NULL ," +
                "\"TO_ID\" INTEGER NOT NULL ," +
                "\"CREATED\" INTEGER NOT NULL ," +
                "\"SERVER_TIME\" INTEGER NOT NULL ," +
                "\"SESSION_KEY\" TEXT," +
                "\"MSG_TYPE\" INTEGER NOT NULL ," +
                "\"STATUS\" INTEGER NOT NULL ," +
                "\"CONTENT\" TEXT," +
                "\"SESSION_TYPE\" INTEGER NOT NULL ," +
                "\"SENDER_INFO\" TEXT," +
                "\"EXT\" TEXT);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MESSAGE_SESSION_KEY ON " + TABLENAME + " (\"SESSION_KEY\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getLocalMsgId());
        stmt.bindLong(4, entity.getFromId());
        stmt.bindLong(5, entity.getToId());
        stmt.bindLong(6, entity.getCreated());
        stmt.bindLong(7, entity.getServerTime());
        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(8, sessionKey);
        }
        stmt.bindLong(9, entity.getMsgType());
        stmt.bindLong(10, entity.getStatus());
        String content = entity.getTextContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
        stmt.bindLong(12, entity.getSessionType());
        String senderInfo = entity.getSenderInfo();
        if (senderInfo != null) {
            stmt.bindString(13, senderInfo);
        }
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(14, ext);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getLocalMsgId());
        stmt.bindLong(4, entity.getFromId());
        stmt.bindLong(5, entity.getToId());
        stmt.bindLong(6, entity.getCreated());
        stmt.bindLong(7, entity.getServerTime());
        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(8, sessionKey);
        }
        stmt.bindLong(9, entity.getMsgType());
        stmt.bindLong(10, entity.getStatus());
        String content = entity.getTextContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
        stmt.bindLong(12, entity.getSessionType());
        String senderInfo = entity.getSenderInfo();
        if (senderInfo != null) {
            stmt.bindString(13, senderInfo);
        }
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(14, ext);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageEntity readEntity(Cursor cursor, int offset) {
        MessageEntity entity = new MessageEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // msgId
                cursor.getLong(offset + 2), // localMsgId
                cursor.getLong(offset + 3), // fromId
                cursor.getLong(offset + 4), // toId
                cursor.getLong(offset + 5), // created
                cursor.getLong(offset + 6), // serverTime
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sessionKey
                cursor.getInt(offset + 8), // msgType
                cursor.getInt(offset + 9), // status
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
                cursor.getInt(offset + 11), // sessionType
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // senderInfo
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // ext
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setLocalMsgId(cursor.getLong(offset + 2));
        entity.setFromId(cursor.getLong(offset + 3));
        entity.setToId(cursor.getLong(offset + 4));
        entity.setCreated(cursor.getLong(offset + 5));
        entity.setServerTime(cursor.getLong(offset + 6));
        entity.setSessionKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsgType(cursor.getInt(offset + 8));
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setTextContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSessionType(cursor.getInt(offset + 11));
        entity.setSenderInfo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExt(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
