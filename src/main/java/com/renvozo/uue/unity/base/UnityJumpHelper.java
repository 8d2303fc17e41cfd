/*
 * Process-wide helper for screen jumps. It keeps a weak reference to the current Unity fragment
 * and a strong reference to a cover bitmap. It also reads and sets flags on the previous activity
 * in the activity stack when that activity is a BaseUnityActivity. The fragment-reference methods
 * are synchronized; the bitmap accessors are not.
 */
package com.renvozo.uue.unity.base;

import android.app.Activity;
import android.graphics.Bitmap;

import com.renvozo.uue.unity.base.activity.BaseUnityActivity;
import com.renvozo.uue.unity.base.fragment.BaseUnityFragment;

import java.lang.ref.WeakReference;

import unnamed.ActivityStackManager;

/**
 * <p>
 * 用于跳转操作的辅助类,只存储当前unity fragment的弱引用
 * </p>
 */

public class UnityJumpHelper {
    private static UnityJumpHelper sInstance;

    /**
     * Weak, so this singleton does not keep a fragment alive after it is gone. Each call to
     * setCurrentUnityFragment replaces the previous reference.
     */
    private WeakReference<BaseUnityFragment> mUnityFragmentWeakReference;

    /**
     * Held strongly until it is replaced; passing null to setCoverBitmap drops it.
     */
    private Bitmap mCoverBitmap;

    private UnityJumpHelper() {
    }

    public static UnityJumpHelper getInstance() {
        if (sInstance == null) {
            synchronized (UnityJumpHelper.class) {
                if (sInstance == null) {
                    sInstance = new UnityJumpHelper();
                }
            }
        }
        return sInstance;
    }

    public synchronized void setCurrentUnityFragment(BaseUnityFragment unityFragment) {
        mUnityFragmentWeakReference = new WeakReference<>(unityFragment);
    }

    public synchronized void cleanReference() {
        mUnityFragmentWeakReference = null;
    }

    /**
     * 返回当前的unity fragment，没有或已被回收时返回null
     */
    public synchronized BaseUnityFragment tryGetCurrentUnityFragment() {
        // get() is called twice. The fragment can be collected between the two calls, so null can
        // still be returned even after the check passes.
        if (mUnityFragmentWeakReference != null && mUnityFragmentWeakReference.get() != null) {
            return mUnityFragmentWeakReference.get();
        } else {
            return null;
        }
    }

    /**
     * Does nothing when there is no previous activity or when it is not a BaseUnityActivity.
     */
    public void setPreActivityAddFlag(boolean shouldAdd) {
        Activity previousActivity = ActivityStackManager.getInstance().getPreviousActivity();
        if (previousActivity != null && previousActivity instanceof BaseUnityActivity) {
            ((BaseUnityActivity) previousActivity).setAddUnityImmediatelyFlag(shouldAdd);
        }
    }

    /**
     * 上一个activity的界面是否有显示UnityPlayer
     */
    public boolean isPreUnityShowing() {
        // In the base class isUnityPlayerShowing always returns true, so the result here is true
        // for any previous Unity activity unless its subclass overrides that method.
        Activity previousActivity = ActivityStackManager.getInstance().getPreviousActivity();
        if (previousActivity != null && previousActivity instanceof BaseUnityActivity) {
            return ((BaseUnityActivity) previousActivity).isUnityPlayerShowing();
        } else {
            return false;
        }
    }

    public void setCoverBitmap(Bitmap bitmap) {
        mCoverBitmap = bitmap;
    }

    public Bitmap getCoverBitmap() {
        return mCoverBitmap;
    }
}
