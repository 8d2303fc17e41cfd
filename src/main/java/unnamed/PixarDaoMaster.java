package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvozo.uue.app.pixareffect.data.db.PixarEffectEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema version 1; only PixarEffectEntityDao is registered (expression effects).
 */
public class PixarDaoMaster extends AbstractDaoMaster {

    @Override
    public AbstractDaoSession newSession() {
        return newSessionDefault();
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return newSessionWithScope(type);
    }

    public static void createTables(Database db, boolean ifNotExists) {
        PixarEffectEntityDao.createTable(db, ifNotExists);
    }

    public static void dropTables(Database db, boolean ifExists) {
        PixarEffectEntityDao.dropTable(db, ifExists);
    }

    public PixarDaoMaster(Database db) {
        // Must match the version 1 given to BaseOpenHelper.
        super(db, 1);
        registerDaoClass(PixarEffectEntityDao.class);
    }

    public PixarDaoSession newSessionDefault() {
        return new PixarDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public PixarDaoSession newSessionWithScope(IdentityScopeType scope) {
        return new PixarDaoSession(db, scope, daoConfigMap);
    }

    public static abstract class BaseOpenHelper extends DatabaseOpenHelper {

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory
                factory) {
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // false: tables are created without IF NOT EXISTS, which is fine because onCreate runs
            // only on a new database file.
            createTables(db, false);
        }
    }

    public static class DevOpenHelper extends BaseOpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Any version change drops and recreates the table, losing all cached rows, including
         * download states.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");

            // recreate tables
            dropTables(db, true);
            onCreate(db);
        }
    }

}
