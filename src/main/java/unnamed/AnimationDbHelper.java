/*
 * Keeps one animation database open for the whole process, with one file per id, named like
 * animation_list42.db for id 42. openDb must be called with a positive id before any query or
 * write, because the session getters read openHelper without checking it. Writable and readable
 * sessions are created on first use, cached, and dropped by closeDb so they never outlive the file
 * they were made for.
 */
package unnamed;

import android.content.Context;

import com.renvozo.uue.app.profile.data.db.AnimationEntityDao;

import java.util.List;

public class AnimationDbHelper {

    private static AnimationDbHelper instance;
    private AnimationDaoMaster.BaseOpenHelper openHelper;
    private AnimationDaoSession writableSession;
    private AnimationDaoSession readableSession;

    private long currentDbId;

    private AnimationDbHelper() {
    }

    /**
     * Created lazily; the second null check inside the class lock stops two threads from each
     * building an instance.
     */
    public static AnimationDbHelper getInstance() {
        if (instance == null) {
            synchronized (AnimationDbHelper.class) {
                if (instance == null) {
                    instance = new AnimationDbHelper();
                }
            }
        }
        return instance;
    }

    public void openDb(Context context, long dbId) {
        // Ids of zero or below are ignored and leave any open database as it was.
        if (dbId <= 0) {
            return;
        }

        if (isOpened(dbId)) {
            FileLogger.debug("DBHelper", "animation_list" + dbId + ".db already initialized.");
        } else {
            FileLogger.debug("DBHelper", "initDBHelper , threadId=" + Thread.currentThread().getId());

            // Switching to a different id closes the old file and clears cached sessions first.
            closeDb();
            currentDbId = dbId;
            openHelper = new AnimationDaoMaster.DevOpenHelper(context.getApplicationContext(), "animation_list" + dbId + ".db", null);
        }
    }

    boolean isOpened(long dbId) {
        return openHelper != null && currentDbId == dbId;
    }

    public void closeDb() {
        FileLogger.debug("DBHelper", "try to close DB.");

        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
            // Reset so isOpened returns false for every id until openDb runs again.
            currentDbId = -1;
            writableSession = null;
            readableSession = null;

            FileLogger.debug("DBHelper", "DB closed.");
        }
    }

    private AnimationDaoSession getWritableSession() {
        if (writableSession == null) {
            // Each session has its own master and identity cache, so an entity read here is a
            // different object from one read through the readable session.
            AnimationDaoMaster daoMaster = new AnimationDaoMaster(openHelper.getWritableDb());
            writableSession = daoMaster.newSessionDefault();
        }
        return writableSession;
    }

    private AnimationDaoSession getReadableSession() {
        if (readableSession == null) {
            AnimationDaoMaster daoMaster = new AnimationDaoMaster(openHelper.getReadableDb());
            readableSession = daoMaster.newSessionDefault();
        }
        return readableSession;
    }


    public void insertAnimations(List<AnimationEntity> animations) {
        // All rows are inserted in one transaction.
        getWritableSession().getAnimationEntityDao().insertInTx(animations);
    }

    public List<AnimationEntity> queryAnimations(int arId) {
        return getReadableSession().getAnimationEntityDao().queryBuilder()
                .where(
                        AnimationEntityDao.Properties.arId.eq(arId)
                ).list();
    }

    public void updateAnimation(AnimationEntity entity){
        getWritableSession().getAnimationEntityDao().update(entity);
    }

    public void deleteAnimations(int arId) {
        // Rows are deleted in the database only; objects already held in the session's identity
        // cache stay attached.
        getWritableSession().getAnimationEntityDao().queryBuilder()
                .where(
                        AnimationEntityDao.Properties.arId.eq(arId)
                )
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

}
