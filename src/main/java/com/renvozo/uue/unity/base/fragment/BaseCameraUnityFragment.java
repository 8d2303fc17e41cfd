/*
 * Fragment base that ties the face-detection camera owned by FaceInfoManager to the fragment's
 * visibility. The camera is opened on resume when the fragment is shown and Unity is initialized,
 * when the fragment is unhidden, and after each rebuild callback while it is shown. It is released
 * on pause or hide. On pause, an active PixarSessionManager session is also paused and then
 * released.
 */
package com.renvozo.uue.unity.base.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.renvozo.uue.unity.manager.FaceInfoManager;
import com.renvozo.uue.unity.sdk.UnityManager;

import unnamed.FileLogger;
import unnamed.PixarSessionManager;

/**
 * <p>
 * 支持facedetector的unityfragment
 * </p>
 */

abstract public class BaseCameraUnityFragment extends BaseUnityFragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        FileLogger.debug("tag_android_unity_flow", getClass().getSimpleName() + " onAttach()");
        // init also runs in onCreate, so one attach followed by create calls it twice, with
        // getContext() here and mContext there. Any change to init must cope with repeated calls.
        FaceInfoManager.getInstance().init(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FaceInfoManager.getInstance().init(mContext);
    }

    @Override
    public void onResume() {
        FileLogger.debug("tag_android_unity_flow", getClass().getSimpleName() + " onResume()");
        super.onResume();

        FileLogger.error("tag_android_unity_flow", "UnityManager.getInstance().isUnityInitialized() 相机 = " + UnityManager.getInstance().isUnityInitialized());
        // The camera is only opened once Unity is initialized and while the fragment is shown.
        // Otherwise it waits for onRebuildSuccess or the fragment being shown again.
        if (!isHidden() && UnityManager.getInstance().isUnityInitialized()) {
            FaceInfoManager.getInstance().getCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        FileLogger.debug("tag_android_unity_flow", getClass().getSimpleName() + " onPause()");
        // Released on every pause, whether or not the fragment is hidden.
        FaceInfoManager.getInstance().releaseCamera();

        // The session is touched only when it is active, and pause always comes before release.
        if (PixarSessionManager.getInstance().isActive()) {
            PixarSessionManager.getInstance().pause();
            PixarSessionManager.getInstance().release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            FileLogger.debug("tag_android_unity_flow", getClass().getSimpleName() + " 当前fragment被隐藏");
            FaceInfoManager.getInstance().releaseCamera();
        } else {
            FileLogger.debug("tag_android_unity_flow", getClass().getSimpleName() + " 当前fragment显示");
            // Unlike onResume, unhiding opens the camera without checking that Unity is
            // initialized or that the fragment is resumed.
            FaceInfoManager.getInstance().getCamera();
        }
    }

    @Override
    protected void onRebuildSuccess(Object data, boolean fromSuccess, boolean fromCache, String errMsg) {
        super.onRebuildSuccess(data, fromSuccess, fromCache, errMsg);
        // The camera is opened after every rebuild callback while the fragment is shown, whatever
        // fromCache or errMsg hold.
        if (!isHidden()) {
            FaceInfoManager.getInstance().getCamera();
        }
    }
}
