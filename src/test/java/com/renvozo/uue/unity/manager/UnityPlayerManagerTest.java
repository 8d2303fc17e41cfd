package com.renvozo.uue.unity.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.renvozo.uue.R;
import com.renvozo.uue.unity.sdk.UnityManager;
import com.unity3d.player.UnityEngine;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 3: one UnityPlayer on the application context, moved between the screens' containers, its
 * lifecycle forwarded on the manager's thread, keys and touches injected; Unity counts as up only
 * once the main scene has loaded and initConfig has been answered, and until then the Unity
 * screens swallow touches.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerManagerTest {

    @Before
    public void freshProcess() {
        UnityEngine.reset();
        ReflectionHelpers.setStaticField(UnityManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UnityPlayerManager.class, "sInstance", null);
        UnityManager.getInstance().init("/data/avatar", 720, 1280, false);
    }

    private static FrameLayout containerOf(Activity activity) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    @Test
    public void theOnePlayerMovesBetweenContainersAndIsUpOnlyAfterTheMainScene() {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout splashContainer = containerOf(splash);
        UnityPlayerManager manager = UnityPlayerManager.getInstance();
        UnityPlayer player = manager.getUnityPlayer();
        assertSame(RuntimeEnvironment.getApplication(), player.getContext());
        assertEquals(R.id.unity_player_view, manager.getView().getId());
        manager.addUnityView(splashContainer);
        assertFalse(UnityManager.getInstance().isUnityInitialized());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityManager.getInstance().isUnityInitialized());
        assertTrue(splashContainer.getWidth() > 0);
        assertEquals(splashContainer.getWidth(), manager.getUnityContainerWidth());
        assertEquals(splashContainer.getHeight(), manager.getUnityContainerHeight());

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout homeContainer = containerOf(home);
        manager.addUnityView(homeContainer);
        assertSame(homeContainer, player.getParent());
        assertEquals(0, splashContainer.getChildCount());
        assertSame(UnityPlayerManager.getInstance().getUnityPlayer(), player);

        // Adding to the same container again changes nothing.
        manager.addUnityView(homeContainer);
        assertEquals(1, homeContainer.getChildCount());
        manager.removeUnityView(homeContainer);
        assertEquals(0, homeContainer.getChildCount());
    }

    @Test
    public void lifecycleRunsOnTheManagersThreadAndInputIsInjected() {
        UnityPlayerManager manager = UnityPlayerManager.getInstance();
        manager.pause();
        manager.resume();
        manager.windowFocusChanged(true);
        HandlerThread thread = ReflectionHelpers.getField(manager, "mHandlerThread");
        shadowOf(thread.getLooper()).idle();
        assertEquals(3, UnityEngine.lifecycleCalls().size());
        assertEquals("pause on UnityPlayerManager", UnityEngine.lifecycleCalls().get(0));
        assertEquals("resume on UnityPlayerManager", UnityEngine.lifecycleCalls().get(1));
        assertEquals("windowFocusChanged true on UnityPlayerManager", UnityEngine.lifecycleCalls().get(2));

        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(manager.injectEvent(touch));
        assertTrue(manager.injectEvent(key));
        assertSame(touch, UnityEngine.injectedEvents().get(0));
        assertSame(key, UnityEngine.injectedEvents().get(1));
        // The player's own view does not consume touches; they go back to the screen.
        assertFalse(manager.getUnityPlayer().onTouchEvent(touch));
    }
}
