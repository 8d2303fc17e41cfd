/*
 * Per-session holder of the single BackgroundEntityDao, built from the configuration registered in
 * BackgroundDaoMaster.
 */
package unnamed;

import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.app.uavatar.background.db.BackgroundEntityDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class BackgroundDaoSession extends AbstractDaoSession {

	private final DaoConfig backgroundDaoConfig;

	private final BackgroundEntityDao backgroundDao;

	public BackgroundDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
			DaoConfig> daoConfigMap) {
		super(db);
		// The config is cloned so each session gets its own identity scope of the requested type
		// instead of sharing cached entities with other sessions. A map without a
		// BackgroundEntityDao entry makes this line throw a NullPointerException.
		backgroundDaoConfig = daoConfigMap.get(BackgroundEntityDao.class).clone();
		backgroundDaoConfig.initIdentityScope(type);
		backgroundDao = new BackgroundEntityDao(backgroundDaoConfig, this);
		registerDao(BackgroundEntity.class, backgroundDao);
	}

	public BackgroundEntityDao getBackgroundDao() {
		return backgroundDao;
	}
}
