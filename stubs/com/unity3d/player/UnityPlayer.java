/*
 * Stand-in for the Unity engine's Android player, com.unity3d.player.UnityPlayer (Unity is not
 * served). A plain FrameLayout that renders nothing, with the members the app calls. Creating it
 * starts the stand-in engine (UnityEngine beside it), which plays the app's Unity scene on the
 * Java side: it registers a UnityAndroidProxy, reports the main scene loaded and answers calls by
 * their key, and reports a single tap injected into it as a tap on the scene's background.
 * UnitySendMessage is recorded and handed to that engine.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        UnityEngine.start();
    }

    /**
     * The view that shows the scene: the player itself.
     */
    public FrameLayout getView() {
        return this;
    }

    public void pause() {
        UnityEngine.onLifecycle("pause");
    }

    public void resume() {
        UnityEngine.onLifecycle("resume");
    }

    public void lowMemory() {
        UnityEngine.onLifecycle("lowMemory");
    }

    public void quit() {
        UnityEngine.quit();
    }

    public void configurationChanged(Configuration newConfig) {
        UnityEngine.onLifecycle("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        UnityEngine.onLifecycle("windowFocusChanged " + hasFocus);
    }

    /**
     * Hands a key or touch event to the engine, which takes every event.
     */
    public boolean injectEvent(InputEvent event) {
        return UnityEngine.onInputEvent(event);
    }

    /**
     * Sends a message to a method of a game object in the scene.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        UnityEngine.onMessage(gameObject, methodName, message);
    }
}
