/*
 * Session that gives access to the single animation DAO, built over a shared database and the
 * config map prepared by AnimationDaoMaster.
 */
package unnamed;

import com.renvozo.uue.app.profile.data.db.AnimationEntityDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class AnimationDaoSession extends AbstractDaoSession {

    private final AnimationEntityDao animationEntityDao;

    private final DaoConfig daoConfig;

    public AnimationDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned so the identity scope set up next belongs to this session alone and
        // not to the master's shared entry.
        daoConfig = daoConfigMap.get(AnimationEntityDao.class).clone();
        daoConfig.initIdentityScope(type);

        animationEntityDao = new AnimationEntityDao(daoConfig, this);

        registerDao(AnimationEntity.class, animationEntityDao);
    }

    public AnimationEntityDao getAnimationEntityDao() {
        return animationEntityDao;
    }

}
