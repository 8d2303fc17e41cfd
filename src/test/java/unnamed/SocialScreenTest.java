package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;

import com.renvozo.uue.app.application.WheeApplication;
import com.renvozo.uue.app.profile.activity.ProfileActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import server.ApiServer;
import server.SocialRoutes;

/**
 * The social screens as a signed-in user meets them, on the booted program and the local API
 * and IM servers: finding a user on the server and sending the friend request with a verify
 * message, friend requests, contacts and their search, a stranger's profile, comment and meet
 * records.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = WheeApplication.class)
public class SocialScreenTest {

    private ApiServer server;

    /** The signed-in state is the process's: later tests start signed out. */
    @After
    public void signOut() {
        UserManager.getInstance().setUserId(-1);
        EventBus.getDefault().removeAllStickyEvents();
        DbManager.getInstance().close();
        SessionManager.getInstance().reset();
        LoginManager2.getInstance().setUid(0);
    }

    /**
     * Registers the account (with an avatar) and signs in through the program's sign-in screen;
     * the IM core's verdict comes from its process over the local IM server.
     */
    private ProgramStart.Session signIn(String name) throws Exception {
        ProgramStart.Session session = new ProgramStart.Session(ProgramStart.boot(null), null);
        server = LocalApiServer.get();
        long uid = SocialTestSupport.post(server, token(name), "/v1/account/create.json", "screen_name=" + name
                + "&gender=1&birthday=0&avatar_url=" + server.getOrigin() + "/a.png").getJSONObject("data").getLong("uid");
        session.exec("tap Start");
        session.exec("type account_name " + name);
        session.exec("tap account_sign_in");
        for (int i = 0; i < 100 && !session.current().getClass().getSimpleName().equals("ResourceLoadingActivity"); i++) {
            session.exec("wait 50");
        }
        assertEquals(uid, LoginManager2.getInstance().getUid());
        // Signed in: the user's database is open and the resource loading screen is on.
        assertTrue(MasterManager.getInstance().isDatabaseOpen());
        assertEquals("ResourceLoadingActivity", session.current().getClass().getSimpleName());
        return session;
    }

    private static String token(String name) {
        return "local." + name + ".0";
    }

    private long uid(String name) throws Exception {
        return SocialTestSupport.register(server, token(name), name);
    }

    /** A request sent on the server by from to the user to. */
    private void request(String from, long to, String message) throws Exception {
        SocialTestSupport.post(server, token(from), "/v1/friend/create.json", "uid=" + to + "&verify_message=" + message);
    }

    @Test
    public void friendRequestPushedThenAccepted() throws Exception {
        signIn("fr_bob");
        long bob = UserManager.getInstance().getUserId();
        long ann = uid("fr_ann");
        request("fr_ann", bob, "hi");

        ProgramStart.Session session = new ProgramStart.Session(RuntimeEnvironment.getApplication(),
                "com.renvozo.uue.app.friendrequests.activity.FriendRequestsActivity");
        SocialTestSupport.waitFor(session, "fr_ann");
        session.exec("tap friend_requests_accept_tv");
        SocialTestSupport.waitFor(session, "Added");
        SocialRoutes social = SocialRoutes.of(server);
        assertTrue(social.areFriends(ann, bob) && social.areFriends(bob, ann));
    }

    @Test
    public void meetRecordShownThenDeleted() throws Exception {
        signIn("mr_bob");
        UserEntity carol = new UserEntity();
        carol.setUserId(uid("mr_carol"));
        carol.setNickname("mr_carol");
        carol.setPeerKey(server.getOrigin() + "/c.png");
        MessageDispatcher2.getInstance().saveMeetRecord(carol, 65000L, 300L);

        ProgramStart.Session session = new ProgramStart.Session(RuntimeEnvironment.getApplication(),
                "com.renvozo.uue.app.home.session.activity.MeetRecordActivity");
        SocialTestSupport.waitFor(session, "mr_carol");
        assertNotNull(session.find("Call 01:05"));
        View row = session.find("mr_carol");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().performClick();
        session.exec("wait 300");
        assertNull(session.screen(), session.find("mr_carol"));
        assertTrue(MessageDispatcher2.getInstance().getMeetRecords().isEmpty());
    }

    @Test
    public void contactsSortedAndCallIconStartsVideoCall() throws Exception {
        server = LocalApiServer.get();
        long me = uid("ct_me");
        for (String friend : new String[]{"Zed_ct", "amy_ct", "Bea_ct"}) {
            uid(friend);
            request(friend, me, "hi");
            SocialTestSupport.post(server, token("ct_me"), "/v1/friend/accept.json", "uid=" + uid(friend));
        }
        signIn("ct_me");

        ProgramStart.Session session = new ProgramStart.Session(RuntimeEnvironment.getApplication(),
                "com.renvozo.uue.app.home.contact.activity.ContactsActivity");
        SocialTestSupport.waitFor(session, "Zed_ct");
        assertEquals("Contacts", title(session));
        ListView list = (ListView) session.find("contacts_contact_list_lv");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.contacts_name_tv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        assertEquals("[amy_ct, Bea_ct, Zed_ct]", names.toString());

        session.find("contacts_video_call_iv").performClick();
        Intent call = shadowOf(session.current()).peekNextStartedActivity();
        assertEquals("com.renvozo.uue.app.videocall.activity.VideoCallActivity", call.getComponent().getClassName());
        assertEquals(0, call.getBundleExtra("extra_video_call_bundle").getInt("intent_video_call_type", -1));
        assertEquals("amy_ct", ((UserEntity) call.getBundleExtra("extra_video_call_bundle")
                .getParcelable("extra_video_call_entity")).getNickname());
    }

    @Test
    public void sessionListRequestRowOpensFriendRequests() throws Exception {
        signIn("sl_bob");
        uid("sl_ann");
        request("sl_ann", UserManager.getInstance().getUserId(), "hello");

        Intent main = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.renvozo.uue.app.home.activity.MainActivity").putExtra("extra_show_tab", 1);
        ProgramStart.Session session = ProgramStart.Session.of(RuntimeEnvironment.getApplication(), main);
        SocialTestSupport.waitFor(session, "sl_ann");
        assertNotNull(session.find("Messages"));
        assertNotNull(session.find("Contacts"));
        session.exec("tap sl_ann");
        assertEquals("FriendRequestsActivity", session.current().getClass().getSimpleName());
    }

    /** The phone contacts guide's skip label in the top bar leaves for the home tab. */
    @Test
    public void phoneContactsGuideSkipOpensTheHomeTab() throws Exception {
        signIn("pg_bob");
        ProgramStart.Session session = new ProgramStart.Session(RuntimeEnvironment.getApplication(),
                "com.renvozo.uue.app.phonecontact.guide.PhoneContactsGuideActivity");
        session.find("common_top_bar_right_container").performClick();
        Intent home = shadowOf(session.current()).peekNextStartedActivity();
        assertEquals("com.renvozo.uue.app.home.activity.MainActivity", home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("extra_show_tab", -1));
    }

    @Test
    public void searchUserThenSendVerifyMessage() throws Exception {
        signIn("sf_bob");
        long bob = UserManager.getInstance().getUserId();
        long dan = uid("sf_dan");

        ProgramStart.Session session = new ProgramStart.Session(RuntimeEnvironment.getApplication(),
                "com.renvozo.uue.app.searchforfriend.activity.SearchForFriendActivity");
        session.exec("type search_et " + dan);
        session.exec("enter search_et");
        SocialTestSupport.waitFor(session, "sf_dan");
        session.exec("tap search_for_friend_add_friend_btn_tv");
        assertEquals("FriendVerifyMessageActivity", session.current().getClass().getSimpleName());
        assertEquals("Verification message", title(session));
        session.exec("type friend_verify_message_input_et I am Bob");
        session.exec("tap Send");
        for (int i = 0; i < 50 && !hasRequest(bob, dan); i++) {
            session.exec("wait 100");
        }
        assertTrue(hasRequest(bob, dan));
    }

    /**
     * Contacts search filters the friends: by a part of the name, and nothing for "zzz"; the friend
     * came while the program ran (the request accepted, pushed over IM) and the own nickname changed.
     */
    @Test
    public void contactsSearchFindsFriendByName() throws Exception {
        signIn("cs_me");
        long gus = uid("Gus_cs");
        request("cs_me", gus, "hi");
        assertEquals(0, SocialTestSupport.post(server, token("Gus_cs"), "/v1/friend/accept.json",
                "uid=" + UserManager.getInstance().getUserId()).getInt("error_code"));
        ProgramStart.Session session = new ProgramStart.Session(RuntimeEnvironment.getApplication(),
                "com.renvozo.uue.app.me.changenickname.activity.ChangeNicknameActivity");
        session.exec("type change_nickname_input_et cs_me2");
        session.exec("tap common_top_bar_right_container");
        for (int i = 0; i < 50 && (ContactManager.getInstance().getUser(gus) == null
                || !"cs_me2".equals(UserManager.getInstance().getScreenName())); i++) {
            session.exec("wait 100");
        }

        session = new ProgramStart.Session(RuntimeEnvironment.getApplication(),
                "com.renvozo.uue.app.home.contact.activity.ContactsSearchActivity");
        session.exec("wait 300");
        session.exec("type search_et gus");
        SocialTestSupport.waitFor(session, "Gus_cs");
        session.exec("type search_et zzz");
        session.exec("wait 300");
        assertNull(session.screen(), session.find("Gus_cs"));
        assertNotNull(session.find("search_none_tv"));
    }

    /**
     * A stranger's profile (no location) shows the gender icon and the age, and the avatar that
     * the image host serves at its thumbnail style.
     */
    @Test
    public void strangerProfileShowsGenderAgeAndAvatar() throws Exception {
        signIn("pf_bob");
        long dan = SocialTestSupport.post(server, token("pf_dan"), "/v1/account/create.json",
                "screen_name=pf_dan&gender=1&birthday=646790400000&avatar_url=" + server.getOrigin()
                        + "/files/covers/pf_dan.png").getJSONObject("data").getLong("uid");
        UserEntity user = new UserEntity();
        user.setUserId(dan);
        ProgramStart.Session session = ProgramStart.Session.of(RuntimeEnvironment.getApplication(),
                ProfileActivity.newIntent(RuntimeEnvironment.getApplication(), user));
        SocialTestSupport.waitFor(session, "pf_dan");
        assertNotNull(session.screen(), session.find("profile_birthday_constellation_iv"));
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        assertEquals(age + "  Cancer", ((TextView) session.find("profile_birthday_constellation_tv")).getText().toString());
        ImageView avatar = (ImageView) session.find("profile_avatar_iv");
        for (int i = 0; i < 50 && !(avatar.getDrawable() instanceof BitmapDrawable); i++) {
            session.exec("wait 100");
        }
        assertTrue(String.valueOf(avatar.getDrawable()), avatar.getDrawable() instanceof BitmapDrawable);
    }

    /** Tags that Ann gives Bob (the popup after a match call) reach Bob as a comment record. */
    @Test
    public void commentRecordShownForTagsGiven() throws Exception {
        ProgramStart.Session signedIn = signIn("cm_bob");
        long bob = UserManager.getInstance().getUserId();
        uid("cm_ann");
        SocialTestSupport.post(server, token("cm_ann"), "/v1/tag/create.json", "uid=" + bob + "&tag_ids=1,4&session_id=s1");
        // The push reaches Bob's program over his IM core.
        for (int i = 0; i < 50 && MessageDispatcher2.getInstance().getCommentRecords().isEmpty(); i++) {
            signedIn.exec("wait 100");
        }

        ProgramStart.Session session = new ProgramStart.Session(RuntimeEnvironment.getApplication(),
                "com.renvozo.uue.app.home.session.activity.CommentRecordActivity");
        SocialTestSupport.waitFor(session, "cm_ann");
        assertEquals("Comments", title(session));
        assertNotNull(session.screen(), session.find("Tagged you: Interesting/Funny"));
    }

    private static String title(ProgramStart.Session session) {
        return ((TextView) session.find("common_top_bar_title_tv")).getText().toString();
    }

    private boolean hasRequest(long from, long to) {
        synchronized (SocialRoutes.of(server).requests) {
            for (Map<String, Object> r : SocialRoutes.of(server).requests) {
                if ((Long) r.get("from") == from && (Long) r.get("to") == to) {
                    return true;
                }
            }
        }
        return false;
    }
}
