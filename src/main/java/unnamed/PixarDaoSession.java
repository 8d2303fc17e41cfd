package unnamed;

import com.renvozo.uue.app.pixareffect.data.db.PixarEffectEntityDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class PixarDaoSession extends AbstractDaoSession {

    private final PixarEffectEntityDao pixarEffectEntityDao;

    private final DaoConfig daoConfig;

    public PixarDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope stays separate from the master's shared config.
        daoConfig = daoConfigMap.get(PixarEffectEntityDao.class).clone();
        daoConfig.initIdentityScope(type);

        pixarEffectEntityDao = new PixarEffectEntityDao(daoConfig, this);

        // Registered so generic session calls for Expression are routed to this DAO.
        registerDao(Expression.class, pixarEffectEntityDao);
    }

    public PixarEffectEntityDao getPixarEffectEntityDao() {
        return pixarEffectEntityDao;
    }

}
