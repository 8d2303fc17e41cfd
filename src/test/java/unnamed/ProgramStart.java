package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import com.renvozo.uue.app.application.WheeApplication;

import localserver.ImServer;
import server.ApiServer;

/**
 * The program's start under Robolectric (run.sh): starts the local API and IM servers unless
 * {@code API_ORIGIN} names a running API server, writes ConfigForTest_UUE.xml, boots the
 * Application named in the manifest and its launcher activity (or the activity given as the first
 * argument), then reads commands on standard input and prints the screen after each:
 * {@code tap <id name, tag or text>}, {@code type <id name> <text>}, {@code back},
 * {@code wait <ms>}, {@code screen}, {@code shot <file.png>}, {@code quit}.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = WheeApplication.class)
public class ProgramStart {
    private static ImServer imServer;

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.activity", args[0]);
        }
        Result result = new JUnitCore().run(Request.method(ProgramStart.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = boot(System.getenv("API_ORIGIN"));
        Session session = new Session(app, System.getProperty("start.activity"));
        System.out.println(session.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            try {
                System.out.println(session.exec(line.trim()));
            } catch (Exception | LinkageError e) {
                // What the program throws is shown; the session goes on.
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Starts the local API and IM servers (once a JVM) unless {@code apiOrigin} names a running
     * API server, writes the setting, then makes the Application (the test class must be
     * {@code @LazyApplication(ON)}) and grants what the manifest asks for, as a user accepting
     * each prompt. The screen tests start the program through here too.
     */
    static Application boot(String apiOrigin) throws Exception {
        if (apiOrigin == null || apiOrigin.isEmpty()) {
            ApiServer apiServer = LocalApiServer.get();
            synchronized (ProgramStart.class) {
                if (imServer == null) {
                    imServer = new ImServer(0).shareAccounts(apiServer.getOrigin()).relayFriends(apiServer);
                    apiServer.setImAddress("127.0.0.1:" + imServer.start());
                }
            }
        } else {
            writeConfig(apiOrigin);
        }
        // The host empties the main looper's queue between tests of a class; EventBus's main-thread
        // poster outlives them and, its message gone, would hold every later post from other threads.
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        synchronized (poster) {
            Object queue = ReflectionHelpers.getField(poster, "queue");
            while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) {
                continue;
            }
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
        // The host's media player plays any sound or video the program opens, for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The Application is made here, after the setting is written.
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        return app;
    }

    /** Points AppConfig2 at the local servers (the IM address comes from the API's /im_server). */
    static void writeConfig(String apiOrigin) throws Exception {
        File config = new File(StoragePaths.getBasePath() + "ConfigForTest_UUE.xml");
        config.getParentFile().mkdirs();
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<config>\n"
                + "    <item name=\"api_ssl_host\">" + apiOrigin + "</item>\n"
                + "    <item name=\"static_ssl_host\">" + apiOrigin + "</item>\n"
                + "    <item name=\"im_host\">" + apiOrigin + "</item>\n"
                + "</config>\n";
        Files.write(config.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The running screens: a stack of activities, the commands, the screen's description. */
    static final class Session {
        private final Application app;
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

        Session(Application app, String activity) throws ClassNotFoundException {
            this.app = app;
            Intent intent = activity != null
                    ? new Intent().setClassName(app, activity)
                    : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("the manifest names no launcher activity: give one");
            }
            launch(intent);
            settle();
        }

        /** Starts at the given intent (an activity with its extras). */
        static Session of(Application app, Intent intent) throws ClassNotFoundException {
            Session session = new Session(app);
            session.launch(intent);
            session.settle();
            return session;
        }

        private Session(Application app) {
            this.app = app;
        }

        Activity current() {
            return stack.peek().get();
        }

        String exec(String line) throws Exception {
            String[] parts = line.split("\\s+", 2);
            String arg = parts.length > 1 ? parts[1] : "";
            String note = "";
            switch (parts[0]) {
                case "tap":
                    View view = find(arg);
                    if (view == null) {
                        note = "no view '" + arg + "'\n";
                    } else {
                        click(view);
                    }
                    break;
                case "type":
                    String[] idText = arg.split("\\s+", 2);
                    View field = find(idText[0]);
                    if (field instanceof TextView) {
                        ((TextView) field).setText(idText.length > 1 ? idText[1] : "");
                    } else {
                        note = "no text field '" + idText[0] + "'\n";
                    }
                    break;
                case "back":
                    current().onBackPressed();
                    break;
                case "wait":
                    for (long left = Long.parseLong(arg); left > 0; left -= 50) {
                        Thread.sleep(50);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                        follow();
                    }
                    break;
                case "screen":
                    break;
                case "shot":
                    note = shot(new File(arg)) + "\n";
                    break;
                default:
                    note = "commands: tap, type, back, wait, screen, shot, quit\n";
            }
            settle();
            return note + screen();
        }

        /** Runs what is due on the main looper and follows started and finished activities. */
        private void settle() throws ClassNotFoundException {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
        }

        private void follow() throws ClassNotFoundException {
            ShadowActivity top = shadowOf(current());
            Intent next = top.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // As on a device, the started activity comes up before the one it covers stops.
                ActivityController<? extends Activity> covered = stack.peek().pause();
                launch(next);
                covered.stop();
                follow();
                return;
            }
            if (current().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                int code = shadowOf(done.get()).getResultCode();
                Intent data = shadowOf(done.get()).getResultIntent();
                done.pause();
                ShadowActivity.IntentForResult asked = shadowOf(current()).getNextStartedActivityForResult();
                if (asked != null) {
                    shadowOf(current()).receiveResult(asked.intent, code, data);
                }
                stack.peek().restart().resume();
                done.stop().destroy();
                follow();
            }
        }

        @SuppressWarnings("unchecked")
        private void launch(Intent intent) throws ClassNotFoundException {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The showing dialog's views come first, then the activity's. */
        private View[] roots() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View decor = current().getWindow().getDecorView();
            if (dialog != null && dialog.isShowing()) {
                return new View[]{dialog.getWindow().getDecorView(), decor};
            }
            return new View[]{decor};
        }

        View find(String key) {
            for (View root : roots()) {
                View found = find(root, key, true);
                if (found == null) {
                    found = find(root, key, false);
                }
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        /** By id name or tag (exact), else by visible text (exact, or contained when not exact). */
        private View find(View view, String key, boolean exact) {
            if (!view.isShown()) {
                return null;
            }
            if (exact && (key.equals(idName(view)) || key.equals(String.valueOf(view.getTag())))) {
                return view;
            }
            if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString();
                if (exact ? text.equals(key) : text.contains(key)) {
                    return view;
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View found = find(group.getChildAt(i), key, exact);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** Clicks the view or its first clickable parent; an item of a list is clicked as such. */
        private void click(View view) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
                if (v.isClickable()) {
                    v.performClick();
                    return;
                }
            }
            view.performClick();
        }

        String screen() {
            StringBuilder out = new StringBuilder("== ").append(current().getClass().getName())
                    .append(current().isFinishing() ? " (finished)\n" : "\n");
            for (View root : roots()) {
                describe(root, out);
            }
            return out.toString();
        }

        private void describe(View view, StringBuilder out) {
            if (!view.isShown()) {
                return;
            }
            String id = idName(view);
            Object tag = view.getTag();
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            if (id != null || tag instanceof String || !text.isEmpty()) {
                out.append("  ").append(view.getClass().getSimpleName());
                if (id != null) {
                    out.append(" id/").append(id);
                }
                if (tag instanceof String) {
                    out.append(" #").append(tag);
                }
                if (!text.isEmpty()) {
                    out.append(" \"").append(text.replace('\n', ' ')).append('"');
                } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                    out.append(" (").append(((EditText) view).getHint()).append(')');
                }
                out.append('\n');
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    describe(group.getChildAt(i), out);
                }
            }
        }

        private String idName(View view) {
            if (view.getId() == View.NO_ID) {
                return null;
            }
            try {
                return app.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** Draws the window as shown (the dialog over the activity) into a PNG. */
        String shot(File file) throws Exception {
            View decor = current().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            View[] roots = roots();
            if (roots.length > 1) {
                int[] at = new int[2];
                roots[0].getLocationOnScreen(at);
                canvas.translate(at[0], at[1]);
                roots[0].draw(canvas);
            }
            if (file.getAbsoluteFile().getParentFile() != null) {
                file.getAbsoluteFile().getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return "saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
        }
    }
}
