package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.boot.CoreService;
import com.prirara.msg.boot.remote.CoreServiceProxy;
import com.renvozo.uue.R;
import com.renvozo.uue.app.common.widget.NameEditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * The "me" jobs below their screens, against the local API server: registering with the avatar
 * made before the account existed, changing the nickname and the gender (which the account may
 * change only so often), and the own profile with the likes received.
 */
@RunWith(RobolectricTestRunner.class)
public class MeScreensDataTest {

    /** A signed-in, registered account of this token, stored as the app stores it. */
    private static long signIn(ApiServer server, String token, String name) throws Exception {
        long uid = SocialTestSupport.register(server, token, name);
        signedInAs(token);
        // What UserManager.fetchUserInfo stores, on this thread.
        UserManager.getInstance().saveUserEntity(UserEntityParser.parseUserEntity(account(token)));
        assertEquals(uid, UserManager.getInstance().getUserId());
        return uid;
    }

    private static void signedInAs(String token) {
        Application app = RuntimeEnvironment.getApplication();
        LoginManager2.getInstance().attachContext(app);
        // The main process's IM proxy, which the register screen's sign-in hands the new uid to;
        // the IM core is not running here.
        CoreServiceProxy.instance().init(app);
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, CoreService.class));
        UserManager.getInstance().setContext(app);
        UserManager.getInstance().setAccessToken(token);
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container_fl);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container_fl, fragment).commitNow();
        return activity;
    }

    private static JSONObject account(String token) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", token);
        ApiClient.getInstance().get(AppConfig2.getApiHost() + "/v1/account/info.json", headers,
                new HashMap<String, String>(), answer::set, e -> answer.set(e.toString()));
        return new JSONObject(SocialTestSupport.await(answer)).getJSONObject("data");
    }

    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * RegisterActivity's presenter: a one-character name is refused before any request; a valid
     * name creates the account with the gender, birthday and avatar urls handed over from the
     * modeling screen, the app stores the new user, keeps the avatar config and the avatar data
     * written before the account existed under the new uid, and goes to the main screen.
     */
    @Test
    public void registerCreatesTheAccountAndKeepsTheAvatar() throws Exception {
        ApiServer server = SocialTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        signedInAs("local.reg.1");
        File config = File.createTempFile("avatar", ".json");
        Files.write(config.toPath(), "{\"id\":7}".getBytes(StandardCharsets.UTF_8));
        File headDir = Files.createTempDirectory("head").toFile();
        Files.write(new File(headDir, "head.bin").toPath(), new byte[]{1, 2, 3});
        List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        RegisterContract.View view = (RegisterContract.View) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{RegisterContract.View.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        String arUrl = server.getOrigin() + "/files/avatar-7.json";
        String headUrl = server.getOrigin() + "/files/head-7.zip";
        RegisterPresenter presenter = new RegisterPresenter(view, new UserInfoUpdaterImpl(),
                Gender.Female.getValue(), arUrl, config.getPath(), "http://img.example/photo.jpg",
                headDir.getPath(), headUrl);
        Calendar birthday = Calendar.getInstance();
        birthday.set(2000, 4, 6, 0, 0, 0);

        presenter.submitRegister(app, "A", birthday.getTime());
        assertEquals(Collections.singletonList("showNameIllegalError"), calls.subList(1, calls.size()));

        presenter.submitRegister(app, "  Ann  ", birthday.getTime());
        idleUntil(() -> calls.contains("navigateToMain"));
        assertTrue(calls.toString(), calls.contains("navigateToMain"));
        JSONObject account = account("local.reg.1");
        assertEquals("Ann", account.getString("screen_name"));
        assertEquals("f", account.getString("gender"));
        assertEquals(birthday.getTimeInMillis(), account.getLong("birthday"));
        assertEquals(arUrl, account.getString("ar_url"));
        long uid = account.getLong("uid");
        assertEquals(uid, UserManager.getInstance().getUserId());
        assertEquals("{\"id\":7}", AvatarPathUtils.readConfig(uid, UserManager.getInstance().getArUrl()));
        String head = AvatarPathUtils.getUserHeadPath(uid, headUrl);
        assertTrue(new File(head, "head.bin").isFile());
        assertEquals(0, headDir.list().length);
    }

    /** ChangeNicknameActivity's fragment: a new name is saved on the server and in the app. */
    @Test
    public void changedNicknameIsSavedOnTheServer() throws Exception {
        ApiServer server = SocialTestSupport.server();
        signIn(server, "local.nick.1", "Ann");
        FragmentActivity activity = host(ChangeNicknameFragment.newInstance(UserManager.getInstance().getUserEntity()));
        NameEditText input = activity.findViewById(R.id.change_nickname_input_et);
        input.setText("Annie");
        activity.findViewById(R.id.common_top_bar_right_container).performClick();

        idleUntil(() -> "Annie".equals(UserManager.getInstance().getScreenName()));
        assertEquals("Annie", UserManager.getInstance().getScreenName());
        assertEquals("Annie", account("local.nick.1").getString("screen_name"));
    }

    /**
     * ChangeGenderActivity's fragment: a new account may change its gender once; the change is
     * saved on the server and in the app, and after it the screen refuses another change and
     * closes without asking the server.
     */
    @Test
    public void genderChangesOnlyAsOftenAsTheAccountMay() throws Exception {
        ApiServer server = SocialTestSupport.server();
        signIn(server, "local.gender.1", "Ann");
        UserManager.getInstance().setGender(Gender.Male.getValue());
        assertEquals(1, UserManager.getInstance().getGenderEditableTimes());
        FragmentActivity activity = host(ChangeGenderFragment.newInstance());
        activity.findViewById(R.id.femaleRl).performClick();
        activity.findViewById(R.id.common_top_bar_right_container).performClick();

        idleUntil(() -> UserManager.getInstance().getGender() == Gender.Female.getValue());
        assertEquals(Gender.Female.getValue(), UserManager.getInstance().getGender());
        assertEquals(0, UserManager.getInstance().getGenderEditableTimes());
        assertEquals("f", account("local.gender.1").getString("gender"));

        FragmentActivity again = host(ChangeGenderFragment.newInstance());
        again.findViewById(R.id.maleRl).performClick();
        again.findViewById(R.id.common_top_bar_right_container).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Gender.Female.getValue(), UserManager.getInstance().getGender());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_show_text_tv);
        assertEquals(again.getString(R.string.register_gender_change_overtime), toast.getText().toString());
    }

    /**
     * MyProfileActivity's presenter: the profile shows the account from the server and the likes
     * the user received from others.
     */
    @Test
    public void myProfileShowsTheAccountAndTheLikesReceived() throws Exception {
        ApiServer server = SocialTestSupport.server();
        SocialTestSupport.register(server, "local.liker.1", "Bob");
        long uid = signIn(server, "local.prof.1", "Ann");
        AtomicReference<String> given = new AtomicReference<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", "local.liker.1");
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("tag_ids", "1,3");
        params.put("session_id", "s1");
        ApiClient.getInstance().post(AppConfig2.getApiHost() + "/v1/tag/create.json", headers, params,
                given::set, e -> given.set(e.toString()));
        SocialTestSupport.await(given);

        AtomicReference<UserEntity> shown = new AtomicReference<>();
        AtomicReference<List<LikeTag>> likes = new AtomicReference<>();
        MyProfileContract.View view = (MyProfileContract.View) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MyProfileContract.View.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("showUserInfo")) {
                        shown.set((UserEntity) args[0]);
                    } else if (method.getName().equals("showLikeTags")) {
                        likes.set((List<LikeTag>) args[0]);
                    }
                    return null;
                });
        MyProfilePresenter presenter = new MyProfilePresenter(view, new ProfileRemoteDataSource());
        presenter.start();

        assertEquals("Ann", SocialTestSupport.await(shown).getNickname());
        List<LikeTag> tags = SocialTestSupport.await(likes);
        assertEquals(2, tags.size());
        assertEquals(1, tags.get(0).getCount());
    }

}
