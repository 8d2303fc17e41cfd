/*
 * Maps Expression objects to the PIXAR_EFFECT_ENTITY table through greenDAO. Properties gives each
 * column its cursor index, and createTable and dropTable manage the schema. bindValues writes an
 * entity into an insert or update statement, and the readEntity and key methods turn cursor rows
 * back into entities. Column positions 0 to 8 are shared by all these methods, so a column change
 * must be made in each of them in step. The boxed Long id is the key and is filled from the SQLite
 * row id after insert.
 */
package com.renvozo.uue.app.pixareffect.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.Expression;
import unnamed.PixarDaoSession;

public class PixarEffectEntityDao extends AbstractDao<Expression, Long> {

    public static final String TABLENAME = "PIXAR_EFFECT_ENTITY";

    /**
     * Properties of entity Expression.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal (cursor offset, and bind index minus one), Java type, property
         * name, primary-key flag and column name.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "ID");
        public final static Property nameProperty = new Property(1, String.class, "name", false, "NAME");
        public final static Property tipsProperty = new Property(2, String.class, "tips", false, "TIPS");
        public final static Property androidPackageUrlProperty = new Property(3, String.class, "androidPackageUrl", false, "ANDROID_PACKAGE_URL");
        public final static Property coverProperty = new Property(4, String.class, "cover", false, "COVER");
        public final static Property stateProperty = new Property(5, Integer.class, "state", false, "STATE");
        /**
         * arId is a primitive int, so it is never null, matching its NOT NULL column and its
         * unconditional bind.
         */
        public final static Property arIdProperty = new Property(6, int.class, "arId", false, "AR_ID");
        public final static Property faceExpStringProperty = new Property(7, String.class, "faceExpString", false, "FACE_EXP_STRING");
        public final static Property iosPackageUrlProperty = new Property(8, String.class, "iosPackageUrl", false, "IOS_PACKAGE_URL");
    }

    public PixarEffectEntityDao(DaoConfig config, PixarDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists. Without it, a
        // second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and receives a new value when
        // bound as NULL. Apart from ID, STATE is the only column left nullable.
        db.execSQL("CREATE TABLE " + constraint + "\"PIXAR_EFFECT_ENTITY\" (" +
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"TIPS\" TEXT NOT NULL ," + // 2: tips
                "\"ANDROID_PACKAGE_URL\" TEXT NOT NULL ," + // 3: androidPackageUrl
                "\"COVER\" TEXT NOT NULL ," + // 4: cover
                "\"STATE\" INTEGER," + // 5: state
                "\"AR_ID\" INTEGER NOT NULL ," + // 6: arId
                "\"FACE_EXP_STRING\" TEXT NOT NULL ," + // 7: faceExpString
                "\"IOS_PACKAGE_URL\" TEXT NOT NULL);"); // 8: iosPackageUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIXAR_EFFECT_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Expression entity) {
        // The statement is reused, so clearing matters. Otherwise a bind skipped for a null field
        // would keep the previous entity's value, whereas a cleared slot binds as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite assigns a new rowid, which updateKeyAfterInsert
        // then writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Name, tips, cover and both package URLs are bound without null checks, and their columns
        // are NOT NULL.
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getTips());
        stmt.bindString(4, entity.getAndroidPackageUrl());
        stmt.bindString(5, entity.getCover());

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(6, state);
        }
        stmt.bindLong(7, entity.getArId());
        String faceExpString = entity.getFaceExpString();
        if (faceExpString != null) {
            stmt.bindString(8, faceExpString);
        }
        stmt.bindString(9, entity.getIosPackageUrl());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Expression entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getTips());
        stmt.bindString(4, entity.getAndroidPackageUrl());
        stmt.bindString(5, entity.getCover());

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(6, state);
        }
        stmt.bindLong(7, entity.getArId());
        String faceExpString = entity.getFaceExpString();
        if (faceExpString != null) {
            stmt.bindString(8, faceExpString);
        }
        stmt.bindString(9, entity.getIosPackageUrl());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at the offset, which lets entity columns start partway into a wider
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Expression readEntity(Cursor cursor, int offset) {
        // Only id and state are read with null checks, because they are the boxed fields.
        Expression entity = new Expression( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getString(offset + 2), // tips
                cursor.getString(offset + 3), // androidPackageUrl
                cursor.getString(offset + 4), // cover
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // state
                cursor.getInt(offset + 6), // arId
                cursor.getString(offset + 7), // faceExpString
                cursor.getString(offset + 8) // iosPackageUrl
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Expression entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setTips(cursor.getString(offset + 2));
        entity.setAndroidPackageUrl(cursor.getString(offset + 3));
        entity.setCover(cursor.getString(offset + 4));
        entity.setState(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setArId(cursor.getInt(offset + 6));
        entity.setFaceExpString(cursor.getString(offset + 7));
        entity.setIosPackageUrl(cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(Expression entity, long rowId) {
        // The rowid equals ID here because ID is INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Expression entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Expression entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
