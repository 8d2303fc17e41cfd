package com.renvozo.uue.app.uavatar.modeling.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.ModelingDaoSession;

/**
 * DAO for table "TEXTURE_CATEGORY_ENTITY".
*/
public class TextureCategoryEntityDao extends AbstractDao<TextureCategoryEntity, Long> {

    public static final String TABLENAME = "TEXTURE_CATEGORY_ENTITY";

    /**
     * Properties of entity TextureCategoryEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property categoryId = new Property(1, int.class, "categoryId", false, "CATEGORY_ID");
        public final static Property arId = new Property(2, int.class, "arId", false, "AR_ID");
        public final static Property type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property textureType = new Property(4, int.class, "textureType", false, "TEXTURE_TYPE");
        public final static Property name = new Property(5, String.class, "name", false, "NAME");
        public final static Property cover = new Property(6, String.class, "cover", false, "COVER");
        public final static Property version = new Property(7, int.class, "version", false, "VERSION");
        public final static Property defaultId = new Property(8, long.class, "defaultId", false, "DEFAULT_ID");
        public final static Property state = new Property(9, int.class, "state", false, "STATE");
    }

    public TextureCategoryEntityDao(DaoConfig config) {
        super(config);
    }

    public TextureCategoryEntityDao(DaoConfig config, ModelingDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEXTURE_CATEGORY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CATEGORY_ID\" INTEGER NOT NULL," + // 1: categoryId
                "\"AR_ID\" INTEGER NOT NULL," + // 2: arId
                "\"TYPE\" TEXT," + // 3: type
                "\"TEXTURE_TYPE\" INTEGER NOT NULL," + // 4: textureType
                "\"NAME\" TEXT," + // 5: name
                "\"COVER\" TEXT," + // 6: cover
                "\"VERSION\" INTEGER NOT NULL," + // 7: version
                "\"DEFAULT_ID\" INTEGER NOT NULL," + // 8: defaultId
                "\"STATE\" INTEGER NOT NULL);"); // 9: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEXTURE_CATEGORY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TextureCategoryEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCount());
        stmt.bindLong(3, entity.getFlags());
 
        String type = entity.getDescription();
        if (type != null) {
            stmt.bindString(4, type);
        }
        stmt.bindLong(5, entity.getSortOrder());
 
        String name = entity.getTitle();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String cover = entity.getSubtitle();
        if (cover != null) {
            stmt.bindString(7, cover);
        }
        stmt.bindLong(8, entity.getIconRes());
        stmt.bindLong(9, entity.getTimestamp());
        stmt.bindLong(10, entity.getStyle());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TextureCategoryEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCount());
        stmt.bindLong(3, entity.getFlags());
 
        String type = entity.getDescription();
        if (type != null) {
            stmt.bindString(4, type);
        }
        stmt.bindLong(5, entity.getSortOrder());
 
        String name = entity.getTitle();
        if (name != null) {
            stmt.bindString(6, name);
        }
 
        String cover = entity.getSubtitle();
        if (cover != null) {
            stmt.bindString(7, cover);
        }
        stmt.bindLong(8, entity.getIconRes());
        stmt.bindLong(9, entity.getTimestamp());
        stmt.bindLong(10, entity.getStyle());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TextureCategoryEntity readEntity(Cursor cursor, int offset) {
        TextureCategoryEntity entity = new TextureCategoryEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id,
            cursor.getInt(offset + 1), // categoryId,
            cursor.getInt(offset + 2), // arId,
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type,
            cursor.getInt(offset + 4), // textureType,
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name,
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cover,
            cursor.getInt(offset + 7), // version,
            cursor.getLong(offset + 8), // defaultId,
            cursor.getInt(offset + 9) // state
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TextureCategoryEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.createArray(cursor.getInt(offset + 1));
        entity.setFlags(cursor.getInt(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSortOrder(cursor.getInt(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSubtitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIconRes(cursor.getInt(offset + 7));
        entity.setTimestamp(cursor.getLong(offset + 8));
        entity.setStyle(cursor.getInt(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(TextureCategoryEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TextureCategoryEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TextureCategoryEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
