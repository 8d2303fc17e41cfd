package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirara.msg.db.entity.UserEntity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import server.SocialRoutes;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private final List<Integer> codes = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(ChangeEvent event) {
        codes.add(event.getCode());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        DbManager.getInstance().close();
    }

    private void awaitCode(int code) throws Exception {
        for (int i = 0; i < 500 && !codes.contains(code); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no event " + code + " in " + codes, codes.contains(code));
    }

    private static void befriend(ApiServer server, String token, long uid, String otherToken, long otherUid) throws Exception {
        for (String[] call : new String[][]{{token, "/v1/friend/create.json", String.valueOf(otherUid)},
                {otherToken, "/v1/friend/accept.json", String.valueOf(uid)}}) {
            HttpURLConnection c = (HttpURLConnection) new URL(server.getOrigin() + call[1]).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Access-Token", call[0]);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("uid=" + call[2]).getBytes(StandardCharsets.UTF_8));
            }
            c.getInputStream().close();
        }
    }

    /**
     * Ann sends Bob a request with a verify message; Bob accepts it (ContactManager.deleteFriend
     * accepts); both are friends, and Bob's contacts list sorts his friends A–Z by pinyin.
     */
    @Test
    public void acceptedRequestMakesFriendsSortedByPinyin() throws Exception {
        ApiServer server = SocialTestSupport.server();
        long ann = SocialTestSupport.register(server, "friends-a", "Ann");
        long bob = SocialTestSupport.register(server, "friends-b", "Bob");
        long zhang = SocialTestSupport.register(server, "friends-z", "张伟");
        long li = SocialTestSupport.register(server, "friends-l", "李雷");
        long zoe = SocialTestSupport.register(server, "friends-o", "Zoe");
        befriend(server, "friends-z", zhang, "friends-b", bob);
        befriend(server, "friends-l", li, "friends-b", bob);
        befriend(server, "friends-o", zoe, "friends-b", bob);
        EventBus.getDefault().register(this);
        SocialRoutes social = SocialRoutes.of(server);

        LoginManager2.getInstance().init(RuntimeEnvironment.getApplication());
        LoginManager2.getInstance().setLoginToken("friends-a");
        ContactManager.getInstance().requestAddFriend(bob, "Hi Bob, it's Ann", 1);
        awaitCode(8196);
        Map<String, Object> request = social.requests.get(social.requests.size() - 1);
        assertEquals(ann, request.get("from"));
        assertEquals(bob, request.get("to"));
        assertEquals("Hi Bob, it's Ann", request.get("verify_message"));

        DbManager.getInstance().init(RuntimeEnvironment.getApplication(), bob);
        LoginManager2.getInstance().setLoginToken("friends-b");
        ContactManager.getInstance().deleteFriend(ann);
        awaitCode(12291);
        assertTrue(social.areFriends(ann, bob) && social.areFriends(bob, ann));

        ContactManager.getInstance().clearCache();
        ContactManager.getInstance().requestFriendList();
        awaitCode(8193);
        List<UserEntity> contacts = new ContactsModel().getContacts();
        assertEquals(4, contacts.size());
        assertEquals("Ann", contacts.get(0).getNickname());
        assertEquals("李雷", contacts.get(1).getNickname());
        assertEquals("张伟", contacts.get(2).getNickname());
        assertEquals("Zoe", contacts.get(3).getNickname());
    }
}
