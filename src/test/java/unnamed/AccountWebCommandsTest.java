package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.open.AccountWebCommands;
import com.renvozo.library.account.open.MTAccount;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account pages' command URLs reach the app's handlers through the account stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountWebCommandsTest {

    @Test
    public void commandsReachTheirHandlers() {
        MTAccount.a(RuntimeEnvironment.getApplication(), "client");
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        AccountJsFunction.Listener listener = (AccountJsFunction.Listener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AccountJsFunction.Listener.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + ":" + args[0]);
                    return null;
                });

        // A refreshed token handed back by a page is stored where MTAccount reads it.
        String tokens = "{\"access_token\":\"local.ann.2\",\"expires_at\":2000000000,\"refresh_token\":\"refresh.ann.2\"}";
        assertTrue(AccountWebCommands.handle(page, null,
                Uri.parse("accountsdk://refreshtoken?data=" + Uri.encode(tokens)), listener));
        assertEquals("local.ann.2", MTAccount.a());
        assertEquals(2000000000L, MTAccount.b());
        assertEquals("refresh.ann.2", MTAccount.c());

        assertTrue(AccountWebCommands.handle(page, null, Uri.parse("accountsdk://selectdate?date=2000-01-02"), listener));
        assertTrue(AccountWebCommands.handle(page, null, Uri.parse("accountsdk://loginauth?type=weibo&action=2"), listener));
        assertEquals("[onDateSelected:2000-01-02, onWeiboLogin:2]", calls.toString());

        assertFalse(AccountWebCommands.handle(page, null, Uri.parse("https://example.org/page"), listener));
    }
}
