/*
 * Keeps Unity method callbacks in a map, keyed by a string ID built from each callback's hash
 * code. addCallback returns that ID. Callers later pass it to peekCallback to read the entry, or
 * to popCallback to read and remove it.
 */
package com.renvozo.uue.unity.callback;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按唯一ID保存Unity方法调用的回调
 */
public class UnityCallbackManager {
    private Map<String, IUnityMethodCallback> mUnityCallbacks = new HashMap<>();

    private String getCallbackUniqueId(IUnityMethodCallback callback) {
        // A null callback maps to the empty string, and both lookups treat that as no callback.
        return (callback == null) ? "" : String.valueOf(callback.hashCode());
    }

    public String addCallback(IUnityMethodCallback callback) {
        String id = "";
        if (callback == null) {
            return id;
        }

        id = getCallbackUniqueId(callback);
        // Adding the same callback object again yields the same key, so it replaces the earlier
        // entry.
        mUnityCallbacks.put(id, callback);
        return id;
    }

    @Nullable
    public IUnityMethodCallback popCallback(String uniqueId) {
        return TextUtils.isEmpty(uniqueId) ? null : mUnityCallbacks.remove(uniqueId);
    }

    @Nullable
    public IUnityMethodCallback peekCallback(String uniqueId) {
        return TextUtils.isEmpty(uniqueId) ? null : mUnityCallbacks.get(uniqueId);
    }
}
