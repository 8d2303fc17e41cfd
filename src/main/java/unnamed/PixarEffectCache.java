package unnamed;

import android.content.Context;

import com.renvozo.uue.app.pixareffect.data.db.PixarEffectEntityDao;

import java.util.List;

/**
 * The expression effects kept on the device, one database per user ("pixar_effect<uid>.db"),
 * listed by category (the AR_ID column).
 */
public class PixarEffectCache {

    private static PixarEffectCache instance;
    private PixarDaoMaster.BaseOpenHelper openHelper;
    private PixarDaoSession session;
    private long userId;

    private PixarEffectCache() {
    }

    public static synchronized PixarEffectCache getInstance() {
        if (instance == null) {
            instance = new PixarEffectCache();
        }
        return instance;
    }

    /** Opens the user's database; the same user keeps the open one. */
    public synchronized void init(Context context, long userId) {
        if (openHelper != null && userId == this.userId) {
            return;
        }
        close();
        this.userId = userId;
        openHelper = new PixarDaoMaster.DevOpenHelper(context.getApplicationContext(), "pixar_effect" + userId + ".db", null);
        session = new PixarDaoMaster(openHelper.getWritableDb()).newSessionDefault();
    }

    public synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
            session = null;
        }
    }

    private PixarEffectEntityDao dao() {
        return session.getPixarEffectEntityDao();
    }

    public synchronized List<Expression> getEffects(int category) {
        return dao().queryBuilder()
                .where(PixarEffectEntityDao.Properties.arIdProperty.eq(category))
                .list();
    }

    public synchronized void clearEffects(int category) {
        dao().queryBuilder()
                .where(PixarEffectEntityDao.Properties.arIdProperty.eq(category))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao().detachAll();
    }

    public synchronized void saveEffects(List<Expression> effects) {
        if (effects != null && !effects.isEmpty()) {
            dao().insertOrReplaceInTx(effects);
        }
    }

    public synchronized void updateEffect(Expression effect) {
        dao().insertOrReplace(effect);
    }
}
