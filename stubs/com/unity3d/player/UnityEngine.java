/*
 * Stand-in for the Unity engine behind UnityPlayer, together with the app's Unity scene scripts
 * (neither can be had). It renders and computes nothing. Like the scene does through JNI, it talks
 * to the app's bridge by name: each time a player is created it registers a Java UnityAndroidProxy
 * with UnityManager and reports the main scene loaded (type 3, {"Scene":1,"BuildVersion":1});
 * then it answers every proxy call and every message to GameEntry.OnReciveAndroidFunction that
 * carries a key, with unityClientCallback(type, 0, "", {"funcKey":key}), on the main thread.
 * Synchronous queries get arrays of the sizes the app reads, saveUserData writes the user data
 * file, and a frame request (and each frame, 30 a second, while the record flag is on) delivers a
 * texture through unityUpdateTexture. A single tap on the scene (a touch down and up in place)
 * is reported as a tap on its background, through unityBackgroundSingleTab. What it is sent is
 * recorded so that the bridge can be watched.
 */
package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.MotionEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UnityEngine {

    private static final String APP_BRIDGE = "com.renvozo.uue.unity.sdk.UnityManager";
    private static final String APP_PROXY = "com.renvozo.uue.unity.sdk.UnityAndroidProxy";
    private static final String RECEIVER_OBJECT = "GameEntry";
    private static final String RECEIVER_METHOD = "OnReciveAndroidFunction";
    /** The key under which requests carry their reply key, and replies return it. */
    private static final String KEY = "funcKey";

    public static final int BUILD_VERSION = 1;
    public static final int ORGAN_TYPE_COUNT = 9;
    public static final int ADJUST_WEIGHT_COUNT = 23;
    public static final int TEXTURE_ID = 1;
    /** The file saveUserData writes into the directory it is given. */
    public static final String USER_DATA_FILE = "AutoCreateAvatar.bin";
    /** How far (in pixels) a touch may move between down and up and still be a tap. */
    private static final float TAP_SLOP = 20;

    // Reply types: the app's UnityInterfaceType codes.
    private static final int NONE = 0;
    private static final int INIT_AVATAR_ENV = 1;
    private static final int CREATE_AVATAR = 2;
    private static final int SCENE_LOADED = 3;
    private static final int CAMERA_FIXED_TRANSFORM = 4;
    private static final int CHANGE_BACKGROUND_TEXTURE = 5;
    private static final int CHANGE_APPEARANCE_ITEM = 6;
    private static final int CHANGE_APPEARANCE_COLOR = 7;
    private static final int SET_FACE_BLEND_SHAPE_ALL = 11;
    private static final int SET_PIXAR_ANIMATION = 13;
    private static final int SET_CHRACTER_FACE_SHAPE = 14;
    private static final int SET_PRESET_ANIMATION = 15;
    private static final int SAVE_USER_DATA = 16;
    private static final int REBUILD_AVATAR_FROM_FILE = 17;
    private static final int UNITY_COMMON_ERROR = 20100;

    private static final List<String> sMessages = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> sProxyCalls = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> sLifecycle = Collections.synchronizedList(new ArrayList<String>());
    private static final List<InputEvent> sEvents = Collections.synchronizedList(new ArrayList<InputEvent>());
    private static volatile boolean sRunning;
    /** The recording running (each change of the record flag starts a new one). */
    private static volatile int sRecording;
    /** Where the last touch went down. */
    private static float sDownX;
    private static float sDownY;

    private UnityEngine() {
    }

    /**
     * Starts the engine for a new player: its scene loads after the current main-thread work.
     */
    static synchronized void start() {
        sRunning = true;
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> proxyType = Class.forName(APP_PROXY);
                    Object proxy = Proxy.newProxyInstance(proxyType.getClassLoader(), new Class<?>[]{proxyType}, new SceneProxy());
                    callApp("unitySetUnityAndroidProxy", proxy);
                    callApp("unityClientCallback", SCENE_LOADED, 0, "",
                            "{\"Scene\":1,\"BuildVersion\":" + BUILD_VERSION + "}");
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("the app's Unity bridge is missing", e);
                }
            }
        });
    }

    static void quit() {
        sRunning = false;
        sLifecycle.add("quit on " + Thread.currentThread().getName());
    }

    static void onLifecycle(String call) {
        sLifecycle.add(call + " on " + Thread.currentThread().getName());
    }

    static boolean onInputEvent(InputEvent event) {
        sEvents.add(event);
        if (event instanceof MotionEvent) {
            MotionEvent touch = (MotionEvent) event;
            if (touch.getActionMasked() == MotionEvent.ACTION_DOWN) {
                sDownX = touch.getX();
                sDownY = touch.getY();
            } else if (touch.getActionMasked() == MotionEvent.ACTION_UP && sRunning
                    && Math.abs(touch.getX() - sDownX) < TAP_SLOP && Math.abs(touch.getY() - sDownY) < TAP_SLOP) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callApp("unityBackgroundSingleTab");
                    }
                });
            }
        }
        return true;
    }

    static void onMessage(String gameObject, String methodName, String message) {
        sMessages.add(message);
        if (!sRunning || !RECEIVER_OBJECT.equals(gameObject) || !RECEIVER_METHOD.equals(methodName)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            JSONObject data = json.optJSONObject("data");
            String key = data == null ? null : data.optString(KEY, null);
            if (key == null) {
                return;
            }
            String funcType = json.optString("funcType");
            int type = NONE;
            if ("rebuildAvatarFromFile".equals(funcType)) {
                type = REBUILD_AVATAR_FROM_FILE;
            } else if ("setFaceShapeItem".equals(funcType)) {
                type = SET_CHRACTER_FACE_SHAPE;
            } else if ("setFaceBlendShapeAll".equals(funcType)) {
                type = SET_FACE_BLEND_SHAPE_ALL;
            }
            reply(type, key, 0, "");
        } catch (JSONException e) {
            // The scene ignores what it cannot read.
        }
    }

    /** Messages sent with UnitySendMessage, oldest first. */
    public static List<String> sentMessages() {
        return new ArrayList<>(sMessages);
    }

    /** Proxy calls received, as "method(args)". */
    public static List<String> proxyCalls() {
        return new ArrayList<>(sProxyCalls);
    }

    /** Lifecycle calls received, as "call on thread". */
    public static List<String> lifecycleCalls() {
        return new ArrayList<>(sLifecycle);
    }

    /** Key and touch events injected. */
    public static List<InputEvent> injectedEvents() {
        return new ArrayList<>(sEvents);
    }

    /** Forgets what was recorded and stops, as a new process would start. */
    public static void reset() {
        sRunning = false;
        sMessages.clear();
        sProxyCalls.clear();
        sLifecycle.clear();
        sEvents.clear();
    }

    private static void reply(final int type, String key, final int errorCode, final String errorMessage) {
        final String result;
        try {
            result = new JSONObject().put(KEY, key).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callApp("unityClientCallback", type, errorCode, errorMessage, result);
            }
        });
    }

    /** While recording is on, the scene's frame (of the size given) goes to the app 30 times a second. */
    private static void record(boolean on, final int width, final int height) {
        final int recording = ++sRecording;
        if (on) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (recording == sRecording && sRunning) {
                        callApp("unityUpdateTexture", TEXTURE_ID, width, height);
                        new Handler(Looper.getMainLooper()).postDelayed(this, 33);
                    }
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Calls a method of the app's UnityManager instance by name, as the scene does through JNI.
     */
    private static Object callApp(String methodName, Object... args) {
        try {
            Class<?> bridge = Class.forName(APP_BRIDGE);
            Object manager = bridge.getMethod("getInstance").invoke(null);
            for (Method method : bridge.getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                    return method.invoke(manager, args);
                }
            }
            throw new IllegalStateException("UnityManager has no " + methodName);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Java UnityAndroidProxy the scene registers. The first argument of a call, when it is a
     * String, is the reply key.
     */
    private static final class SceneProxy implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            if (method.getDeclaringClass() == Object.class) {
                if ("equals".equals(name)) {
                    return proxy == args[0];
                } else if ("hashCode".equals(name)) {
                    return System.identityHashCode(proxy);
                }
                return "UnityAndroidProxy(stand-in)";
            }
            StringBuilder call = new StringBuilder(name).append('(');
            for (int i = 0; args != null && i < args.length; i++) {
                call.append(i == 0 ? "" : ", ").append(args[i]);
            }
            sProxyCalls.add(call.append(')').toString());

            String key = args != null && args.length > 0 && args[0] instanceof String ? (String) args[0] : null;
            switch (name) {
                case "getOrganType":
                    return new int[ORGAN_TYPE_COUNT];
                case "getAdjustWeights":
                    return new float[ADJUST_WEIGHT_COUNT];
                case "onReceiveCameraInfo":
                    return null;
                case "saveUserData":
                    return saveUserData(key, (String) args[1]);
                case "getUnityCurrentFrameFigure":
                    final int width = (Integer) args[1];
                    final int height = (Integer) args[2];
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callApp("unityUpdateTexture", TEXTURE_ID, width, height);
                        }
                    });
                    reply(NONE, key, 0, "");
                    return null;
                case "setVideoRecordFlag":
                    record((Boolean) args[1], (Integer) args[2], (Integer) args[3]);
                    reply(NONE, key, 0, "");
                    return null;
                default:
                    reply(replyType(name), key, 0, "");
                    if (method.getReturnType() == float[].class) {
                        return new float[0];
                    }
                    return null;
            }
        }

        private static int saveUserData(String key, String directory) {
            File dir = new File(directory);
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, USER_DATA_FILE))) {
                out.write("avatar user data (stand-in)".getBytes("UTF-8"));
            } catch (IOException e) {
                reply(SAVE_USER_DATA, key, UNITY_COMMON_ERROR, e.getMessage());
                return UNITY_COMMON_ERROR;
            }
            reply(SAVE_USER_DATA, key, 0, "");
            return 0;
        }

        private static int replyType(String name) {
            switch (name) {
                case "initConfig":
                    return INIT_AVATAR_ENV;
                case "createAvatar":
                    return CREATE_AVATAR;
                case "switchingSceneLoaderInfo":
                    return SCENE_LOADED;
                case "cameraFixedTransform":
                    return CAMERA_FIXED_TRANSFORM;
                case "changeBackground":
                    return CHANGE_BACKGROUND_TEXTURE;
                case "loadAppearenItem":
                    return CHANGE_APPEARANCE_ITEM;
                case "setCharacterColor":
                case "setCharacterHairColor":
                    return CHANGE_APPEARANCE_COLOR;
                case "addPixarAnimation":
                case "removePixarAnimation":
                    return SET_PIXAR_ANIMATION;
                case "playPresetAnimation":
                case "stopPresetAnimation":
                    return SET_PRESET_ANIMATION;
                default:
                    return NONE;
            }
        }
    }
}
