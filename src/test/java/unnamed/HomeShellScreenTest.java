package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renvozo.uue.app.application.WheeApplication;
import com.renvozo.uue.app.scheme.SchemeEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The shell's entry by link: a wheear:// link the manifest filters opens SchemeEntryActivity, which
 * restores the program's task through BackToMainTaskActivity: from scratch with no task of the
 * app, to the linked screen over the running task.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = WheeApplication.class)
public class HomeShellScreenTest {

    @Test
    public void wheearLinkEntersThroughTheStart() throws Exception {
        Application app = ProgramStart.boot(null);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("wheear://friend_request"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo entry = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(SchemeEntryActivity.class.getName(), entry.activityInfo.name);

        // Started with no task of the app behind it, the link starts the program from scratch.
        view.setClassName(app, entry.activityInfo.name);
        ProgramStart.Session session = ProgramStart.Session.of(app, view);
        String screen = session.exec("wait 3000");
        assertTrue(screen, screen.startsWith("== com.renvozo.uue.app.startup.mediaguide.activity.MediaGuideActivity"));
    }

    @Test
    public void wheearLinkWhileRunningOpensItsScreenInTheTask() throws Exception {
        ProgramStart.Session session = CallsScreenTest.signIn(LocalApiServer.get());
        String screen = session.exec("open wheear://friend_request");
        assertTrue(screen, screen.startsWith("== com.renvozo.uue.app.friendrequests.activity.FriendRequestsActivity"));
    }

    @Test
    public void openBrowserLinkOpensOnlyTheAppsOwnPages() throws Exception {
        ProgramStart.Session session = CallsScreenTest.signIn(LocalApiServer.get());
        String outside = session.exec("open wheear://open_browser?url=" + Uri.encode("http://outside.example/page.html"));
        assertFalse(outside, outside.startsWith("== com.renvozo.uue.app.common.browser.BrowserActivity"));
        String own = session.exec("open wheear://open_browser?url=" + Uri.encode(LocalApiServer.get().getOrigin() + "/help.html"));
        assertTrue(own, own.startsWith("== com.renvozo.uue.app.common.browser.BrowserActivity"));
    }
}
