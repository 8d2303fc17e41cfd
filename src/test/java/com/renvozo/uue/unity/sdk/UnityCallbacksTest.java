package com.renvozo.uue.unity.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.EGLContext;
import android.os.Looper;

import com.renvozo.uue.unity.callback.UnityMainSceneLoadCallback;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.callback.UnityMethodInvokeProgressCallback;
import com.renvozo.uue.unity.callback.UnityTouchEventListener;
import com.renvozo.uue.unity.callback.UnityUpdateTextureCallback;
import com.renvozo.uue.unity.manager.UnityPlayerManager;
import com.unity3d.player.UnityEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 2: Unity's calls back into the app, routed by the reply key to the waiting callback, texture
 * frames to the single texture slot and background taps to the touch listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCallbacksTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void freshProcess() {
        UnityEngine.reset();
        ReflectionHelpers.setStaticField(UnityManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UnityPlayerManager.class, "sInstance", null);
        UnityManager.getInstance().init("/data/avatar", 720, 1280, false);
    }

    private void startUnity() {
        UnityPlayerManager.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reply key of the last proxy call, its first argument. */
    private static String lastKey() {
        List<String> calls = UnityEngine.proxyCalls();
        String call = calls.get(calls.size() - 1);
        return call.substring(call.indexOf('(') + 1, call.indexOf(','));
    }

    private static String reply(String key) {
        return "{\"funcKey\":\"" + key + "\"}";
    }

    @Test
    public void progressAndRepliesReachTheCallerOfTheirKeyOnce() {
        startUnity();
        UnityManager manager = UnityManager.getInstance();
        manager.loadAppearenItem("/res/Hair/h1", new UnityMethodInvokeProgressCallback() {
            @Override
            public void onProgress(int progress, Object data) {
                events.add("hair " + progress);
            }

            @Override
            public void onInvokeSuccess(Object obj) {
                events.add("hair done");
            }

            @Override
            public void onInvokeFailure(int errorCode, String message) {
                events.add("hair failed " + errorCode);
            }
        });
        String hairKey = lastKey();
        manager.cameraFixedTransform(1, 0.5f, 720, 1280, new UnityMethodInvokeCallback() {
            @Override
            public void onInvokeSuccess(Object obj) {
                events.add("camera done");
            }

            @Override
            public void onInvokeFailure(int errorCode, String message) {
                events.add("camera failed " + errorCode + " " + message);
            }
        });
        String cameraKey = lastKey();

        manager.unityClientProgressCallback(6, 40, reply(hairKey));
        manager.unityClientProgressCallback(6, 70, reply("unknown"));
        manager.unityClientProgressCallback(6, 80, reply(hairKey));
        manager.unityClientCallback(4, 20145, "asset incompatible", reply(cameraKey));
        // The stand-in engine's own replies follow; the camera's key is answered already.
        shadowOf(Looper.getMainLooper()).idle();
        manager.unityClientCallback(6, 0, "", reply(hairKey));

        assertEquals(4, events.size());
        assertEquals("hair 40", events.get(0));
        assertEquals("hair 80", events.get(1));
        assertEquals("camera failed 20145 asset incompatible", events.get(2));
        assertEquals("hair done", events.get(3));
    }

    @Test
    public void texturesGoToTheCallbackInTheSlot() {
        startUnity();
        final List<String> frames = new ArrayList<>();
        UnityUpdateTextureCallback capture = new UnityUpdateTextureCallback() {
            @Override
            public void onUpdateTexture(EGLContext context, int textureId, int width, int height) {
                assertNotNull(context);
                frames.add(textureId + " " + width + "x" + height);
            }
        };
        UnityManager.getInstance().registerUpdateTextureCallback(capture);
        UnityManager.getInstance().getUnityCurrentFrameFigure(360, 640, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frames.size());
        assertEquals(UnityEngine.TEXTURE_ID + " 360x640", frames.get(0));

        // Another caller's unregister leaves the slot alone; the owner's clears it.
        UnityManager.getInstance().unregisterUpdateTextureCallback(new UnityUpdateTextureCallback() {
            @Override
            public void onUpdateTexture(EGLContext context, int textureId, int width, int height) {
            }
        });
        assertSame(capture, UnityManager.getInstance().getUpdateTextureCallback());
        UnityManager.getInstance().unregisterUpdateTextureCallback(capture);
        UnityManager.getInstance().unityUpdateTexture(2, 10, 10);
        assertEquals(1, frames.size());
    }

    @Test
    public void backgroundTapsReachTheTouchListeners() {
        UnityTouchEventListener listener = new UnityTouchEventListener() {
            @Override
            public void onBackgroundSingleTab() {
                events.add("tap");
            }
        };
        UnityManager.getInstance().registerUnityTouchEventListener(listener);
        UnityManager.getInstance().unityBackgroundSingleTab();
        UnityManager.getInstance().unregisterUnityTouchEventListener(listener);
        UnityManager.getInstance().unityBackgroundSingleTab();
        assertEquals(1, events.size());
    }

    @Test
    public void onlyTheMainSceneRunsInitConfigAndItsFailureReachesTheListeners() {
        final List<Object[]> initCalls = new ArrayList<>();
        UnityAndroidProxy unity = (UnityAndroidProxy) Proxy.newProxyInstance(UnityAndroidProxy.class.getClassLoader(),
                new Class<?>[]{UnityAndroidProxy.class}, (proxy, method, args) -> {
                    if (method.getName().equals("initConfig")) {
                        initCalls.add(args);
                    }
                    return null;
                });
        UnityManager manager = UnityManager.getInstance();
        manager.registerMainSceneLoadListener(new UnityMainSceneLoadCallback() {
            @Override
            public void onLoadSuccess(Object object) {
                events.add("loaded");
            }

            @Override
            public void onLoadFailure(int errorCode, String msg) {
                events.add("failed " + errorCode);
            }
        });
        manager.unitySetUnityAndroidProxy(unity);

        manager.unityClientCallback(3, 0, "", "{\"Scene\":5,\"BuildVersion\":4}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(initCalls.isEmpty());

        manager.unityClientCallback(3, 0, "", "{\"Scene\":1,\"BuildVersion\":4}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, initCalls.size());
        assertEquals(4, manager.getUnityBuildVersion());
        assertSame(manager.unityGetInitConfig(), initCalls.get(0)[1]);

        manager.unityClientCallback(1, 30101, "no user data", reply((String) initCalls.get(0)[0]));
        assertEquals(1, events.size());
        assertEquals("failed 30101", events.get(0));
        assertFalse(manager.isUnityInitialized());
    }
}
