/*
 * Maps BackgroundEntity to the BACKGROUND_ENTITY table for greenDAO. Properties lists each
 * column's index, type and name, and createTable and dropTable manage the schema. bindValues
 * writes an entity into 1-based statement parameters, and readEntity rebuilds one from 0-based
 * cursor columns starting at offset. The column order 0 to 5 must agree across all of these;
 * thumbnailUrl has no column and is not persisted.
 */
package com.renvozo.uue.app.uavatar.background.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.uue.app.uavatar.background.BackgroundEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.BackgroundDaoSession;

public class BackgroundEntityDao extends AbstractDao<BackgroundEntity, Long> {

    public static final String TABLENAME = "BACKGROUND_ENTITY";

    public static class Properties {
        /**
         * The first argument is the column ordinal, and the true flag marks id as the primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property backgroundId = new Property(1, Long.class, "backgroundId", false, "BACKGROUND_ID");
        public final static Property androidPackageUrl = new Property(2, String.class, "androidPackageUrl", false, "ANDROID_PACKAGE_URL");
        public final static Property hasDownload = new Property(3, Boolean.class, "hasDownload", false, "HAS_DOWNLOAD");
        public final static Property iosPackageUrl = new Property(4, String.class, "iosPackageUrl", false, "IOS_PACKAGE_URL");
        public final static Property recommend = new Property(5, Boolean.class, "recommend", false, "RECOMMEND");
    }

    public BackgroundEntityDao(DaoConfig config, BackgroundDaoSession daoSession) {
        super(config, daoSession);
    }
    
    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creation is skipped quietly when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HAS_DOWNLOAD and RECOMMEND are both written as 0 or 1 by bindValues and read back with
        // getShort.
        db.execSQL("CREATE TABLE " + constraint + "\"BACKGROUND_ENTITY\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BACKGROUND_ID\" INTEGER," + // 1: backgroundId
                "\"ANDROID_PACKAGE_URL\" TEXT," + // 2: androidPackageUrl
                "\"HAS_DOWNLOAD\" INTEGER," + // 3: hasDownload
                "\"IOS_PACKAGE_URL\" TEXT," + // 4: iosPackageUrl
                "\"RECOMMEND\" BOOLEAN);"); // 5: recommend
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BACKGROUND_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BackgroundEntity entity) {
        // Clearing first drops values bound for a previous entity, so a field skipped because it
        // is null binds as SQL NULL. A null id leaves parameter 1 NULL, letting AUTOINCREMENT
        // choose the key. Parameter n holds column n-1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBackgroundId());
 
        String androidPackageUrl = entity.getAndroidPackageUrl();
        if (androidPackageUrl != null) {
            stmt.bindString(3, androidPackageUrl);
        }
 
        Boolean hasDownload = entity.getHasDownload();
        if (hasDownload != null) {
            // true binds 1 and false binds 0, while null leaves NULL, which readEntity turns back
            // into null.
            stmt.bindLong(4, hasDownload ? 1L: 0L);
        }
 
        String iosPackageUrl = entity.getIosPackageUrl();
        if (iosPackageUrl != null) {
            stmt.bindString(5, iosPackageUrl);
        }
        // recommend is a primitive, so it is always bound and never NULL.
        stmt.bindLong(6, entity.isRecommend() ? 1L: 0L);
    }

    /**
     * Same binding for the raw SQLiteStatement overload; a change to one overload must be made in
     * the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BackgroundEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBackgroundId());
 
        String androidPackageUrl = entity.getAndroidPackageUrl();
        if (androidPackageUrl != null) {
            stmt.bindString(3, androidPackageUrl);
        }
 
        Boolean hasDownload = entity.getHasDownload();
        if (hasDownload != null) {
            stmt.bindLong(4, hasDownload ? 1L: 0L);
        }
 
        String iosPackageUrl = entity.getIosPackageUrl();
        if (iosPackageUrl != null) {
            stmt.bindString(5, iosPackageUrl);
        }
        stmt.bindLong(6, entity.isRecommend() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 at the given offset; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BackgroundEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order. A nonzero HAS_DOWNLOAD reads as true
        // and NULL as null, while a NULL RECOMMEND reads as false.
        BackgroundEntity entity = new BackgroundEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // backgroundId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // androidPackageUrl
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // hasDownload
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iosPackageUrl
            cursor.isNull(offset + 5) ? false : cursor.getShort(offset + 5) != 0 // recommend
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BackgroundEntity entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping as the constructor
        // path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBackgroundId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAndroidPackageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHasDownload(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setIosPackageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRecommend(cursor.isNull(offset + 5) ? false : cursor.getShort(offset + 5) != 0);
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BackgroundEntity entity, long rowId) {
        // The insert's rowId becomes the entity's id, so afterwards hasKey returns true and
        // updates can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BackgroundEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BackgroundEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows by their key.
        return true;
    }
    
}
