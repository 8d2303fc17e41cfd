/*
 * Result callback for a Unity method call: data on success, a code and message on failure.
 */
package com.renvozo.uue.unity.callback;

/**
 * Unity方法调用期间的回调接口
 */
public interface UnityMethodInvokeCallback extends IUnityMethodCallback {
    void onInvokeSuccess(Object data);

    void onInvokeFailure(int errorCode, String message);
}
