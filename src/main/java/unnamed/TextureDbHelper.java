/*
 * Holds one greenDAO database per user, named uavatar_<userId>.db, behind a single lazily created
 * instance. openDatabase must run before any query. Every read or write first checks that a helper
 * is open and otherwise returns null or does nothing, so calls made before opening or after
 * closeDatabase have no effect. All public methods synchronize on the instance; the DAO session is
 * created on first use and dropped on close. Sticker and feature rows are filtered by category id
 * and arId.
 */
package unnamed;

import android.content.Context;

import com.renvozo.uue.app.uavatar.modeling.data.db.FeatureTextureEntityDao;
import com.renvozo.uue.app.uavatar.modeling.data.db.StickerTextureEntityDao;
import com.renvozo.uue.app.uavatar.modeling.data.db.TextureCategoryEntityDao;
import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.FeatureTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class TextureDbHelper {

    private static TextureDbHelper instance;
    private ModelingDaoMaster.OpenHelper openHelper;
    private ModelingDaoSession daoSession;
    private ModelingDaoSession secondaryDaoSession;
    private long ownerId;

    private TextureDbHelper() {
    }

    /**
     * Double-checked creation: the outer check avoids locking once the instance exists.
     */
    public static TextureDbHelper getInstance() {
        if (instance == null) {
            synchronized (TextureDbHelper.class) {
                if (instance == null) {
                    instance = new TextureDbHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A userId of 0 or below is ignored. Opening again for the same user keeps the current
     * database, while a different user closes it first; userId 42 uses uavatar_42.db.
     */
    public synchronized void openDatabase(Context application, long userId) {
        if (userId <= 0) return;
        if (isOpenFor(userId)) {
            FileLogger.debug("DBHelper", "uavatar_" + userId + ".db already initialized.");
        } else {
            FileLogger.debug("DBHelper", "initDBHelper , threadId=" + Thread.currentThread().getId());
            closeDatabase();
            ownerId = userId;
            openHelper = new ModelingDaoMaster.DevOpenHelper(application.getApplicationContext(), "uavatar_" + userId + ".db", null);
        }
    }

    private boolean isOpenFor(long id) {
        return openHelper != null && ownerId == id;
    }

    private boolean isClosed() {
        return openHelper == null;
    }

    public synchronized void closeDatabase() {
        FileLogger.debug("DBHelper", "try to close DB.");
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
            // Session references are cleared together with the helper so the next getDaoSession
            // builds a session on the new database.
            ownerId = -1;
            daoSession = null;
            secondaryDaoSession = null;
            FileLogger.debug("DBHelper", "DB closed.");
        }
    }

    /**
     * Depends on openHelper being set; every public caller checks isClosed() before reaching this.
     */
    private synchronized ModelingDaoSession getDaoSession() {
        if (daoSession == null) {
            ModelingDaoMaster daoMaster = new ModelingDaoMaster(openHelper.getWritableDb());
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public synchronized void insertCategories(List<TextureCategoryEntity> list) {
        if (list == null || isClosed()) {
            return;
        }
        // insertInTx writes the whole list in one transaction.
        getDaoSession().getTextureCategoryEntityDao().insertInTx(list);
    }

    public synchronized void saveCategory(TextureCategoryEntity entity) {
        if (entity == null || isClosed()) {
            return;
        }
        // insertOrReplace overwrites a row with the same key, so saving a category twice leaves
        // one row.
        getDaoSession().getTextureCategoryEntityDao().insertOrReplace(entity);
    }

    public synchronized List<FeatureTextureEntity> queryFeatures(int categoryId, int arId) {
        if (isClosed()) {
            return null;
        }
        return getDaoSession().getFeatureTextureEntityDao().queryBuilder()
                .where(FeatureTextureEntityDao.Properties.categoryId.eq(categoryId),
                        FeatureTextureEntityDao.Properties.arId.eq(arId))
                .list();
    }

    public synchronized void insertStickers(List<StickerTextureEntity> list) {
        if (list == null || isClosed()) {
            return;
        }
        getDaoSession().getStickerTextureEntityDao().insertInTx(list);
    }

    public synchronized List<StickerTextureEntity> queryStickers(int categoryId, int arId) {
        if (isClosed()) {
            return null;
        }
        return getDaoSession().getStickerTextureEntityDao().queryBuilder()
                .where(StickerTextureEntityDao.Properties.categoryId.eq(categoryId),
                        StickerTextureEntityDao.Properties.arId.eq(arId))
                .list();
    }

    /**
     * Kind 1 updates a feature row and stores progress in level; kind 2 updates a sticker row and
     * stores it in type; other kinds change nothing. Rows are found by type equal to getLocalDir()
     * and by the feature or sticker id equal to getTimestamp(). unique() returns null when no row
     * matches, and then nothing is written.
     */
    public synchronized void updateDownloadState(AdapterTextureEntity entity, int progress) {
        if (entity == null || isClosed()) {
            return;
        }
        ModelingDaoSession daoSession = getDaoSession();
        switch (entity.getKind()) {
            case 1:
                FeatureTextureEntity feature = daoSession.getFeatureTextureEntityDao().queryBuilder()
                        .where(FeatureTextureEntityDao.Properties.type.eq(entity.getLocalDir()),
                                FeatureTextureEntityDao.Properties.featureId.eq(entity.getTimestamp()))
                        .build()
                        .unique();
                if (feature != null) {
                    feature.setLevel(Integer.valueOf(progress));
                    daoSession.getFeatureTextureEntityDao().update(feature);
                }
                break;
            case 2:
                StickerTextureEntity sticker = daoSession.getStickerTextureEntityDao().queryBuilder()
                        .where(StickerTextureEntityDao.Properties.type.eq(entity.getLocalDir()),
                                StickerTextureEntityDao.Properties.stickerId.eq(entity.getTimestamp()))
                        .build()
                        .unique();
                if (sticker != null) {
                    sticker.setType(Integer.valueOf(progress));
                    daoSession.getStickerTextureEntityDao().update(sticker);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only a null id list short-circuits; any other list goes into the IN clause as given.
     */
    public synchronized List<StickerTextureEntity> queryStickersIn(List<Integer> ids, int arId) {
        if (ids == null || isClosed()) {
            return null;
        }
        return getDaoSession().getStickerTextureEntityDao().queryBuilder()
                .where(StickerTextureEntityDao.Properties.categoryId.in(ids),
                        StickerTextureEntityDao.Properties.arId.eq(arId))
                .list();
    }

    public synchronized List<StickerTextureEntity> queryStickersNotIn(List<Integer> inTexture, int arId) {
        if (inTexture == null || isClosed()) {
            return null;
        }
        return getDaoSession().getStickerTextureEntityDao().queryBuilder()
                .where(StickerTextureEntityDao.Properties.categoryId.notIn(inTexture),
                        StickerTextureEntityDao.Properties.arId.eq(arId))
                .list();
    }

    public synchronized void deleteStickersIn(List<Integer> ids, int arId) {
        if (ids == null || isClosed()) {
            return;
        }
        // Rows are deleted in SQL without detaching them from the session cache, so entities
        // loaded earlier stay cached.
        getDaoSession().getStickerTextureEntityDao().queryBuilder()
                .where(StickerTextureEntityDao.Properties.categoryId.in(ids),
                        StickerTextureEntityDao.Properties.arId.eq(arId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public synchronized void deleteStickers(int categoryId, int arId) {
        if (isClosed()) {
            return;
        }
        getDaoSession().getStickerTextureEntityDao().queryBuilder()
                .where(StickerTextureEntityDao.Properties.categoryId.eq(categoryId),
                        StickerTextureEntityDao.Properties.arId.eq(arId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public synchronized void deleteStickersNotIn(List<Integer> inTexture, int arId) {
        if (inTexture == null || isClosed()) {
            return;
        }
        getDaoSession().getStickerTextureEntityDao().queryBuilder()
                .where(StickerTextureEntityDao.Properties.categoryId.notIn(inTexture),
                        StickerTextureEntityDao.Properties.arId.eq(arId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public synchronized List<TextureCategoryEntity> queryCategoriesByType(int arId) {
        if (isClosed()) {
            return null;
        }
        // textureType is fixed at 2; only arId comes from the caller.
        return getDaoSession().getTextureCategoryEntityDao().queryBuilder()
                .where(TextureCategoryEntityDao.Properties.textureType.eq(2),
                        TextureCategoryEntityDao.Properties.arId.eq(arId))
                .list();
    }

    public synchronized void deleteCategoriesByType(int arId) {
        if (isClosed()) {
            return;
        }
        QueryBuilder<TextureCategoryEntity> builder = getDaoSession().getTextureCategoryEntityDao().queryBuilder()
                .where(TextureCategoryEntityDao.Properties.textureType.eq(2),
                        TextureCategoryEntityDao.Properties.arId.eq(arId));
        // Matching rows are listed first so the delete runs only when at least one exists.
        List<TextureCategoryEntity> list = builder.list();
        if (list != null && list.size() > 0) {
            builder
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Matches on the type column alone, across every arId, and returns the first row, or null if
     * none match or the database is closed.
     */
    public synchronized TextureCategoryEntity queryCategoryByKey(String type) {
        TextureCategoryEntity entity = null;
        if (!isClosed()) {
            List<TextureCategoryEntity> list = getDaoSession().getTextureCategoryEntityDao().queryBuilder()
                    .where(TextureCategoryEntityDao.Properties.type.eq(type))
                    .list();
            if (list != null && list.size() > 0) {
                entity = list.get(0);
            }
        }
        return entity;
    }
}
