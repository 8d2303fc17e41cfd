/*
 * Holds one set of DAOs for the three texture entities, built from the master's shared configs.
 * The constructor clones each config before setting its identity scope, so scope state belongs to
 * this session only. It then creates each DAO and registers it under its entity class, so that the
 * base session's entity-typed calls find it. The getters return the same instances for the whole
 * life of the session.
 */
package unnamed;

import com.renvozo.uue.app.uavatar.modeling.data.db.FeatureTextureEntityDao;
import com.renvozo.uue.app.uavatar.modeling.data.db.StickerTextureEntityDao;
import com.renvozo.uue.app.uavatar.modeling.data.db.TextureCategoryEntityDao;
import com.renvozo.uue.app.uavatar.modeling.data.entity.FeatureTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class ModelingDaoSession extends AbstractDaoSession {

    private final DaoConfig textureCategoryEntityDaoConfig;
    private final DaoConfig featureTextureEntityDaoConfig;
    private final DaoConfig stickerTextureEntityDaoConfig;

    private final TextureCategoryEntityDao textureCategoryEntityDao;
    private final FeatureTextureEntityDao featureTextureEntityDao;
    private final StickerTextureEntityDao stickerTextureEntityDao;

    public ModelingDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone() leaves the master's config untouched, and initIdentityScope on the copy attaches
        // a cache of the requested type to this session alone. A class missing from the map throws
        // NullPointerException here.
        textureCategoryEntityDaoConfig = daoConfigMap.get(TextureCategoryEntityDao.class).clone();
        textureCategoryEntityDaoConfig.initIdentityScope(type);

        featureTextureEntityDaoConfig = daoConfigMap.get(FeatureTextureEntityDao.class).clone();
        featureTextureEntityDaoConfig.initIdentityScope(type);

        stickerTextureEntityDaoConfig = daoConfigMap.get(StickerTextureEntityDao.class).clone();
        stickerTextureEntityDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has been scoped, since the DAO takes the
        // identity scope from the config it is given.
        textureCategoryEntityDao = new TextureCategoryEntityDao(textureCategoryEntityDaoConfig, this);
        featureTextureEntityDao = new FeatureTextureEntityDao(featureTextureEntityDaoConfig, this);
        stickerTextureEntityDao = new StickerTextureEntityDao(stickerTextureEntityDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's operations on an entity object
        // go to the matching table.
        registerDao(TextureCategoryEntity.class, textureCategoryEntityDao);
        registerDao(FeatureTextureEntity.class, featureTextureEntityDao);
        registerDao(StickerTextureEntity.class, stickerTextureEntityDao);
    }

    public TextureCategoryEntityDao getTextureCategoryEntityDao() {
        return textureCategoryEntityDao;
    }

    public FeatureTextureEntityDao getFeatureTextureEntityDao() {
        return featureTextureEntityDao;
    }

    public StickerTextureEntityDao getStickerTextureEntityDao() {
        return stickerTextureEntityDao;
    }

}
