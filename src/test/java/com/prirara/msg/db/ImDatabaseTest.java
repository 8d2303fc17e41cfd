package com.prirara.msg.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.prirara.msg.db.dao.DaoMaster;
import com.prirara.msg.db.dao.DaoSession;
import com.prirara.msg.db.dao.InvitationDao;
import com.prirara.msg.db.dao.MessageDao;
import com.prirara.msg.db.dao.SessionDao;
import com.prirara.msg.db.dao.UserDao;
import com.prirara.msg.db.entity.MessageEntity;
import com.prirara.msg.db.entity.SessionEntity;
import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.protobuf.helper.EntityChangeEngine;
import com.prirara.msg.relation.entity.InvitationEntity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserJsonParser;

/**
 * The per-user database Msg<uid>.db, opened as DbManager.init opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImDatabaseTest {

    private static DaoSession open(long uid) {
        Application app = RuntimeEnvironment.getApplication();
        DataGuard.getInstance().initKey(String.valueOf(uid), String.valueOf(uid));
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(app, "Msg" + uid + ".db");
        return new DaoMaster(helper.getWritableDb()).newSession();
    }

    @Test
    public void keepsSessionsMessagesAndInvitationsPerUser() throws Exception {
        DaoSession alice = open(1001);
        String key = EntityChangeEngine.getSessionKey(2002L, 0);
        alice.getSessionDao().insertOrReplace(new SessionEntity(null, key, 2002L, 0, 10L, 20L, 0,
                "a.png", "Bob", 0L, 1, "draft text"));
        // A second save under the same key replaces the row (unique SESSION_KEY).
        alice.getSessionDao().insertOrReplace(new SessionEntity(null, key, 2002L, 0, 10L, 30L, 0,
                "a.png", "Bob", 0L, 2, "draft text"));
        alice.getMessageDao().insert(new MessageEntity(null, 7L, 7L, 2002L, 1001L, 30L, 30L, key, 1, 4,
                "hello", 0, "{\"nick_name\":\"Bob\"}", null));
        InvitationEntity invitation = new InvitationEntity(null, 99L, 3003L, "carol", "Carol", "c.png",
                2, "hi", 40L, 1, 6, 0, false);
        alice.getInvitationDao().insertOrReplace(invitation);
        UserEntity bob = UserJsonParser.parseUser(new JSONObject(
                "{\"uid\":\"2002\",\"screen_name\":\"张三\",\"avatar_url\":\"b.png\",\"gender\":\"f\"}"));
        alice.getUserDao().insertOrReplace(bob);
        alice.getUserDao().insertOrReplace(UserJsonParser.parseUser(new JSONObject(
                "{\"uid\":2002,\"screen_name\":\"张三\",\"gender\":2}")));

        List<SessionEntity> sessions = alice.getSessionDao().queryBuilder()
                .orderDesc(SessionDao.Properties.Updated).list();
        assertEquals(1, sessions.size());
        assertEquals("draft text", sessions.get(0).getDraft());
        assertEquals(2, sessions.get(0).getUnReadCount());
        MessageEntity msg = alice.getMessageDao().queryBuilder()
                .where(MessageDao.Properties.SessionKey.eq(key)).unique();
        assertEquals("hello", msg.getTextContent());
        InvitationEntity stored = alice.getInvitationDao().queryBuilder()
                .where(InvitationDao.Properties.PeerId.eq(3003L)).unique();
        assertEquals("Carol", stored.getNickname());
        assertEquals(99L, stored.getMsgId());
        assertEquals(Integer.valueOf(1), stored.getStatus());
        assertEquals(6, stored.getSourceType());
        UserEntity user = alice.getUserDao().queryBuilder().where(UserDao.Properties.UserId.eq(2002L)).unique();
        assertEquals("ZHANGSAN", user.getInitial());
        assertEquals(2, user.getGender());

        // Another user's database holds none of it.
        DaoSession other = open(4004);
        assertEquals(0, other.getSessionDao().count());
        assertNull(other.getMessageDao().queryBuilder().where(MessageDao.Properties.SessionKey.eq(key)).unique());
        alice.getDatabase().close();
        other.getDatabase().close();
    }
}
