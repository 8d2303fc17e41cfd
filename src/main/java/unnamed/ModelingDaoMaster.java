/*
 * Sets up the greenDAO schema for three texture tables. Static helpers create or drop every table,
 * and the open helpers call them when a database is first created or upgraded. The master instance
 * registers the three DAO classes, so each session it hands out can copy their configs. Tables are
 * handled in the same order in create, drop and registration, with the category table first.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvozo.uue.app.uavatar.modeling.data.db.FeatureTextureEntityDao;
import com.renvozo.uue.app.uavatar.modeling.data.db.StickerTextureEntityDao;
import com.renvozo.uue.app.uavatar.modeling.data.db.TextureCategoryEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class ModelingDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version. Raising it makes DevOpenHelper drop and
     * recreate every table, so all stored rows are lost.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists fails, so onCreate depends
        // on a fresh database file.
        TextureCategoryEntityDao.createTable(db, ifNotExists);
        FeatureTextureEntityDao.createTable(db, ifNotExists);
        StickerTextureEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        TextureCategoryEntityDao.dropTable(db, ifExists);
        FeatureTextureEntityDao.dropTable(db, ifExists);
        StickerTextureEntityDao.dropTable(db, ifExists);
    }

    /**
     * Subclasses still have to supply onUpgrade. onCreate here builds all three tables for a new
     * database at SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so that a missing table does not abort the upgrade, then
            // rebuilds through onCreate. Every stored texture row is discarded.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Every DAO the session later reads from daoConfigMap must be registered here, or the session
     * constructor gets null for it and fails.
     */
    public ModelingDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(TextureCategoryEntityDao.class);
        registerDaoClass(FeatureTextureEntityDao.class);
        registerDaoClass(StickerTextureEntityDao.class);
    }

    @Override
    public ModelingDaoSession newSession() {
        // The default session has no identity scope, so loading the same row twice gives two
        // separate objects.
        return new ModelingDaoSession(db, IdentityScopeType.None, daoConfigMap);
    }

    @Override
    public ModelingDaoSession newSession(IdentityScopeType type) {
        return new ModelingDaoSession(db, type, daoConfigMap);
    }

}
