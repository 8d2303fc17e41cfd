/*
 * Base activity that forwards lifecycle, memory, configuration, focus and input events to the
 * shared UnityPlayerManager, so that one Unity player follows whichever subclass is in front.
 * Touch dispatch is refused until UnityManager reports that Unity is initialized. In onCreate it
 * records whether it was opened from the cover after a photo. It also holds a flag that
 * UnityJumpHelper sets on the previous activity through setAddUnityImmediatelyFlag.
 */
package com.renvozo.uue.unity.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.renvozo.uue.app.common.base.activity.BaseAppCompatActivity;
import com.renvozo.uue.unity.manager.UnityPlayerManager;
import com.renvozo.uue.unity.sdk.UnityManager;

/**
 * <p>
 * 对接UnityPlayer生命周期的基类
*/

public abstract  class BaseUnityActivity extends BaseAppCompatActivity {

    /**
     * 是否是拍照后从封面跳转过来的
     */
    protected boolean mIsJumpFromCover;

    /**
     * 上一个Unity页面再次显示的时候，是否要立即重新附着在自己的activity上
     */
    protected boolean mShouldAddUnityImmediately = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, the value defaults to false; if there is no intent, the
            // field keeps its default of false.
            mIsJumpFromCover = intent.getBooleanExtra("key_is_jump_after_take_shot", false);
        }
    }

    public boolean isJumpFromCover() {
        return mIsJumpFromCover;
    }

    public boolean shouldAddUnityImmediately() {
        return mShouldAddUnityImmediately;
    }

    public void setAddUnityImmediatelyFlag(boolean shouldAdd) {
        mShouldAddUnityImmediately = shouldAdd;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The activity's own pause runs first and the player is paused after it; onResume calls
        // resume in the same order.
        UnityPlayerManager.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityPlayerManager.getInstance().resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        UnityPlayerManager.getInstance().lowMemory();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //待unity完全初始化完后才允许处理touch
        if (UnityManager.getInstance().isUnityInitialized()) {
            // Returning false without calling super drops the event before any view or
            // onTouchEvent sees it. Touches made before Unity is initialized are lost, not queued.
            return super.dispatchTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is treated as low memory; every other trim level goes to
        // super alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            UnityPlayerManager.getInstance().lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnityPlayerManager.getInstance().configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityPlayerManager.getInstance().windowFocusChanged(hasFocus);
    }

    // Pass ACTION_MULTIPLE key events straight to UnityPlayer
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every other action goes through normal dispatch. If no view consumes the event, it
        // reaches the onKeyDown and onKeyUp overrides below, which also inject it into the player.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE ? UnityPlayerManager.getInstance().injectEvent(event) :
                super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // super is never called, so the activity's default key handling does not run. The result
        // is whatever the player reports.
        return UnityPlayerManager.getInstance().injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return UnityPlayerManager.getInstance().injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no view consumed, and only once Unity is initialized,
        // because of the check in dispatchTouchEvent.
        return UnityPlayerManager.getInstance().injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return UnityPlayerManager.getInstance().injectEvent(event);
    }

    /**
     * Always true here. Subclasses can override it to change what
     * UnityJumpHelper.isPreUnityShowing reports.
     */
    public boolean isUnityPlayerShowing() {
        return true;
    }
}
