package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.phonecontact.data.PhoneContactUserEntity;
import com.renvozo.uue.app.searchforfriend.data.SearchUserEntity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;
import server.SocialRoutes;

@RunWith(RobolectricTestRunner.class)
public class SocialDataTest {

    /** Posts a friend call as another client would. */
    private static void friendCall(ApiServer server, String token, String path, long uid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getOrigin() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Access-Token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + uid + "&verify_message=hi&source_type=1").getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
    }

    /** The find-friend search: a name finds the user, with the relation the add button shows. */
    @Test
    public void searchFindsUserByName() throws Exception {
        ApiServer server = SocialTestSupport.server();
        SocialTestSupport.register(server, "search-a", "Ann");
        long bob = SocialTestSupport.register(server, "search-b", "Bobby Tables");
        AtomicReference<Object> result = new AtomicReference<>();
        SearchUserRepository.SearchCallback callback = new SearchUserRepository.SearchCallback() {
            @Override
            public void onSearchSuccess(List<SearchUserEntity> results) {
                result.set(results);
            }

            @Override
            public void onSearchError(String error) {
                result.set("error " + error);
            }
        };
        new SearchUserApi().searchUsers(RuntimeEnvironment.getApplication(), "search-a", "bobby t", callback);
        @SuppressWarnings("unchecked")
        List<SearchUserEntity> found = (List<SearchUserEntity>) SocialTestSupport.await(result);
        assertEquals(1, found.size());
        assertEquals(bob, found.get(0).getUserId());
        assertEquals("Bobby Tables", found.get(0).getNickname());
        assertEquals(1, found.get(0).getRelevance());

        // A pending request still reads as addable (the app maps 3 to 1); once Bob accepts, 2.
        long ann = SocialTestSupport.register(server, "search-a", "Ann");
        friendCall(server, "search-a", "/v1/friend/create.json", bob);
        friendCall(server, "search-b", "/v1/friend/accept.json", ann);
        result.set(null);
        new SearchUserApi().searchUsers(RuntimeEnvironment.getApplication(), "search-a", "Bobby", callback);
        @SuppressWarnings("unchecked")
        List<SearchUserEntity> again = (List<SearchUserEntity>) SocialTestSupport.await(result);
        assertEquals(2, again.get(0).getRelevance());
    }

    /** A sync callback that puts the contacts, or "error " and the message, into result. */
    private static PhoneContactRepository.ContactsCallback contactsInto(AtomicReference<Object> result) {
        return new PhoneContactRepository.ContactsCallback() {
            @Override
            public void onContactsLoaded(List<PhoneContactUserEntity> contacts) {
                result.set(contacts);
            }

            @Override
            public void onError(String errorMsg) {
                result.set("error " + errorMsg);
            }
        };
    }

    private static PhoneContactUserEntity contact(String name, String phone) {
        PhoneContactUserEntity contact = new PhoneContactUserEntity();
        contact.setContactName(name);
        contact.setPhoneNumber(phone);
        contact.setCountryCode("86");
        contact.setInitial(PinyinUtils.getInitial(name));
        return contact;
    }

    /**
     * Phone-book matching: registered numbers come back as users (a friend as 2), the others stay
     * as contacts to invite by SMS, sorted by their pinyin; an empty book loads empty.
     */
    @Test
    public void phoneBookNumbersMatchRegisteredUsers() throws Exception {
        ApiServer server = SocialTestSupport.server();
        long me = SocialTestSupport.register(server, "phone-a", "Amy");
        long lee = SocialTestSupport.register(server, "phone-b", "Lee");
        long carl = SocialTestSupport.register(server, "phone-c", "Carl");
        SocialRoutes social = SocialRoutes.of(server);
        social.setPhone(lee, "13800000001");
        social.setPhone(carl, "13800000002");
        friendCall(server, "phone-a", "/v1/friend/create.json", carl);
        friendCall(server, "phone-c", "/v1/friend/accept.json", me);

        List<PhoneContactUserEntity> book = new ArrayList<>(Arrays.asList(
                contact("张三", "13900000009"), contact("老李", "13800000001"),
                contact("李四", "13900000008"), contact("Carl C", "13800000002")));
        AtomicReference<Object> result = new AtomicReference<>();
        PhoneContactRepository.ContactsCallback callback = contactsInto(result);
        PhoneContactManager.getInstance().syncContacts(me, "phone-a", book, callback);
        @SuppressWarnings("unchecked")
        List<PhoneContactUserEntity> matched = (List<PhoneContactUserEntity>) SocialTestSupport.await(result);
        assertEquals(4, matched.size());
        PhoneContactUserEntity leeRow = null;
        PhoneContactUserEntity carlRow = null;
        for (PhoneContactUserEntity row : matched.subList(0, 2)) {
            if (row.getUserId() == lee) {
                leeRow = row;
            } else if (row.getUserId() == carl) {
                carlRow = row;
            }
        }
        assertEquals("老李", leeRow.getContactName());
        assertEquals(1, leeRow.getRelevance());
        assertEquals(2, carlRow.getRelevance());
        // Unregistered contacts follow, by pinyin: LISI before ZHANGSAN.
        assertEquals("李四", matched.get(2).getContactName());
        assertEquals("张三", matched.get(3).getContactName());
        assertEquals(0, matched.get(3).getRelevance());

        AtomicReference<String> invited = new AtomicReference<>();
        PhoneContactManager.getInstance().inviteBySms("phone-a", matched.get(3), new PhoneContactRepository.InviteCallback() {
            @Override
            public void onInviteSent(PhoneContactUserEntity contact) {
                invited.set(contact.getPhoneNumber());
            }

            @Override
            public void onInviteFailed(PhoneContactUserEntity contact, String errorMsg) {
                invited.set("failed " + errorMsg);
            }
        });
        assertEquals("13900000009", SocialTestSupport.await(invited));
        assertEquals("13900000009", social.smsInvites.get(social.smsInvites.size() - 1).get("phone"));

        result.set(null);
        PhoneContactManager.getInstance().syncContacts(me, "phone-a", new ArrayList<PhoneContactUserEntity>(), callback);
        assertTrue(((List<?>) SocialTestSupport.await(result)).isEmpty());
    }

    /**
     * Phone contacts after a user switch: Ben's synced book is kept for him, so once Amy has synced
     * hers on the same phone, Ben's contacts load as his own list, not Amy's.
     */
    @Test
    public void phoneContactsAfterUserSwitchAreTheNewUsers() throws Exception {
        ApiServer server = SocialTestSupport.server();
        long ben = SocialTestSupport.register(server, "switch-b", "Ben");
        long amy = SocialTestSupport.register(server, "switch-a", "Amy");
        AtomicReference<Object> result = new AtomicReference<>();
        PhoneContactRepository.ContactsCallback callback = contactsInto(result);
        PhoneContactManager.getInstance().syncContacts(ben, "switch-b",
                new ArrayList<>(Arrays.asList(contact("李四", "13900000018"))), callback);
        assertEquals(1, ((List<?>) SocialTestSupport.await(result)).size());
        result.set(null);
        PhoneContactManager.getInstance().syncContacts(amy, "switch-a",
                new ArrayList<>(Arrays.asList(contact("张三", "13900000019"))), callback);
        assertEquals(1, ((List<?>) SocialTestSupport.await(result)).size());

        List<PhoneContactUserEntity> bens = PhoneContactManager.getInstance().getContacts(ben);
        assertEquals(1, bens.size());
        assertEquals("李四", bens.get(0).getContactName());
    }

    /** A friend's like tags load: every tag with its count and the total received. */
    @Test
    public void likeTagsOfFriendLoad() throws Exception {
        ApiServer server = SocialTestSupport.server();
        SocialTestSupport.register(server, "liketag-a", "Ann");
        long bob = SocialTestSupport.register(server, "liketag-b", "Bob");
        AtomicReference<String> marked = new AtomicReference<>();
        new ThemeDataManager().markUser("liketag-a", bob, "1,4", "s", new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                marked.set("ok");
            }

            @Override
            public void onError(String errorMsg) {
                marked.set(errorMsg);
            }
        });
        assertEquals("ok", SocialTestSupport.await(marked));

        UserEntity user = new UserEntity();
        user.setUserId(bob);
        AtomicReference<Object[]> loaded = new AtomicReference<>();
        new LikeTagRepository(user).load("liketag-a", bob, new LikeTagSource.Callback<LikeTag>() {
            @Override
            public void onError(String msg) {
                loaded.set(new Object[]{msg});
            }

            @Override
            public void onSuccess(List<LikeTag> tags, int total) {
                loaded.set(new Object[]{tags, total});
            }
        });
        Object[] answer = SocialTestSupport.await(loaded);
        @SuppressWarnings("unchecked")
        List<LikeTag> tags = (List<LikeTag>) answer[0];
        assertEquals(2, answer[1]);
        assertEquals(6, tags.size());
        assertEquals(1, tags.get(0).getCount());
        assertEquals(0, tags.get(1).getCount());
        assertEquals(1, tags.get(3).getCount());
    }
}
