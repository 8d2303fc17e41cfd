package com.renvozo.uue.unity.callback;

/**
 * UnityPlayer触摸事件回调
 */
public interface UnityTouchEventListener {

    /**
     * 单次点击背景
     */
    void onBackgroundSingleTab();
}
