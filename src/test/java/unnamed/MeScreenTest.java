package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.application.WheeApplication;
import com.renvozo.uue.app.me.changegender.activity.ChangeGenderActivity;
import com.renvozo.uue.app.me.changenickname.activity.ChangeNicknameActivity;
import com.renvozo.uue.app.me.myprofile.activity.MyProfileActivity;
import com.renvozo.uue.app.oneliketag.activity.OneLikeTagActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The "me" screens as the user meets them, on the booted program and its local servers, signed
 * in through the launcher, the guide and the sign-in screen: the own profile, changing nickname
 * and gender, cropping the avatar's picture, a user's like tags.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = WheeApplication.class)
public class MeScreenTest {

    /** The account of token on the server, as the app fetches it. */
    private static JSONObject account(String token) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        UserManager.requestAccountInfo(token, answer::set, e -> answer.set(e.toString()));
        return new JSONObject(SocialTestSupport.await(answer)).getJSONObject("data");
    }

    /**
     * An account with an avatar made, on the server: the sign-in stand-in's tokens for name
     * ("local.name.time") all stand for it. Its uid.
     */
    private static long create(String name) throws Exception {
        return SocialTestSupport.post(LocalApiServer.get(), "local." + name, "/v1/account/create.json",
                "screen_name=" + name + "&gender=m&birthday=0&avatar_url=" + LocalApiServer.get().getOrigin()
                        + "/files/" + name + ".jpg").getJSONObject("data").getLong("uid");
    }

    /** The program from its launcher through the guide and the sign-in screen, signed in as name. */
    private static ProgramStart.Session signIn(String name) throws Exception {
        ProgramStart.Session session = new ProgramStart.Session(ProgramStart.boot(null), null);
        session.exec("tap Start");
        session.exec("type account_name " + name);
        session.exec("tap account_sign_in");
        session.exec("wait 3000");
        return session;
    }

    /** Opens a screen by its intent from the current one, as its callers do. */
    private static String open(ProgramStart.Session session, Intent intent) throws Exception {
        session.current().startActivity(intent);
        return session.exec("screen");
    }

    /** From's like tags (ids) for the user uid, as the tag popup after a call gives them. */
    private static void like(String from, long uid, String tagIds) throws Exception {
        SocialTestSupport.post(LocalApiServer.get(), from, "/v1/tag/create.json", "uid=" + uid + "&tag_ids=" + tagIds + "&session_id=s1");
    }

    private static String name(ProgramStart.Session session) {
        return session.current().getClass().getSimpleName();
    }

    /** The own profile shows the name and the one like received; the gender row opens its screen. */
    @Test
    public void myProfileShowsNameAndLikeThenOpensGender() throws Exception {
        long uid = create("meprof");
        create("meliker");
        like("local.meliker", uid, "1");
        ProgramStart.Session session = signIn("meprof");
        String screen = open(session, new Intent(session.current(), MyProfileActivity.class));

        TextView nickname = session.current().findViewById(R.id.my_profile_nickname_tv);
        assertEquals(screen, "meprof", nickname.getText().toString());
        assertEquals(1, ((ViewGroup) session.current().findViewById(R.id.my_profile_likes_tfl)).getChildCount());
        session.exec("tap my_profile_gender_rl");
        assertEquals("ChangeGenderActivity", name(session));
    }

    /** A new nickname typed and saved with the top bar's right button is the account's. */
    @Test
    public void changeNicknameSavesOnTheServer() throws Exception {
        create("menick");
        ProgramStart.Session session = signIn("menick");
        open(session, new Intent(session.current(), ChangeNicknameActivity.class));
        session.exec("type change_nickname_input_et Nicky");
        session.exec("tap common_top_bar_right_container");
        String screen = session.exec("wait 2000");

        assertEquals("Nicky", account(UserManager.getInstance().getAccessToken()).getString("screen_name"));
        assertTrue(screen, !"ChangeNicknameActivity".equals(name(session)));
    }

    /** Female picked and saved: the account's gender is f. */
    @Test
    public void changeGenderSavesOnTheServer() throws Exception {
        create("megender");
        ProgramStart.Session session = signIn("megender");
        open(session, new Intent(session.current(), ChangeGenderActivity.class));
        session.exec("tap femaleRl");
        session.exec("tap common_top_bar_right_container");
        session.exec("wait 500");

        assertEquals("f", account(UserManager.getInstance().getAccessToken()).getString("gender"));
    }

    /**
     * From the main screen, my profile's avatar opens its snapshot screen; Crop takes Unity's frame
     * to the crop screen, whose confirm uploads the picture as the account's avatar and returns to
     * my profile over the main screen.
     */
    @Test
    public void avatarCroppedAndSavedOnTheServer() throws Exception {
        create("mecrop");
        SocialTestSupport.avatarMade(LocalApiServer.get(), "mecrop");
        ProgramStart.Session session = signIn("mecrop");
        session.exec("tap Next time");
        session.exec("tap home_self_profile_ll");
        session.exec("tap my_profile_avatar_iv");
        session.exec("tap Crop");
        session.exec("wait 1000");
        assertEquals("CropImageActivity", name(session));
        session.exec("tap confirm_iv");
        String screen = session.exec("wait 2000");

        String avatar = account(UserManager.getInstance().getAccessToken()).getString("avatar_url");
        assertTrue(screen + avatar, avatar.contains("/files/uploads/"));
        assertEquals(screen, "MyProfileActivity", name(session));
        // Back is the main screen left before, not a second one offering the update again.
        session.exec("back");
        screen = session.exec("wait 1000");
        assertTrue(screen, screen.startsWith("== com.renvozo.uue.app.home.activity.MainActivity") && !screen.contains("Update now"));
    }

    /** The like tags of a user who received some show in the tag cloud. */
    @Test
    public void likeTagsShowTheUsersTags() throws Exception {
        long uid = create("metags");
        create("metagger");
        like("local.metagger", uid, "1,2");
        ProgramStart.Session session = signIn("metagger");
        UserEntity user = new UserEntity();
        user.setUserId(uid);
        open(session, OneLikeTagActivity.newIntent(session.current(), user));
        String screen = session.exec("wait 500");

        ViewGroup tags = session.current().findViewById(R.id.one_like_tag_list_tcv);
        assertTrue(screen, tags.getChildCount() > 0);
    }
}
