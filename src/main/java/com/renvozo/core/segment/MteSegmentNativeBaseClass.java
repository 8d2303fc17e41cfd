/*
 * Loads the two native segmentation libraries when the class initialises and offers a helper that
 * retries a native call once after reloading them.
 */
package com.renvozo.core.segment;

import android.content.res.AssetManager;

import com.renvozo.core.MteApplication;
import com.renvozo.core.types.NDebug;

import unnamed.NativeLibLoader;

public class MteSegmentNativeBaseClass {

    public static NativeLibLoader.LinkLogger logger = new NativeLibLoader.LinkLogger() {
        @Override
        public void log(String log) {
            NDebug.d("relinker", log);
        }
    };

    static {
        loadSegmentLibrary();
    }

    private static void loadSegmentLibrary() {
        // Uses NativeLibLoader when an application context is available, else plain
        // System.loadLibrary; mttypes is always loaded before mlabsegment.
        if (MteApplication.getInstance().getContext() != null) {
            NativeLibLoader.with(logger).load(MteApplication.getInstance().getContext(), "mttypes");
            NativeLibLoader.with(logger).load(MteApplication.getInstance().getContext(), "mlabsegment");
        } else {
            System.loadLibrary("mttypes");
            System.loadLibrary("mlabsegment");
        }
    }

    public static void trySyncRunNativeMethod(Runnable load) {
        try {
            load.run();
        } catch (UnsatisfiedLinkError e) {
            loadSegmentLibrary();
            load.run();
        }
    }

    public static AssetManager getAssetManager(){
        return MteApplication.getInstance().getContext().getAssets();
    }
}
