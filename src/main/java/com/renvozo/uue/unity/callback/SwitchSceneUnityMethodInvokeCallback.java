/*
 * Invoke callback variant that adds a success hook for a Unity scene switch.
 */
package com.renvozo.uue.unity.callback;

/**
 * 切换场景成功时的回调
 */
public interface SwitchSceneUnityMethodInvokeCallback extends UnityMethodInvokeCallback {
    void onUnitySwitchSceneSuccess(Object data);
}
