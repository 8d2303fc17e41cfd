package com.prirara.msg.db.dao;

import com.prirara.msg.db.entity.MessageEntity;
import com.prirara.msg.db.entity.SessionEntity;
import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.relation.entity.InvitationEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per table for a single database, built from the config map that DaoMaster filled.
 * Each config is cloned before its identity scope is set, so sessions with different scope types
 * never share cached entities through the master's map. After building the DAOs, the session
 * registers each one under its entity class.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userConfig;
    private final DaoConfig sessionConfig;
    private final DaoConfig invitationConfig;
    private final DaoConfig messageConfig;
    private final UserDao userDao;
    private final SessionDao sessionDao;
    private final InvitationDao invitationDao;
    private final MessageDao messageDao;


    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master did not register, so each DAO built here
        // must also be registered in DaoMaster's constructor or this line throws.
        userConfig = daoConfigMap.get(UserDao.class).clone();
        userConfig.initIdentityScope(type);

        sessionConfig = daoConfigMap.get(SessionDao.class).clone();
        sessionConfig.initIdentityScope(type);

        invitationConfig = daoConfigMap.get(InvitationDao.class).clone();
        invitationConfig.initIdentityScope(type);

        messageConfig = daoConfigMap.get(MessageDao.class).clone();
        messageConfig.initIdentityScope(type);

        userDao = new UserDao(userConfig, this);
        sessionDao = new SessionDao(sessionConfig, this);
        invitationDao = new InvitationDao(invitationConfig,this);
        messageDao = new MessageDao(messageConfig,this);

        // registerDao pairs each entity class with its DAO, and the base session's insert, update,
        // delete and load methods look up the DAO by the entity's class.
        registerDao(UserEntity.class, userDao);
        registerDao(SessionEntity.class, sessionDao);
        registerDao(InvitationEntity.class,invitationDao);
        registerDao(MessageEntity.class,messageDao);
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public SessionDao getSessionDao() {
        return sessionDao;
    }

    public InvitationDao getInvitationDao() {
        return invitationDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }
}
