/*
 * greenDAO master for the background database at schema version 1, with BackgroundEntityDao as its
 * only registered DAO. BackgroundUpgradeHelper opens the database and creates the table on first
 * open. On a version change it drops the table and creates it again, so stored rows are lost on an
 * upgrade. Sessions created here pass the registered DAO configuration to BackgroundDaoSession.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvozo.uue.app.uavatar.background.db.BackgroundEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class BackgroundDaoMaster extends AbstractDaoMaster {
	public static final int SCHEMA_VERSION = 1;

	/**
	 * Creates underlying database table using DAOs.
	 */
	public static void createAllTables(Database db, boolean ifNotExists) {
		BackgroundEntityDao.createTable(db, ifNotExists);
	}

	/**
	 * Drops underlying database table using DAOs.
	 */
	public static void dropAllTables(Database db, boolean ifExists) {
		BackgroundEntityDao.dropTable(db, ifExists);
	}

	public static abstract class BackgroundOpenHelper extends DatabaseOpenHelper {
		public BackgroundOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(Database db) {
			Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
			// Passes false, so the CREATE statement has no IF NOT EXISTS guard. This works because
			// onCreate runs either on a new database or from onUpgrade after the table has been
			// dropped.
			createAllTables(db, false);
		}
	}

	/** Drops all tables on upgrade. */
	public static class BackgroundUpgradeHelper extends BackgroundOpenHelper {
		public BackgroundUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(Database db, int oldVersion, int newVersion) {
			Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
			// Drops with IF EXISTS so the upgrade still succeeds when the table is absent, then
			// rebuilds it through onCreate.
			dropAllTables(db, true);
			onCreate(db);
		}
	}

	public BackgroundDaoMaster(SQLiteDatabase db) {
		this(new StandardDatabase(db));
	}

	public BackgroundDaoMaster(Database db) {
		super(db, SCHEMA_VERSION);
		registerDaoClass(BackgroundEntityDao.class);
	}

	@Override
	public BackgroundDaoSession newSession() {
		// Uses the Session identity scope by default, so within one session the same row comes
		// back as the same object.
		return new BackgroundDaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public BackgroundDaoSession newSession(IdentityScopeType type) {
		return new BackgroundDaoSession(db, type, daoConfigMap);
	}
}
