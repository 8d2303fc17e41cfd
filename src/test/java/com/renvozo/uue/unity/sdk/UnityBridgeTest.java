package com.renvozo.uue.unity.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.renvozo.uue.unity.callback.TryRebuildUnityMethodInvokeCallback;
import com.renvozo.uue.unity.callback.UnityMainSceneLoadCallback;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.manager.UnityPlayerManager;
import com.unity3d.player.UnityEngine;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 1: the app calls into Unity through the proxy Unity registers and through
 * UnitySendMessage, and each caller gets its reply by key; the main scene's load runs initConfig
 * and tells the listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void freshProcess() {
        UnityEngine.reset();
        ReflectionHelpers.setStaticField(UnityManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UnityPlayerManager.class, "sInstance", null);
    }

    @Test
    public void mainSceneLoadRunsInitConfigAndRepliesReachTheirCallersByKey() throws Exception {
        // As MainApplication, then the splash screen: config, scene-load listener, the player.
        UnityManager.getInstance().init("/data/avatar", 720, 1280, true);
        UnityManager.getInstance().registerMainSceneLoadListener(new UnityMainSceneLoadCallback() {
            @Override
            public void onLoadSuccess(Object object) {
                events.add("loaded");
            }

            @Override
            public void onLoadFailure(int errorCode, String msg) {
                events.add("failed " + errorCode);
            }
        });
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(splash);
        splash.setContentView(container);
        UnityPlayerManager.getInstance().addUnityView(container);
        assertFalse(UnityManager.getInstance().isUnityInitialized());

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertEquals("loaded", events.get(0));
        assertTrue(UnityManager.getInstance().isUnityInitialized());
        assertEquals(UnityEngine.BUILD_VERSION, UnityManager.getInstance().getUnityBuildVersion());
        assertTrue(UnityEngine.proxyCalls().get(0).startsWith("initConfig("));

        // A JSON call: the rebuild goes through UnitySendMessage with its key.
        UnityManager.getInstance().tryRebuildAvatarFromFile(42L, "/data/avatar/42.bin", true,
                new TryRebuildUnityMethodInvokeCallback() {
                    @Override
                    public void onUnityRebuildSuccess(Object obj) {
                        events.add("rebuilt");
                    }

                    @Override
                    public void onInvokeSuccess(Object obj) {
                        events.add("same avatar");
                    }

                    @Override
                    public void onInvokeFailure(int errorCode, String message) {
                        events.add("rebuild failed");
                    }
                });
        List<String> sent = UnityEngine.sentMessages();
        assertEquals(1, sent.size());
        JSONObject message = new JSONObject(sent.get(0));
        assertEquals("rebuildAvatarFromFile", message.getString("funcType"));
        assertEquals("/data/avatar/42.bin", message.getJSONObject("data").getString("file_path"));
        assertFalse(message.getJSONObject("data").getString("funcKey").isEmpty());

        // A proxy call, made before either reply arrives.
        UnityManager.getInstance().loadAppearenItem("/data/res/Hair/h1", new UnityMethodInvokeCallback() {
            @Override
            public void onInvokeSuccess(Object obj) {
                events.add("hair loaded");
            }

            @Override
            public void onInvokeFailure(int errorCode, String message) {
                events.add("hair failed");
            }
        });
        assertTrue(UnityEngine.proxyCalls().get(1).endsWith(", file:///data/res/Hair/h1)"));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, events.size());
        assertEquals("rebuilt", events.get(1));
        assertEquals("hair loaded", events.get(2));

        // The same avatar again is answered at once, without Unity.
        UnityManager.getInstance().tryRebuildAvatarFromFile(42L, "/data/avatar/42.bin", true,
                new TryRebuildUnityMethodInvokeCallback() {
                    @Override
                    public void onUnityRebuildSuccess(Object obj) {
                        events.add("rebuilt");
                    }

                    @Override
                    public void onInvokeSuccess(Object obj) {
                        events.add("same avatar");
                    }

                    @Override
                    public void onInvokeFailure(int errorCode, String message) {
                        events.add("rebuild failed");
                    }
                });
        assertEquals("same avatar", events.get(3));
        assertEquals(1, UnityEngine.sentMessages().size());
    }

    @Test
    public void synchronousQueriesAndSaveUserDataGiveWhatCallersRead() throws Exception {
        UnityManager.getInstance().init("/data/avatar", 720, 1280, false);
        UnityPlayerManager.getInstance();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(UnityManager.getInstance().getOrganType().length >= 9);
        assertTrue(UnityManager.getInstance().getAdjustWeights().length >= 23);

        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "uavatar/7");
        final List<Object> replies = new ArrayList<>();
        int code = UnityManager.getInstance().saveUserData(dir.getPath(), true, new UnityMethodInvokeCallback() {
            @Override
            public void onInvokeSuccess(Object obj) {
                replies.add(obj);
            }

            @Override
            public void onInvokeFailure(int errorCode, String message) {
                replies.add(errorCode);
            }
        });
        assertEquals(0, code);
        assertTrue(new File(dir, "AutoCreateAvatar.bin").isFile());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        assertTrue(replies.get(0) instanceof String);
    }
}
