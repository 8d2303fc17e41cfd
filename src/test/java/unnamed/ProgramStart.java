package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.renvozo.uue.app.application.WheeApplication;

import localserver.ImServer;
import server.ApiServer;

/**
 * The program's start under Robolectric (run.sh): starts the local API and IM servers unless
 * {@code API_ORIGIN} names a running API server, writes ConfigForTest_UUE.xml, boots the
 * Application named in the manifest and its launcher activity (or the activity given as the first
 * argument), then reads commands on standard input and prints the screen after each:
 * {@code tap <id name, tag or text>} ({@code <view>[n]}: the n-th such view), {@code longtap <view>},
 * {@code hold <view> <ms>}, {@code type <id name> <text>}, {@code enter <field>}, {@code open <uri>},
 * {@code back}, {@code wait <ms>}, {@code screen}, {@code shot <file.png>}, {@code quit}. Between
 * commands the program goes on running in real time. It plays Android's part (AndroidHost): the
 * app's other processes, the services it starts, the running task and the device.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = WheeApplication.class, shadows = {AndroidHost.DeviceCamera.class,
        AndroidHost.DeviceEncoder.class, AndroidHost.DeviceEgl.class, AndroidHost.StatusBar.class,
        AndroidHost.DeviceMediaPlayer.class, AndroidHost.DeviceTextureView.class})
public class ProgramStart {
    /** The local IM server the start runs (null on another's servers). */
    static ImServer imServer;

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
        if (imServer != null) {
            System.out.println("local servers: API " + LocalApiServer.get().getOrigin() + ", IM 127.0.0.1:" + imServer.getPort());
        }
        Session session = new Session(app, System.getProperty("start.activity"));
        System.out.println(session.screen());
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line.trim());
                }
            } catch (IOException e) {
                e.printStackTrace(System.out);
            }
            lines.add("quit");
        }, "commands");
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll();
            try {
                if (line == null) {
                    // While it waits for the next command, the program goes on in real time.
                    session.pass(50);
                } else if (line.equals("quit")) {
                    break;
                } else if (!line.isEmpty()) {
                    System.out.println(session.exec(line));
                }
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
                    imServer = new ImServer(0).shareAccounts(apiServer.getOrigin()).relayFriends(apiServer)
                            .serveMatching(apiServer);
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
        // The device's clock runs from its start (this JVM's), also across the boots of one JVM.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ManagementFactory.getRuntimeMXBean().getUptime()));
        AndroidHost.install();
        // The Application is made here, after the setting is written.
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        AndroidHost.device(app);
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
        /** What the program asked of Android's own screens (the installer, the chooser), in order. */
        final List<Intent> asked = new ArrayList<>();
        private int toastsShown;
        private int askedShown;
        private int notificationsShown;
        /** The display's frame, which the windows are drawn into. */
        private Canvas display;

        Session(Application app, String activity) throws ClassNotFoundException, InterruptedException {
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
        static Session of(Application app, Intent intent) throws ClassNotFoundException, InterruptedException {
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
                    note = touch(arg, 50);
                    break;
                case "longtap":
                    note = touch(arg, ViewConfiguration.getLongPressTimeout() + 100);
                    break;
                case "hold":
                    int space = arg.lastIndexOf(' ');
                    note = touch(arg.substring(0, Math.max(space, 0)), Long.parseLong(arg.substring(space + 1)));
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
                case "enter":
                    View view = find(arg);
                    if (view instanceof TextView) {
                        // The keyboard's action key: the field's action, or Done.
                        int action = ((TextView) view).getImeOptions() & EditorInfo.IME_MASK_ACTION;
                        ((TextView) view).onEditorAction(action > EditorInfo.IME_ACTION_NONE ? action : EditorInfo.IME_ACTION_DONE);
                    } else {
                        note = "no text field '" + arg + "'\n";
                    }
                    break;
                case "open":
                    note = open(Uri.parse(arg));
                    break;
                case "back":
                    // The top window takes the key, down then up, as on a device: a showing dialog of the
                    // current activity, else the activity (whose onKeyDown may keep it).
                    Dialog top = null;
                    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                        top = dialog.isShowing() && owner(dialog) == current() ? dialog : top;
                    }
                    View window = (top != null ? top.getWindow() : current().getWindow()).getDecorView();
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "wait":
                    for (long left = Long.parseLong(arg); left > 0; left -= 50) {
                        pass(50);
                    }
                    break;
                case "screen":
                    break;
                case "shot":
                    note = shot(new File(arg)) + "\n";
                    break;
                default:
                    note = "commands: tap, longtap, hold, type, enter, open, back, wait, screen, shot, quit\n";
            }
            settle();
            return note + screen();
        }

        /**
         * A finger on the view's centre: down, held that long (the program runs meanwhile), up. A
         * disabled view, or a disabled clickable parent, takes no touch.
         */
        private String touch(String key, long holdMillis) throws ClassNotFoundException, InterruptedException {
            // The finger comes down on the screen as drawn: a frame after what changed it.
            pass(16);
            View view = find(key);
            if (view == null) {
                return "no view '" + key + "'\n";
            }
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (!v.isEnabled()) {
                    return "'" + key + "' is disabled: it takes no touch\n";
                }
                if (v.isClickable() || v.isLongClickable()) {
                    break;
                }
            }
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            View root = view.getRootView();
            long down = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            pass(holdMillis);
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            // The click follows the finger's lifting once the pressed state has shown.
            pass(ViewConfiguration.getPressedStateDuration() + 50);
            return "";
        }

        /** A link opened from another app: an ACTION_VIEW intent in a new task, over what runs. */
        private String open(Uri uri) throws ClassNotFoundException, InterruptedException {
            Intent link = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
            if (target == null) {
                return "no activity opens " + uri + "\n";
            }
            link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            ActivityController<? extends Activity> covered = stack.peek().pause();
            launch(link);
            covered.stop();
            return "";
        }

        /** Lets the program run for that long, in real time and its looper's time. */
        void pass(long millis) throws ClassNotFoundException, InterruptedException {
            Thread.sleep(millis);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
            AndroidHost.runStartedServices(app);
            follow();
            draw();
        }

        /** The display: each window with something new in it is drawn again, as a device draws a frame. */
        private void draw() {
            View decor = current().getWindow().getDecorView();
            if (display == null && decor.getWidth() > 0) {
                display = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
            }
            for (View root : roots()) {
                if (display != null && root.isDirty()) {
                    root.draw(display);
                }
            }
        }

        /**
         * Runs what is due now on the main looper (not a looping animation's later frames), the
         * services the program started, and follows started and finished activities.
         */
        private void settle() throws ClassNotFoundException, InterruptedException {
            pass(0);
        }

        private void follow() throws ClassNotFoundException, InterruptedException {
            // What was started since, in its order (the host hands the latest first).
            Deque<Intent> started = new ArrayDeque<>();
            for (Intent next; (next = shadowOf(current()).getNextStartedActivity()) != null; ) {
                started.push(next);
            }
            for (Intent next : started) {
                if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                    // Android's own screens (the installer, the chooser) are shown on the screen.
                    asked.add(next);
                } else if (!bringForward(next)) {
                    // As on a device, the started activity comes up before the one it covers stops.
                    ActivityController<? extends Activity> covered = stack.peek().pause();
                    launch(next);
                    covered.stop();
                }
            }
            if (!started.isEmpty()) {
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

        /**
         * A singleTask activity already running takes the intent (onNewIntent) and comes forward;
         * the activities above it finish.
         */
        private boolean bringForward(Intent intent) throws ClassNotFoundException, InterruptedException {
            ActivityInfo info;
            try {
                info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            ActivityController<? extends Activity> target = null;
            for (ActivityController<? extends Activity> held : stack) {
                if (held.get().getComponentName().equals(intent.getComponent()) && !held.get().isFinishing()) {
                    target = held;
                }
            }
            if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK || target == null) {
                return false;
            }
            stack.peek().pause();
            if (stack.peek() == target) {
                target.newIntent(intent).resume();
                return true;
            }
            for (boolean top = true; stack.peek() != target; top = false) {
                ActivityController<? extends Activity> above = stack.pop();
                above.get().finish();
                (top ? above.stop() : above).destroy();
            }
            target.newIntent(intent).restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ZERO);
            return true;
        }

        /** The activity comes up on top of the task, which ActivityManager reports as it runs. */
        @SuppressWarnings("unchecked")
        private void launch(Intent intent) throws ClassNotFoundException, InterruptedException {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = intent.getComponent();
            task.baseActivity = intent.getComponent();
            task.numActivities = 1;
            for (Iterator<ActivityController<? extends Activity>> it = stack.descendingIterator(); it.hasNext(); ) {
                Activity held = it.next().get();
                if (!held.isFinishing() && task.numActivities++ == 1) {
                    task.baseActivity = held.getComponentName();
                }
            }
            shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(type, intent).setup());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ZERO);
        }

        /** The showing popup window's views come first, then the current activity's dialogs, then its own. */
        private List<View> roots() {
            List<View> roots = new ArrayList<>();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            if (popup != null && popup.isShowing()) {
                roots.add(popup.getContentView().getRootView());
            }
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing() && owner(dialogs.get(i)) == current()) {
                    roots.add(dialogs.get(i).getWindow().getDecorView());
                }
            }
            roots.add(current().getWindow().getDecorView());
            return roots;
        }

        /** The activity a dialog is shown on. */
        private static Context owner(Dialog dialog) {
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            return owner;
        }

        /** The key's view; {@code key[n]} is the n-th of its views, as a finger picks one item of a list. */
        View find(String key) {
            Matcher nth = Pattern.compile("(.+)\\[(\\d+)]").matcher(key);
            int index = nth.matches() ? Integer.parseInt(nth.group(2)) - 1 : 0;
            for (View root : roots()) {
                for (boolean exact : new boolean[]{true, false}) {
                    List<View> found = new ArrayList<>();
                    find(root, nth.matches() ? nth.group(1) : key, exact, found);
                    if (found.size() > index) {
                        return found.get(index);
                    }
                }
            }
            return null;
        }

        /** By id name or tag (exact), else by visible text (exact, or contained when not exact). */
        private void find(View view, String key, boolean exact, List<View> found) {
            if (!view.isShown()) {
                return;
            }
            if (exact && (key.equals(idName(view)) || key.equals(String.valueOf(view.getTag())))) {
                found.add(view);
                return;
            }
            if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString();
                if (exact ? text.equals(key) : text.contains(key)) {
                    found.add(view);
                    return;
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    find(group.getChildAt(i), key, exact, found);
                }
            }
        }

        /** The current activity, the toast shown since the last screen, and the visible views. */
        String screen() {
            StringBuilder out = new StringBuilder("== ").append(current().getClass().getName())
                    .append(current().isFinishing() ? " (finished)\n" : "\n");
            if (ShadowToast.shownToastCount() > toastsShown) {
                toastsShown = ShadowToast.shownToastCount();
                Toast toast = ShadowToast.getLatestToast();
                String text = ShadowToast.getTextOfLatestToast();
                out.append("  toast \"").append(text != null && !text.isEmpty() ? text : texts(toast.getView(), new StringBuilder()))
                        .append("\"\n");
            }
            List<Notification> posted = AndroidHost.StatusBar.posted;
            if (posted.size() > notificationsShown) {
                notificationsShown = posted.size();
                Bundle extras = posted.get(notificationsShown - 1).extras;
                out.append("  notification \"").append(extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                        .append(extras.getCharSequence(Notification.EXTRA_TEXT)).append("\"");
                if (extras.getInt(Notification.EXTRA_PROGRESS_MAX) > 0) {
                    out.append(' ').append(extras.getInt(Notification.EXTRA_PROGRESS)).append('/')
                            .append(extras.getInt(Notification.EXTRA_PROGRESS_MAX));
                }
                out.append('\n');
            }
            for (; askedShown < asked.size(); askedShown++) {
                out.append("  Android: ").append(describe(asked.get(askedShown))).append('\n');
            }
            for (View root : roots()) {
                describe(root, out);
            }
            return out.toString();
        }

        /** An intent for Android's own screens: action, data and type; a chooser's with the apps offered. */
        private String describe(Intent intent) {
            Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (target == null) {
                return intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
                        + (intent.getType() != null ? " " + intent.getType() : "");
            }
            StringBuilder apps = new StringBuilder();
            for (ResolveInfo info : app.getPackageManager().queryIntentActivities(target, 0)) {
                apps.append(' ').append(info.activityInfo.packageName);
            }
            return "chooser for " + describe(target) + ", apps:" + apps;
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

        /** The texts in a view (a toast's own view), one after the other. */
        private static StringBuilder texts(View view, StringBuilder out) {
            if (view instanceof TextView) {
                out.append(out.length() > 0 ? " " : "").append(((TextView) view).getText());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
            return out;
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

        /** Draws the windows as shown (dialogs and a popup over the activity) into a PNG. */
        String shot(File file) throws Exception {
            View decor = current().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            List<View> roots = roots();
            for (int i = roots.size() - 1; i >= 0; i--) {
                int[] at = new int[2];
                roots.get(i).getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                roots.get(i).draw(canvas);
                canvas.restore();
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
