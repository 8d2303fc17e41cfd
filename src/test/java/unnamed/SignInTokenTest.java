package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.renvozo.library.account.open.AccountSignInActivity;
import com.renvozo.library.account.open.MTAccount;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A token from the sign-in screen, and the one its refresh issues, reach the same account on the
 * server (through ApiClient with the Access-Token header).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTokenTest {

    private static JSONObject call(String path, String token, Map<String, String> params) throws Exception {
        BlockingQueue<Object> result = new LinkedBlockingQueue<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("Access-Token", token);
        ApiClient.getInstance().post(AppConfig2.getApiHost() + path, headers, params, result::add, result::add);
        return new JSONObject((String) result.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void refreshedTokenKeepsTheAccount() throws Exception {
        LocalApiServer.get();
        Application app = RuntimeEnvironment.getApplication();
        ApiClient.getInstance().init(app, "uue", true);
        MTAccount.a(app, AppConfig2.getAccountToken());

        AccountSignInActivity screen = Robolectric.buildActivity(AccountSignInActivity.class).setup().get();
        View root = screen.getWindow().getDecorView();
        ((EditText) root.findViewWithTag("account_name")).setText("bea");
        root.findViewWithTag("account_sign_in").performClick();
        String token = MTAccount.a();
        assertTrue(token.startsWith("local.bea."));

        assertEquals(3020004, call("/v1/account/info.json", token, new HashMap<>()).getInt("error_code"));
        Map<String, String> create = new HashMap<>();
        create.put("screen_name", "Bea");
        long uid = call("/v1/account/create.json", token, create).getJSONObject("data").getLong("uid");

        Thread.sleep(2);
        MTAccount.a((code, msg) -> assertEquals(10001, code));
        assertNotEquals(token, MTAccount.a());
        JSONObject info = call("/v1/account/info.json", MTAccount.a(), new HashMap<>());
        assertEquals(0, info.getInt("error_code"));
        assertEquals(uid, info.getJSONObject("data").getLong("uid"));
    }
}
