package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.uue.app.application.WheeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The program's start as a new user meets it: the launcher runs through the splash screens to
 * the first-run guide, its Start button opens the sign-in, and a new account signed in there
 * is sent on to make its avatar, beginning with the take-photo screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = WheeApplication.class)
public class AppStartScreenTest {

    @Test
    public void launcherGuideSignInThenAvatarPhoto() throws Exception {
        ProgramStart.Session session = new ProgramStart.Session(ProgramStart.boot(null), null);
        assertEquals("MediaGuideActivity", session.current().getClass().getSimpleName());

        session.exec("tap Start");
        assertFalse(CommonPreferences.isShowGuideVideo());
        assertEquals("AccountSignInActivity", session.current().getClass().getSimpleName());

        session.exec("type account_name neo");
        session.exec("tap account_sign_in");
        String screen = session.exec("wait 3000");
        assertTrue(screen, screen.startsWith("== com.renvozo.uue.app.camera.TakePhotoActivity"));
    }
}
