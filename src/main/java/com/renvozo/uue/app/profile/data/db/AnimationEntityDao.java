/*
 * Maps AnimationEntity objects to rows of the ANIMATION_ENTITY table for greenDAO. Properties
 * gives each column's index, Java type and name, and createTable declares the same eight columns
 * in that order. bindValues writes an entity into statement parameters 1 to 8, and loadEntity
 * reads them back from cursor columns offset to offset+7. The nullable Long local id is the
 * primary key, and after an insert the new row id is written back into the entity, so any column
 * change must be kept in step across Properties, createTable, both bindValues and both loadEntity.
 */
package com.renvozo.uue.app.profile.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.AnimationDaoSession;
import unnamed.AnimationEntity;

/**
 * DAO for table "ANIMATION_ENTITY".
 */
public class AnimationEntityDao extends AbstractDao<AnimationEntity, Long> {

    public static final String TABLENAME = "ANIMATION_ENTITY";

    /**
     * Properties of entity AnimationEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 is flagged as the primary key; it is a nullable Long so an unsaved entity can
         * have no id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property animationId = new Property(1, Long.class, "animationId", false, "ANIMATION_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property androidPackageUrl = new Property(3, String.class, "androidPackageUrl", false, "ANDROID_PACKAGE_URL");
        public final static Property recommend = new Property(4, Integer.class, "recommend", false, "RECOMMEND");
        public final static Property state = new Property(5, Integer.class, "state", false, "STATE");
        /**
         * arId uses primitive int because its column is NOT NULL, unlike the nullable Integer
         * columns recommend and state.
         */
        public final static Property arId = new Property(6, int.class, "arId", false, "AR_ID");
        public final static Property iosPackageUrl = new Property(7, String.class, "iosPackageUrl", false, "IOS_PACKAGE_URL");
    }


    public AnimationEntityDao(DaoConfig config, AnimationDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table exists leaves it unchanged; with
        // false, the CREATE fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ANIMATION_ENTITY\" (" +
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ANIMATION_ID\" INTEGER NOT NULL ," + // 1: animationId
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"ANDROID_PACKAGE_URL\" TEXT NOT NULL ," + // 3: androidPackageUrl
                "\"RECOMMEND\" INTEGER," + // 4: recommend
                "\"STATE\" INTEGER," + // 5: state
                "\"AR_ID\" INTEGER NOT NULL," + // 6: arId
                "\"IOS_PACKAGE_URL\" TEXT NOT NULL);"); // 7: iosPackageUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ANIMATION_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AnimationEntity entity) {
        // Clearing first leaves every parameter not bound below as NULL, so a reused statement
        // carries no value over from the previous entity.
        stmt.clearBindings();

        Long id = entity.getLocalId();
        // A null id is left unbound, so the INTEGER PRIMARY KEY column receives a row id chosen by
        // SQLite on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAnimationId());
        stmt.bindString(3, entity.getName());
        // Parameters 4 to 8 come from getResourceName, getPrivateFlag, getLockedFlag, getSortOrder
        // and getTitle; loadEntity uses the matching setters on the same columns, so a round trip
        // restores the same fields.
        stmt.bindString(4, entity.getResourceName());

        Integer recommend = entity.getPrivateFlag();
        if (recommend != null) {
            stmt.bindLong(5, recommend);
        }

        Integer state = entity.getLockedFlag();
        if (state != null) {
            stmt.bindLong(6, state);
        }

        stmt.bindLong(7, entity.getSortOrder());
        stmt.bindString(8, entity.getTitle());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AnimationEntity entity) {
        // Must bind exactly as the DatabaseStatement overload does, since both feed the same table
        // layout.
        stmt.clearBindings();

        Long id = entity.getLocalId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAnimationId());
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getResourceName());

        Integer recommend = entity.getPrivateFlag();
        if (recommend != null) {
            stmt.bindLong(5, recommend);
        }

        Integer state = entity.getLockedFlag();
        if (state != null) {
            stmt.bindLong(6, state);
        }

        stmt.bindLong(7, entity.getSortOrder());
        stmt.bindString(8, entity.getTitle());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readId(cursor, offset);
    }

    public Long readId(Cursor cursor, int offset) {
        // The key is the column at offset; offset 3 reads column 3 and yields null when that
        // column is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AnimationEntity readEntity(Cursor cursor, int offset) {
        return loadEntity(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, AnimationEntity entity, int offset) {
        loadEntity(cursor, entity, offset);
    }

    @Override
    public Long getKey(AnimationEntity entity) {
        return getEntityKey(entity);
    }

    @Override
    public boolean hasKey(AnimationEntity entity) {
        return hasEntityKey(entity);
    }

    @Override
    protected Long updateKeyAfterInsert(AnimationEntity entity, long rowId) {
        return setEntityId(entity, rowId);
    }

    /**
     * Columns are read relative to offset so the entity can follow other columns in a row;
     * nullable columns 0, 4 and 5 become null rather than 0.
     */
    public AnimationEntity loadEntity(Cursor cursor, int offset) {
        return new AnimationEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // animationId
                cursor.getString(offset + 2), // name
                cursor.getString(offset + 3), // androidPackageUrl
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // recommend
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // state
                cursor.getInt(offset + 6), // arId
                cursor.getString(offset + 7) // iosPackageUrl
        );
    }

    /**
     * Refills an existing instance using the same column mapping as the constructor-based
     * overload.
     */
    public void loadEntity(Cursor cursor, AnimationEntity entity, int offset) {
        entity.setLocalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnimationId(cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setResourceName(cursor.getString(offset + 3));
        entity.setPrivateFlag(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setLockedFlag(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSortOrder(cursor.getInt(offset + 6));
        entity.setTitle(cursor.getString(offset + 7));
    }

    /**
     * Storing the row id in the entity gives it its key after insert, so hasEntityKey then returns
     * true.
     */
    protected final Long setEntityId(AnimationEntity entity, long rowId) {
        entity.setLocalId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key rather than an exception.
     */
    public Long getEntityKey(AnimationEntity entity) {
        if (entity != null) {
            return entity.getLocalId();
        } else {
            return null;
        }
    }

    /**
     * An entity without a local id counts as not yet saved.
     */
    public boolean hasEntityKey(AnimationEntity entity) {
        return entity.getLocalId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the DAO write back changes to already stored entities.
        return true;
    }
}
