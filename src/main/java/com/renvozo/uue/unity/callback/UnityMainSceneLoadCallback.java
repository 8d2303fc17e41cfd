/*
 * Receives the result of loading the main scene: a payload on success, or an error code and
 * message on failure.
 */
package com.renvozo.uue.unity.callback;

/**
 * 主场景加载结果的回调
 */
public interface UnityMainSceneLoadCallback {

    void onLoadSuccess(Object object);

    void onLoadFailure(int errorCode, String msg);
}
