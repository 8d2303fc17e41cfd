package com.renvozo.uue.unity.callback;

/**
 * Unity方法调用期间的回调接口,作为UnityCallback回调接口的总接口
 */
public interface IUnityMethodCallback {
}
