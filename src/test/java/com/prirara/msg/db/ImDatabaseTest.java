package com.prirara.msg.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prirara.msg.db.entity.MessageEntity;
import com.prirara.msg.db.entity.SessionEntity;
import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.protobuf.helper.EntityChangeEngine;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DbManager;
import unnamed.SessionManager;
import unnamed.UserJsonParser;

/**
 * The per-user database Msg<uid>.db as the main process opens it at login (DbManager.init) and
 * the session list reads it (SessionManager).
 */
@RunWith(RobolectricTestRunner.class)
public class ImDatabaseTest {

    @After
    public void tearDown() {
        DbManager.getInstance().close();
        SessionManager.getInstance().reset();
    }

    @Test
    public void keepsSessionsMessagesAndUsersPerUser() throws Exception {
        DbManager db = DbManager.getInstance();
        db.init(RuntimeEnvironment.getApplication(), 1001);
        // A new friend from the server's user object: its session comes first in the list.
        UserEntity bob = UserJsonParser.parseUser(new JSONObject(
                "{\"uid\":\"2002\",\"screen_name\":\"张三\",\"avatar_url\":\"b.png\",\"gender\":\"f\"}"));
        db.saveUser(bob);
        db.saveUser(UserJsonParser.parseUser(new JSONObject("{\"uid\":2002,\"screen_name\":\"张三\",\"gender\":2}")));
        SessionManager.getInstance().updateSessionFromUser(bob);
        String key = EntityChangeEngine.getSessionKey(2002L, 0);
        db.saveMessage(new MessageEntity(null, 7L, 7L, 2002L, 1001L, 30L, 30L, key, 1, 4, "hello", 0, null, null));
        db.saveSession(new SessionEntity(null, key, 2002L, 0, 10L, 40L, 0, "b.png", "张三", 0L, 2, "draft text"));

        SessionManager.getInstance().onRefresh();
        List<SessionEntity> sessions = SessionManager.getInstance().getSessions();
        assertEquals(1, sessions.size());
        assertEquals("draft text", sessions.get(0).getDraft());
        assertEquals(2, SessionManager.getInstance().getUserUnreadCount());
        assertEquals("hello", db.getLatestMessage(key).getTextContent());
        assertEquals(1, db.listUsers().size());
        assertEquals("ZHANGSAN", db.getUser(2002L).getInitial());
        assertEquals(2, db.getUser(2002L).getGender());

        // Another user's database holds none of it; the first one's is still there after.
        db.init(RuntimeEnvironment.getApplication(), 4004);
        SessionManager.getInstance().onRefresh();
        assertEquals(0, SessionManager.getInstance().getSessions().size());
        assertNull(db.getLatestMessage(key));
        db.init(RuntimeEnvironment.getApplication(), 1001);
        assertEquals(2, db.getSession(key).getUnReadCount());
    }
}
