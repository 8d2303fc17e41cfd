/*
 * Invoke callback that also receives progress values with accompanying data.
 */
package com.renvozo.uue.unity.callback;

/**
 * 方法调用返回进度
 */
public interface UnityMethodInvokeProgressCallback extends UnityMethodInvokeCallback {
    void onProgress(int progress, Object data);
}
