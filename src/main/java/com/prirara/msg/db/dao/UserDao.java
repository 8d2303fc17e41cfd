package com.prirara.msg.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prirara.msg.db.entity.UserEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserDao extends AbstractDao<UserEntity, Long> {

    public static final String TABLENAME = "USER";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property DisplayName = new Property(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property PeerKey = new Property(4, String.class, "peerKey", false, "PEER_KEY");
        public final static Property ArAvatar = new Property(5, String.class, "arAvatar", false, "AR_AVATAR");
        public final static Property Gender = new Property(6, int.class, "gender", false, "GENDER");
        public final static Property Birthday = new Property(7, long.class, "birthday", false, "BIRTHDAY");
        public final static Property Status = new Property(8, Integer.class, "status", false, "STATUS");
        public final static Property Mobile = new Property(9, String.class, "mobile", false, "MOBILE");
        public final static Property Initial = new Property(10, String.class, "initial", false, "INITIAL");
        public final static Property Ext = new Property(11, String.class, "ext", false, "EXT");
        public final static Property Location = new Property(12, String.class, "location", false, "LOCATION");
        public final static Property Longitude = new Property(13, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(14, String.class, "latitude", false, "LATITUDE");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // USER_ID is unique, so insertOrReplace of a user already stored replaces its row.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" INTEGER NOT NULL UNIQUE ," +
                "\"DISPLAY_NAME\" TEXT," +
                "\"NICKNAME\" TEXT," +
                "\"PEER_KEY\" TEXT," +
                "\"AR_AVATAR\" TEXT," +
                "\"GENDER\" INTEGER NOT NULL ," +
                "\"BIRTHDAY\" INTEGER NOT NULL ," +
                "\"STATUS\" INTEGER," +
                "\"MOBILE\" TEXT," +
                "\"INITIAL\" TEXT," +
                "\"EXT\" TEXT," +
                "\"LOCATION\" TEXT," +
                "\"LONGITUDE\" TEXT," +
                "\"LATITUDE\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        bindString(stmt, 3, entity.getDisplayName());
        bindString(stmt, 4, entity.getNickname());
        bindString(stmt, 5, entity.getPeerKey());
        bindString(stmt, 6, entity.getArAvatar());
        stmt.bindLong(7, entity.getGender());
        stmt.bindLong(8, entity.getBirthday());
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, status);
        }
        bindString(stmt, 10, entity.getMobile());
        bindString(stmt, 11, entity.getInitial());
        bindString(stmt, 12, entity.getExt());
        bindString(stmt, 13, entity.getLocation());
        bindString(stmt, 14, entity.getLongitude());
        bindString(stmt, 15, entity.getLatitude());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEntity entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        bindString(stmt, 3, entity.getDisplayName());
        bindString(stmt, 4, entity.getNickname());
        bindString(stmt, 5, entity.getPeerKey());
        bindString(stmt, 6, entity.getArAvatar());
        stmt.bindLong(7, entity.getGender());
        stmt.bindLong(8, entity.getBirthday());
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, status);
        }
        bindString(stmt, 10, entity.getMobile());
        bindString(stmt, 11, entity.getInitial());
        bindString(stmt, 12, entity.getExt());
        bindString(stmt, 13, entity.getLocation());
        bindString(stmt, 14, entity.getLongitude());
        bindString(stmt, 15, entity.getLatitude());
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserEntity readEntity(Cursor cursor, int offset) {
        UserEntity entity = new UserEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPeerKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.getInt(offset + 6));
        entity.setBirthday(cursor.getLong(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setMobile(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setInitial(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExt(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocation(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLongitude(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLatitude(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
