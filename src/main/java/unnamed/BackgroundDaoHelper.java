/*
 * Lazily created singleton that wraps the background SQLite database through greenDAO. initDb
 * opens the helper and clears the closed flag, and closeDb releases the helper and sets the flag
 * again. Each data method wraps its work between beginUsingDb and endUsingDb from the base class.
 * Every call builds a fresh DaoMaster and session, so greenDAO's identity cache does not carry
 * entities from one call to the next.
 */
package unnamed;

import android.content.Context;

import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.app.uavatar.background.db.BackgroundEntityDao;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class BackgroundDaoHelper extends AbstractDbHelper {
	private BackgroundDaoMaster.BackgroundUpgradeHelper helper;
	private static volatile         BackgroundDaoHelper instance;
	/**
	 * Starts true, so the helper counts as closed until initDb has run.
	 */
	private                 boolean isClosed = true;

	public static BackgroundDaoHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (BackgroundDaoHelper.class) {
				if (instance == null) {
					instance = new BackgroundDaoHelper(true, context);
				}
			}
		}
		return instance;
	}

	private BackgroundDaoHelper(boolean delay, Context context) {
		super(delay, context);
	}

	@Override
	public void initDb(Context context) {
		isClosed = false;
		helper = new BackgroundDaoMaster.BackgroundUpgradeHelper(context, "background.db", null);
	}

	@Override
	public boolean isClosed() {
		return isClosed;
	}

	@Override
	public void closeDb() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
		isClosed = true;
	}

	public void updateEntity(BackgroundEntity entity) {
		beginUsingDb();
		timerName().update(entity);
		endUsingDb();
	}

	public BackgroundEntity findById(Long id) {
		beginUsingDb();
		WhereCondition whereCondition = BackgroundEntityDao.Properties.backgroundId.eq(id);
		// greenDAO's unique() returns null when no row has this backgroundId and throws when more
		// than one row does.
		BackgroundEntity entity = readableDao().queryBuilder().where(whereCondition).build().unique();
		endUsingDb();
		return entity;
	}

	private BackgroundEntityDao readableDao() {
		return new BackgroundDaoMaster(helper.getReadableDatabase()).newSession().getBackgroundDao();
	}

	public List<BackgroundEntity> cancelCloseTimer() {
		beginUsingDb();
		// Returns every stored row, with no filter or ordering, read through the writable
		// database.
		List<BackgroundEntity> entities = timerName().queryBuilder().build().list();
		endUsingDb();
		return entities;
	}

	public void deleteEntities(List<BackgroundEntity> backgroundEntities) {
		beginUsingDb();
		// deleteInTx and insertInTx apply the whole list in one transaction.
		timerName().deleteInTx(backgroundEntities);
		endUsingDb();
	}

	public void insertEntities(List<BackgroundEntity> backgroundEntities) {
		beginUsingDb();
		timerName().insertInTx(backgroundEntities);
		endUsingDb();
	}

	public void scheduleClose() {
		beginUsingDb();
		// Removes every row in the table.
		timerName().deleteAll();
		endUsingDb();
	}

	private BackgroundEntityDao timerName() {
		return new BackgroundDaoMaster(helper.getWritableDatabase()).newSession().getBackgroundDao();
	}
}
