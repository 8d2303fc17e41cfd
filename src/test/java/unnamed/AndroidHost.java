package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Surface;
import android.view.TextureView;

import com.liulishuo.filedownloader.FileDownloadServiceProxy;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What Android and the device give the program beyond Robolectric, for ProgramStart: the app's
 * other processes, the services it starts, and the device (see {@link #device}).
 * <p>
 * Each process that the manifest names for a service runs in this JVM under its own class loader
 * (child-first over the sandbox's), so its statics are its own and {@code Application.getProcessName()}
 * answers its name. The main process binds such a service through a Binder that forwards each
 * call, as Parcels, to the service in its process; intents that leave a process go through a
 * Parcel, so each side reads them with its own classes.
 */
final class AndroidHost {
    /** Taken from the sandbox: the JDK, the framework (not the support library), the host. */
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "android.",
            "com.android.", "dalvik.", "libcore.", "org.robolectric.", "org.junit.", "junit.", "org.hamcrest.",
            "org.objectweb.asm.", "org.json.", "org.xmlpull.", "org.w3c.", "org.xml.", "org.conscrypt.",
            "org.bouncycastle.", "com.ibm.icu.", "com.almworks.sqlite4java.", "androidx.test.",
            "com.renvozo.core.", "com.renvozo.video.core."};

    /** The process each of the manifest's services runs in, by class name. */
    private static final Map<String, String> processOf = new HashMap<>();
    /** The other processes running, by name. */
    private static final Map<String, AppProcess> processes = new HashMap<>();
    /** The main process's started services, made once. */
    private static final Map<String, Service> mainServices = new HashMap<>();
    private static int startId;

    /**
     * Before the Application is made: each other process's service is bound through a forwarding
     * Binder, and binds are no longer listed among the started services. The processes of an
     * earlier boot in this JVM end.
     */
    static void install() throws Exception {
        for (Map.Entry<String, AppProcess> process : processes.entrySet()) {
            process.getValue().end();
            if (process.getKey().endsWith(":filedownloader")) {
                // The main process's statics outlive a boot in this JVM: as when a process dies,
                // its connection to the earlier download process is lost, so the next download
                // binds anew.
                Object guard = ReflectionHelpers.getField(FileDownloadServiceProxy.getImpl(), "handler");
                ((ServiceConnection) guard).onServiceDisconnected(null);
            }
        }
        processes.clear();
        mainServices.clear();
        processOf.clear();
        StatusBar.posted.clear();
        ShadowInstrumentation instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        ReflectionHelpers.setField(instrumentation, "startedServices", Collections.synchronizedList(new Starts()));
        // The manifest as the host reads it (the package is installed with the Application).
        Properties config = new Properties();
        try (InputStream in = AndroidHost.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        Element manifest = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(config.getProperty("android_merged_manifest"))).getDocumentElement();
        String pkg = manifest.getAttribute("package");
        NodeList services = manifest.getElementsByTagName("service");
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i);
            String name = service.getAttribute("android:name");
            name = name.startsWith(".") ? pkg + name : name;
            String process = service.getAttribute("android:process");
            process = process.isEmpty() ? pkg : process.startsWith(":") ? pkg + process : process;
            processOf.put(name, process);
            if (!process.equals(pkg)) {
                Intent bind = new Intent().setClassName(pkg, name);
                ReflectionHelpers.callInstanceMethod(instrumentation, "setComponentNameAndServiceForBindServiceForIntent",
                        ClassParameter.from(Intent.class, bind),
                        ClassParameter.from(ComponentName.class, bind.getComponent()),
                        ClassParameter.from(IBinder.class, new Forward(process, bind)));
            }
        }
    }

    /** Runs each service the program started since, in the process that the manifest names. */
    static void runStartedServices(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            String process = processOf.get(name);
            try {
                if (process == null) {
                    continue;
                }
                Service service;
                if (process.equals(app.getPackageName())) {
                    service = mainServices.get(name);
                    if (service == null) {
                        service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                        mainServices.put(name, service);
                    }
                } else {
                    AppProcess other = process(process);
                    service = other.service(name);
                    intent = other.receive(intent);
                }
                service.onStartCommand(intent, 0, ++startId);
            } catch (Exception | LinkageError e) {
                // What the program throws is shown; the others still run.
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * The device: an Android id, a back and a front camera, mounted shared storage with free
     * space, a media store with two photos (one like the camera's picture, one of a single colour),
     * an address book with three contacts and a chat app that takes shares.
     */
    static void device(Application app) throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c1e9a0b7d3f2e41");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 32 GB of storage, half of it free.
        ShadowStatFs.registerStats("/", 8_000_000, 4_000_000, 4_000_000);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        Bitmap picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, 0, 640, Color.rgb(40, 50, 70), Color.rgb(110, 100, 90),
                Shader.TileMode.CLAMP));
        canvas.drawPaint(paint);
        paint.setShader(null);
        paint.setColor(Color.rgb(235, 200, 175));
        canvas.drawOval(new RectF(130, 150, 350, 450), paint);
        long now = System.currentTimeMillis() / 1000;
        addPhoto(app, new File(camera, "IMG_0001.jpg"), picture, now - 3600);
        Bitmap plain = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(60, 140, 200));
        addPhoto(app, new File(camera, "IMG_0002.jpg"), plain, now - 60);
        String[][] contacts = {{"Amy Lin", "138-0013-8001"}, {"Ben Zhou", "+86 139 0013 9002"},
                {"Cai Wen", "137 0013 7003"}};
        for (String[] contact : contacts) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, contact[0]);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, contact[1]);
            values.put(ContactsContract.Contacts.SORT_KEY_PRIMARY, contact[0]);
            app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
        }
        // A chat app that takes what is shared with it (ACTION_SEND of any type).
        ComponentName chat = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        PackageInfo installed = new PackageInfo();
        installed.packageName = chat.getPackageName();
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = chat.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(installed);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, send);
    }

    private static void addPhoto(Context context, File file, Bitmap bitmap, long modified) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, modified);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The device's media store (its images) and address book (its phone numbers), kept in SQLite. */
    public static class DeviceProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " bucket_display_name TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER,"
                    + " date_modified INTEGER, orientation INTEGER, width INTEGER, height INTEGER)");
            db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, data1 TEXT, sort_key TEXT)");
            return true;
        }

        private static String table(Uri uri) {
            return MediaStore.AUTHORITY.equals(uri.getAuthority()) ? "images" : "phones";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Camera1 as the device has it: an opened camera that previews delivers NV21 frames of a light
     * oval on a darker gradient, about 15 a second of its looper's time.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        private static final Map<String, byte[]> frames = new HashMap<>();
        @RealObject
        private Camera camera;
        private boolean delivering;

        @Implementation
        @Override
        protected void startPreview() {
            super.startPreview();
            if (delivering) {
                return;
            }
            delivering = true;
            Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isPreviewing() || isReleased()) {
                        delivering = false;
                        return;
                    }
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    invokePreviewCallback(frame(size.width, size.height));
                    handler.postDelayed(this, 66);
                }
            });
        }

        private static synchronized byte[] frame(int width, int height) {
            return frames.computeIfAbsent(width + "x" + height, key -> {
                byte[] nv21 = new byte[width * height * 3 / 2];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        double dx = (x - width / 2.0) / (width * 0.3);
                        double dy = (y - height / 2.0) / (height * 0.38);
                        boolean oval = dx * dx + dy * dy <= 1;
                        nv21[y * width + x] = (byte) (oval ? 210 : 40 + 70 * x / width);
                        int uv = width * height + (y / 2) * width + (x & ~1);
                        nv21[uv] = (byte) (oval ? 150 : 128);
                        nv21[uv + 1] = (byte) (oval ? 110 : 128);
                    }
                }
                return nv21;
            });
        }
    }

    /**
     * The device's asset listing: a directory's immediate children (the host lists every path
     * below it), a file's none.
     */
    @Implements(value = AssetManager.class, isInAndroidSdk = false)
    public static class DeviceAssets extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            Set<String> children = new LinkedHashSet<>();
            for (String below : ShadowArscAssetManager10.nativeList(ptr, path)) {
                children.add(below.split("/", 2)[0]);
            }
            return children.toArray(new String[0]);
        }
    }

    /** The status bar: the notifications posted, in their order. */
    @Implements(NotificationManager.class)
    public static class StatusBar extends ShadowNotificationManager {
        static final List<Notification> posted = Collections.synchronizedList(new ArrayList<Notification>());

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            posted.add(notification);
            super.notify(tag, id, notification);
        }
    }

    /**
     * The device's video encoder: it takes its frames from an input surface, one frame for each
     * swap of an EGL surface made over it ({@link DeviceEgl}). GL draws nothing here, so each
     * frame comes out blank; the end of the input stream comes out as the end of the stream.
     */
    @Implements(MediaCodec.class)
    public static class DeviceEncoder extends ShadowMediaCodec {
        private static final Map<Surface, MediaCodec> inputs = Collections.synchronizedMap(new IdentityHashMap<>());
        @RealObject
        private MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            Surface surface = new Surface(new SurfaceTexture(0));
            inputs.put(surface, codec);
            return surface;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            frame(codec, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        static void frame(MediaCodec codec, int flags) {
            int index = codec.dequeueInputBuffer(0);
            if (index >= 0) {
                int size = flags == 0 ? Math.min(1024, codec.getInputBuffer(index).capacity()) : 0;
                codec.queueInputBuffer(index, 0, size, System.nanoTime() / 1000, flags);
            }
        }
    }

    /** EGL on the device: a swap of a window surface made over an encoder's input feeds it a frame. */
    @Implements(EGL14.class)
    public static class DeviceEgl extends ShadowEGL14 {
        private static final Map<EGLSurface, MediaCodec> encoders = Collections.synchronizedMap(new IdentityHashMap<>());

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
                int[] attributes, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
            MediaCodec encoder = DeviceEncoder.inputs.get(window);
            if (encoder != null) {
                encoders.put(surface, encoder);
            }
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            MediaCodec encoder = encoders.get(surface);
            if (encoder != null) {
                DeviceEncoder.frame(encoder, 0);
            }
            return true;
        }
    }

    /**
     * The device's media player plays one round at a time. Robolectric's schedules the next
     * playback event twice at a looping round's end (and again on each start() while playing), so
     * a looping ringtone's rounds doubled until the program ran out of memory: a pending copy of a
     * playback event (the shadow's list of a round's events) is dropped before it is posted again.
     */
    @Implements(MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {
        @Override
        public void postEventDelayed(MediaEvent event, long delay) {
            if (event instanceof List) {
                getHandler().removeMessages(MEDIA_EVENT, event);
            }
            super.postEventDelayed(event, delay);
        }
    }

    /**
     * TextureView as the device composes it (Robolectric draws none): once laid out, a canvas
     * locked on it draws the next buffer, and the view shows the last buffer posted.
     */
    @Implements(TextureView.class)
    public static class DeviceTextureView extends ShadowTextureView {
        @RealObject
        private TextureView view;
        private Bitmap front;
        private Bitmap back;

        @Implementation
        protected synchronized Canvas lockCanvas(Rect dirty) {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                return null;
            }
            if (back == null || back.getWidth() != view.getWidth() || back.getHeight() != view.getHeight()) {
                back = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            }
            return new Canvas(back);
        }

        @Implementation
        protected synchronized void unlockCanvasAndPost(Canvas canvas) {
            Bitmap posted = back;
            back = front;
            front = posted;
            view.postInvalidate();
        }

        @Implementation
        protected synchronized void draw(Canvas canvas) {
            if (front != null) {
                canvas.drawBitmap(front, null, new Rect(0, 0, view.getWidth(), view.getHeight()), null);
            }
        }
    }

    private static synchronized AppProcess process(String name) throws Exception {
        AppProcess process = processes.get(name);
        if (process == null) {
            process = new AppProcess(name, RuntimeEnvironment.getApplication());
            processes.put(name, process);
        }
        return process;
    }

    /** A copy of the intent through a Parcel: its extras are read anew by whoever reads them. */
    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The host lists binds among the started services: only starts are kept here. */
    private static final class Starts extends ArrayList<Intent.FilterComparison> {
        @Override
        public boolean add(Intent.FilterComparison intent) {
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                if (frame.getMethodName().equals("bindService") && frame.getClassName().endsWith("ShadowInstrumentation")) {
                    return false;
                }
            }
            return super.add(intent);
        }
    }

    /**
     * The main process's end of a bind to another process's service: each call goes to the
     * service in the process running now (a later boot's, for a binder an earlier one handed out).
     */
    private static final class Forward extends Binder {
        private final String process;
        private final Intent bind;

        Forward(String process, Intent bind) {
            this.process = process;
            this.bind = bind;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IBinder target;
            try {
                target = process(process).bind(bind);
            } catch (Exception e) {
                throw new IllegalStateException("process " + process + " did not start", e);
            }
            return target.transact(code, data, reply, flags);
        }
    }

    /** One of the app's other processes: its class loader, its Application, its services. */
    private static final class AppProcess {
        private final ClassLoader loader;
        private final Context context;
        private final Application app;
        private final Map<String, Service> services = new HashMap<>();
        private final Map<String, IBinder> binders = new HashMap<>();

        AppProcess(String name, Application main) throws Exception {
            loader = new ProcessLoader(AndroidHost.class.getClassLoader(), name);
            Thread.UncaughtExceptionHandler mainHandler = Thread.getDefaultUncaughtExceptionHandler();
            app = (Application) loader.loadClass(main.getClass().getName()).getConstructor().newInstance();
            context = new ProcessContext(main.getBaseContext());
            ReflectionHelpers.callInstanceMethod(Application.class, app, "attach", ClassParameter.from(Context.class, context));
            app.onCreate();
            Thread.setDefaultUncaughtExceptionHandler(mainHandler);
        }

        synchronized Service service(String name) throws Exception {
            Service service = services.get(name);
            if (service == null) {
                service = (Service) loader.loadClass(name).getConstructor().newInstance();
                ReflectionHelpers.callInstanceMethod(Service.class, service, "attach",
                        ClassParameter.from(Context.class, context),
                        ClassParameter.from(ActivityThread.class, null),
                        ClassParameter.from(String.class, name),
                        ClassParameter.from(IBinder.class, null),
                        ClassParameter.from(Application.class, app),
                        ClassParameter.from(Object.class, null));
                service.onCreate();
                services.put(name, service);
            }
            return service;
        }

        /** The service's binder, as its first bind made it. */
        synchronized IBinder bind(Intent intent) throws Exception {
            String name = intent.getComponent().getClassName();
            IBinder binder = binders.get(name);
            if (binder == null) {
                binder = service(name).onBind(receive(intent));
                binders.put(name, binder);
            }
            return binder;
        }

        /** An intent from another process, as this process reads it. */
        Intent receive(Intent intent) {
            Intent copy = parcelled(intent);
            copy.setExtrasClassLoader(loader);
            return copy;
        }

        /** The process ends: its services are destroyed. */
        void end() {
            for (Service service : services.values()) {
                try {
                    service.onDestroy();
                } catch (RuntimeException e) {
                    // The receivers it registered went with the earlier boot's host.
                }
            }
        }

        /** The process's context: its own Application and classes; what it sends leaves as Parcels. */
        private final class ProcessContext extends ContextWrapper {
            ProcessContext(Context base) {
                super(base);
            }

            @Override
            public Context getApplicationContext() {
                return app;
            }

            @Override
            public ClassLoader getClassLoader() {
                return loader;
            }

            @Override
            public void sendBroadcast(Intent intent) {
                super.sendBroadcast(parcelled(intent));
            }

            @Override
            public void sendBroadcast(Intent intent, String permission) {
                super.sendBroadcast(parcelled(intent), permission);
            }

            @Override
            public ComponentName startService(Intent intent) {
                return super.startService(parcelled(intent));
            }

            @Override
            public ComponentName startForegroundService(Intent intent) {
                return super.startForegroundService(parcelled(intent));
            }
        }
    }

    /**
     * Defines the app's and its libraries' classes itself (child-first), the rest comes from the
     * sandbox; in what it defines, {@code Application.getProcessName()} answers this process's name.
     */
    private static final class ProcessLoader extends ClassLoader {
        private final String processName;

        ProcessLoader(ClassLoader parent, String processName) {
            super(parent);
            this.processName = processName;
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> type = findLoadedClass(name);
                if (type == null) {
                    byte[] bytes = bytes(name);
                    type = bytes == null ? getParent().loadClass(name) : defineClass(name, bytes, 0, bytes.length);
                }
                if (resolve) {
                    resolveClass(type);
                }
                return type;
            }
        }

        private byte[] bytes(String name) throws ClassNotFoundException {
            for (String prefix : PARENT_FIRST) {
                if (name.startsWith(prefix) && !name.startsWith("android.support.") && !name.startsWith("android.arch.")) {
                    return null;
                }
            }
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) {
                    return null;
                }
                byte[] bytes = in.readAllBytes();
                return new String(bytes, StandardCharsets.ISO_8859_1).contains("getProcessName") ? rewrite(bytes) : bytes;
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }

        /** Each call of {@code Application.getProcessName()} becomes this process's name. */
        private byte[] rewrite(byte[] bytes) {
            ClassReader reader = new ClassReader(bytes);
            ClassWriter writer = new ClassWriter(reader, 0);
            reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                    return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, desc, signature, exceptions)) {
                        @Override
                        public void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
                            if (opcode == Opcodes.INVOKESTATIC && owner.equals("android/app/Application")
                                    && name.equals("getProcessName")) {
                                super.visitLdcInsn(processName);
                            } else {
                                super.visitMethodInsn(opcode, owner, name, desc, itf);
                            }
                        }
                    };
                }
            }, 0);
            return writer.toByteArray();
        }
    }

    private AndroidHost() {
    }
}
