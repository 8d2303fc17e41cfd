/*
 * Wraps a native photo segmentation engine that is built from a model path prefix and a mode. The
 * library loads once when the class initializes, and the constructor tries loading again if
 * creation hits a link error. An instance holds the native handle that Run and FiltFaceMask pass
 * through to produce output bitmaps. release frees the handle and clears it, and finalize calls
 * release, so the handle is freed at most once. The EGL init and uninit calls are static and use
 * no instance.
 */
package com.renvozo.core.photosegment;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.renvozo.core.MteApplication;
import com.renvozo.core.types.NDebug;

import unnamed.NativeLibLoader;

public class MTPhotoSegment {

    /* 第三方库加载日志 */
    public static NativeLibLoader.LinkLogger logger = new NativeLibLoader.LinkLogger() {
        @Override
        public void log(String message) {
            // Routes the loader's messages to NDebug under the tag "relinker" when the
            // Context-based loader path is taken.
            NDebug.d("relinker", message);
        }
    };

    static {
        loadSegmentLibrary();
    }

    private static void loadSegmentLibrary() {
        // Chooses NativeLibLoader when an application Context exists, otherwise
        // System.loadLibrary; unlike the image loader, this method does not catch load errors.
        if (MteApplication.getInstance().getContext() != null) {
            // 使用第三方库加载mtphotosegment
            NativeLibLoader.withLogger(logger).loadLibrary(MteApplication.getInstance().getContext(), "mtphotosegment");
        } else {
            // 直接通过System.loadLibrary加载mtphotosegment
            System.loadLibrary("mtphotosegment");
        }
    }

    public static AssetManager getAssetManager() {
        // Throws NullPointerException when the application Context is null.
        return MteApplication.getInstance().getContext().getAssets();
    }

    /**
     * Zero means no native instance, either because none was created or because release has
     * already run.
     */
    public long mNativeInstance = 0;
    public boolean isInit       = false;

    private static native long nativeCreate(String modelPathPre, int mode);

    private static native Bitmap nativePhotoSegment(long nativeInstance, Bitmap inputBitmap, int size);

    private static native Bitmap nativeFiltFaceMask(long nativeInstance, Bitmap inputBitmap, int opencv_ratio);

    private static native void finalizer(long instance);

    private static native void nativeEglInit(int width, int height);

    private static native void nativeEglUninit();

    public MTPhotoSegment(String modelPathPre, int mode) {
        try {
            mNativeInstance = nativeCreate(modelPathPre, mode);
        } catch (UnsatisfiedLinkError e) {
            // 库未加载成功时重新加载后再创建
            loadSegmentLibrary();
            // If the retried load or the second create fails, the error propagates out of the
            // constructor.
            mNativeInstance = nativeCreate(modelPathPre, mode);
        }
    }

    public static void EglInit(int width, int height) {
        nativeEglInit(width, height);
    }

    public static void EglUninit() {
        nativeEglUninit();
    }

    public Bitmap Run(Bitmap inputBitmap, int size) {
        return nativePhotoSegment(mNativeInstance, inputBitmap, size);
    }

    public Bitmap FiltFaceMask(Bitmap inputBitmap, int opencv_ratio) {
        return nativeFiltFaceMask(mNativeInstance, inputBitmap, opencv_ratio);
    }

    public void release() {
        if (mNativeInstance != 0) {
            finalizer(mNativeInstance);
            // Clearing the handle after finalizer makes later release calls, including the one
            // from finalize, do nothing.
            mNativeInstance = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            release();
        } finally {
            // super.finalize runs even if release throws, because it is called from the finally
            // block.
            super.finalize();
        }
    }
}
