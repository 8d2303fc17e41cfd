package com.renvozo.uue.app.uavatar.modeling.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.ModelingDaoSession;

/**
 * DAO for table "STICKER_TEXTURE_ENTITY".
*/
public class StickerTextureEntityDao extends AbstractDao<StickerTextureEntity, Long> {

    public static final String TABLENAME = "STICKER_TEXTURE_ENTITY";

    /**
     * Properties of entity StickerTextureEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property stickerId = new Property(1, long.class, "stickerId", false, "STICKER_ID");
        public final static Property categoryId = new Property(2, int.class, "categoryId", false, "CATEGORY_ID");
        public final static Property arId = new Property(3, int.class, "arId", false, "AR_ID");
        public final static Property type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property name = new Property(5, String.class, "name", false, "NAME");
        public final static Property cover = new Property(6, String.class, "cover", false, "COVER");
        public final static Property androidPackageUrl = new Property(7, String.class, "androidPackageUrl", false, "ANDROID_PACKAGE_URL");
        public final static Property iosPackageUrl = new Property(8, String.class, "iosPackageUrl", false, "IOS_PACKAGE_URL");
        public final static Property localUrl = new Property(9, String.class, "localUrl", false, "LOCAL_URL");
        public final static Property state = new Property(10, Integer.class, "state", false, "STATE");
    }

    public StickerTextureEntityDao(DaoConfig config) {
        super(config);
    }

    public StickerTextureEntityDao(DaoConfig config, ModelingDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_TEXTURE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STICKER_ID\" INTEGER NOT NULL," + // 1: stickerId
                "\"CATEGORY_ID\" INTEGER NOT NULL," + // 2: categoryId
                "\"AR_ID\" INTEGER NOT NULL," + // 3: arId
                "\"TYPE\" TEXT," + // 4: type
                "\"NAME\" TEXT," + // 5: name
                "\"COVER\" TEXT," + // 6: cover
                "\"ANDROID_PACKAGE_URL\" TEXT," + // 7: androidPackageUrl
                "\"IOS_PACKAGE_URL\" TEXT," + // 8: iosPackageUrl
                "\"LOCAL_URL\" TEXT," + // 9: localUrl
                "\"STATE\" INTEGER);"); // 10: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_TEXTURE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerTextureEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getExpireTime());
        stmt.bindLong(3, entity.getVersion());
        stmt.bindLong(4, entity.getRank());
 
        String type = entity.getLocalDir();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String cover = entity.getChecksum();
        if (cover != null) {
            stmt.bindString(7, cover);
        }
 
        String androidPackageUrl = entity.getDownloadUrl();
        if (androidPackageUrl != null) {
            stmt.bindString(8, androidPackageUrl);
        }
 
        String iosPackageUrl = entity.getPreviewUrl();
        if (iosPackageUrl != null) {
            stmt.bindString(9, iosPackageUrl);
        }
 
        String localUrl = entity.getPath();
        if (localUrl != null) {
            stmt.bindString(10, localUrl);
        }
 
        Integer state = entity.getType();
        if (state != null) {
            stmt.bindLong(11, state);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerTextureEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getExpireTime());
        stmt.bindLong(3, entity.getVersion());
        stmt.bindLong(4, entity.getRank());
 
        String type = entity.getLocalDir();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String cover = entity.getChecksum();
        if (cover != null) {
            stmt.bindString(7, cover);
        }
 
        String androidPackageUrl = entity.getDownloadUrl();
        if (androidPackageUrl != null) {
            stmt.bindString(8, androidPackageUrl);
        }
 
        String iosPackageUrl = entity.getPreviewUrl();
        if (iosPackageUrl != null) {
            stmt.bindString(9, iosPackageUrl);
        }
 
        String localUrl = entity.getPath();
        if (localUrl != null) {
            stmt.bindString(10, localUrl);
        }
 
        Integer state = entity.getType();
        if (state != null) {
            stmt.bindLong(11, state);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StickerTextureEntity readEntity(Cursor cursor, int offset) {
        StickerTextureEntity entity = new StickerTextureEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id,
            cursor.getLong(offset + 1), // stickerId,
            cursor.getInt(offset + 2), // categoryId,
            cursor.getInt(offset + 3), // arId,
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type,
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name,
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cover,
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // androidPackageUrl,
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // iosPackageUrl,
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // localUrl,
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StickerTextureEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setExpireTime(cursor.getLong(offset + 1));
        entity.setVersion(cursor.getInt(offset + 2));
        entity.setRank(cursor.getInt(offset + 3));
        entity.setLocalDir(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChecksum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDownloadUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPreviewUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(StickerTextureEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StickerTextureEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StickerTextureEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
