/*
 * Forwards the activity's lifecycle, memory, configuration, focus and input callbacks to a
 * UnityPlayer so the embedded player follows the activity's state. Key events with ACTION_MULTIPLE
 * go straight to the player, and other key events reach it through onKeyDown and onKeyUp.
 */
package com.renvozo.uue.app.home.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends BaseAppCompatActivity {
	/**
	 * Set outside this class; the callbacks below use it with no null check, so it must be
	 * assigned before they run.
	 */
	protected UnityPlayer unityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the base onCreate sets up the window, so this
		// call comes first.
		requestWindowFeature(1);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		unityPlayer.quit();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unityPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		unityPlayer.resume();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		unityPlayer.lowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only this trim level is passed on as low memory; other levels are ignored.
		if(level==15) unityPlayer.lowMemory();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		unityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		unityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return unityPlayer.injectEvent(event);
		// Normal dispatch then calls onKeyDown or onKeyUp, which inject the event.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return unityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return unityPlayer.injectEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return unityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return unityPlayer.injectEvent(event);
	}
}
