/*
 * Acts as the Java owner of a native video-frame renderer object. The static block loads the
 * native library when the class initializes, which is before any native method can run. The
 * constructor stores a handle created natively, and finalize passes that handle to the native
 * finalizer when the object is collected. Most native methods take the handle, but the observer
 * register and unregister calls take none.
 */
package com.renvozo.video.core;

/**
 * 视频帧渲染的 native 封装
 */
public class MtAgroaVideoFrameRender {
    /**
     * A native handle set once in the constructor; it means something only to the native library.
     */
    private final long nativeHandle;

    public MtAgroaVideoFrameRender() {
        this.nativeHandle = MtAgroaVideoFrameRender.nativeCreate();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        MtAgroaVideoFrameRender.nativeFinalizer(this.nativeHandle);
    }

    private static final native long nativeCreate();

    private static final native void nativeFinalizer(long handle);

    private static final native void nativeInit(long handle);

    private static final native void nativeRelease(long handle);

    private static final native int nativeRenderFrame(long handle, float x, float y, float width, float height, int videoRotation, int textureId);

    private static final native int nativeUnregisterVideoFrameObserver();

    private static final native int nativeRegisterVideoFrameObserver();

    private static final native void nativeonSetViewSize(long handle, int width, int height);

    private static native void nativeSetVideoFrameToRender(long handle, int textureId);

    private static native void nativeCopyVideoFrameFromRender(long handle, int textureId);

    static {
        System.loadLibrary("apm-plugin-video-mtrender");
    }
}
