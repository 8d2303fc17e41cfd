package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.uue.app.remote.service.GlobalService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The global service between the processes: the ":tools" profile registers its foreground
 * callback when it starts, the main process asks through the service whether a tools screen is in
 * front, and the tools-process event reaches the screens' component callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalServiceTest {

    @Test
    public void toolsProcessAnswersThroughTheGlobalService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ForegroundTracker.init(app);
        ServiceController<GlobalService> controller = Robolectric.buildService(GlobalService.class).create();
        GlobalService service = controller.get();
        // A bind without an action gets the service's cross-process binder, as onBind hands out.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GlobalService.class), service.onBind(new Intent()));

        // As ProfileManager starts the ":tools" profile.
        ToolsProcessApplication tools = new ToolsProcessApplication();
        tools.attach(app);
        tools.start4();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(service.isSubProcessRunningForeground());
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(service.isSubProcessRunningForeground());
        screen.pause().stop();
        assertFalse(service.isSubProcessRunningForeground());

        final List<String> heard = new ArrayList<>();
        GlobalService2.Stub.asInterface(service.onBind(new Intent(GlobalServiceBinder.SERVICE_ACTION)))
                .registerComponentCallback(new ComponentCallback.Stub() {
                    @Override
                    public void onComponentStarted() {
                        heard.add("started");
                    }

                    @Override
                    public void onComponentStopped() {
                        heard.add("stopped");
                    }
                });
        GlobalServiceBinder.postToolsProcessEvent();
        assertEquals(Collections.singletonList("started"), heard);
        controller.destroy();
    }
}
