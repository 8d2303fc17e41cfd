package unnamed;

import static org.junit.Assert.assertTrue;

import com.renvozo.library.account.open.MTAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's session on an activity in the build (the account sign-in screen): the
 * screen lists its views, typing fills a field found by its name, a tap by visible text clicks.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Test
    public void screenTypeAndTapDriveTheActivity() throws Exception {
        MTAccount.a(RuntimeEnvironment.getApplication(), "client");
        ProgramStart.Session session = new ProgramStart.Session(RuntimeEnvironment.getApplication(),
                "com.renvozo.library.account.open.AccountSignInActivity");
        String screen = session.exec("screen");
        assertTrue(screen, screen.startsWith("== com.renvozo.library.account.open.AccountSignInActivity"));
        assertTrue(screen, screen.contains("Button #account_sign_in \"Sign in\""));

        assertTrue(session.exec("type account_name ann").contains("#account_name \"ann\""));
        session.exec("tap Sign in");
        assertTrue(MTAccount.a(), MTAccount.a().startsWith("local.ann."));
        assertTrue(session.current().isFinishing());
    }
}
