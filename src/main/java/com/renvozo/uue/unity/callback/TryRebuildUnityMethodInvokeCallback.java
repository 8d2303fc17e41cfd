/*
 * Invoke callback variant that adds a success hook for rebuilding an avatar.
 */
package com.renvozo.uue.unity.callback;

/**
 * 尝试重建化身时的回调
 */
public interface TryRebuildUnityMethodInvokeCallback extends UnityMethodInvokeCallback {
    void onUnityRebuildSuccess(Object data);
}
