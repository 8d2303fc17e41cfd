/*
 * Wraps a native body detector whose handle is created once in the constructor and freed by the
 * finalizer. Each detect overload forwards a source image, either a Java Bitmap or a NativeBitmap,
 * plus an optional face-data handle to a single native call. It then converts the four floats the
 * native side writes, read as x, y, width and height, into the caller's RectF. The
 * Bitmap-returning overloads yield null, and the boolean one false, when the detector is not
 * initialised or the source is null.
 */
package com.renvozo.core.segment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

/**
 * 身体检测
 */
@Deprecated
public class MteBodyDetector extends MteSegmentNativeBaseClass {
    /**
     * Opaque handle from nativeCreate; it is the first argument of every native call and is freed
     * only in finalize.
     */
    public long mNativeInstance;

    public boolean isInit = false;


    /**
     * Runs nativeCreate through trySyncRunNativeMethod, so a missing library is loaded and the
     * call retried once; isInit is set afterwards whatever handle comes back.
     */
    public MteBodyDetector(final String model_file, final String xml_file){
        trySyncRunNativeMethod(new Runnable(){
            @Override
            public void run() {
                mNativeInstance = nativeCreate(model_file, xml_file);
            }
        });
        isInit = true;
    }

    public Bitmap detect(Bitmap source, FaceData faceData){
        if(isInit) {
            return detect(source, faceData, null, true);
        }else{
            return null;
        }
    }

    /**
     * A null faceData is sent as handle 0. faceRect is optional; when given, right and bottom are
     * offset plus size, e.g. native output {10, 20, 30, 40} gives left 10, top 20, right 40,
     * bottom 60.
     */
    public Bitmap detect(Bitmap source, FaceData faceData, RectF faceRect, boolean bUsePreRect){
        Bitmap result = null;
        if(isInit && source != null) {
            float[] faceRectFloat = new float[4];
            result = nativeBodyDetect(mNativeInstance, (faceData != null) ? faceData.nativeInstance() : 0, source, faceRectFloat, bUsePreRect);
            if(faceRect != null) {
                faceRect.left = faceRectFloat[0];
                faceRect.top = faceRectFloat[1];
                faceRect.right = faceRectFloat[0] + faceRectFloat[2];
                faceRect.bottom = faceRectFloat[1] + faceRectFloat[3];
            }
        }
        return result;
    }

    /**
     * Has no isInit check of its own; it relies on the five-argument overload to return null when
     * uninitialised.
     */
    public Bitmap detect(NativeBitmap source, FaceData faceData){
        return detect(source, faceData, null, true);
    }

    public Bitmap detect(NativeBitmap source, FaceData faceData, RectF faceRect, boolean bUsePreRect){
        Bitmap result = null;
        if(isInit && source != null) {
            float[] faceRectFloat = new float[4];
            result = nativeBitmapBodyDetect(mNativeInstance, (faceData != null) ? faceData.nativeInstance() : 0, (source != null) ? source.nativeInstance() : 0, faceRectFloat, bUsePreRect);
            if(faceRect != null) {
                faceRect.left = faceRectFloat[0];
                faceRect.top = faceRectFloat[1];
                faceRect.right = faceRectFloat[0] + faceRectFloat[2];
                faceRect.bottom = faceRectFloat[1] + faceRectFloat[3];
            }
        }
        return result;
    }

    public boolean detect(NativeBitmap source, NativeBitmap target, FaceData faceData){
        return detect(source, target, faceData, null, true);
    }

    public boolean detect(NativeBitmap source, NativeBitmap target, FaceData faceData, RectF faceRect, boolean bUsePreRect){
        boolean result = false;
        if(isInit && source != null) {
            float[] faceRectFloat = new float[4];
            // The target handle goes before faceData and source; a null target or faceData becomes
            // 0.
            result = nativeGetBitmapBodyDetect(mNativeInstance, (target != null) ? target.nativeInstance() : 0, (faceData != null) ? faceData.nativeInstance() : 0, (source != null) ? source.nativeInstance() : 0, faceRectFloat, bUsePreRect);
            if(faceRect != null) {
                faceRect.left = faceRectFloat[0];
                faceRect.top = faceRectFloat[1];
                faceRect.right = faceRectFloat[0] + faceRectFloat[2];
                faceRect.bottom = faceRectFloat[1] + faceRectFloat[3];
            }
        }
        return result;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Logs the handle before passing it to the native finalizer; the try/finally makes
            // super.finalize run even if the native call throws.
            Log.e("lier", "java finalize render obj address=" + mNativeInstance);
            finalizer(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    /**
     * private interface
     */
    private static native void finalizer(long nativeInstance);
    private static native long nativeCreate(String model_file, String xml_file);
    private static native Bitmap nativeBodyDetect(long nativeInstance, long dataBody, Bitmap bp, float[] faceRect, boolean bUsePreRect);
    private static native Bitmap nativeBitmapBodyDetect(long nativeInstance, long dataBody, long bp, float[] faceRect, boolean bUsePreRect);
    private static native boolean nativeGetBitmapBodyDetect(long nativeInstance, long target, long dataBody, long source, float[] faceRect, boolean bUsePreRect);
}
