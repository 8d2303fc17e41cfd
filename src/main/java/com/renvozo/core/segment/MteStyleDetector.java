/*
 * Wraps a native style-transfer instance. The no-argument constructor only creates the handle;
 * callers then call isSupport, which caches the native support result, and init, which runs only
 * when that cache is true. The model-taking constructors create and initialise in one step and
 * catch any Throwable, logging it. run needs both the support cache and isInit, while the other
 * queries need only isInit.
 */
package com.renvozo.core.segment;

import android.graphics.Bitmap;
import android.util.Log;

public class MteStyleDetector extends MteSegmentNativeBaseClass {
    private final static String TAG = "MteStyleDetector";

    private long nativeInstance = 0;
    private boolean isInit = false;
    /**
     * Set only by isSupport(); false until then, so init and run refuse to call native code before
     * it.
     */
    private boolean isSupport_ = false;

    public MteStyleDetector(){
        trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {
                nativeInstance = nativeCreate();
            }
        });
    }
    /**
     * These constructors set isInit before nativeInit and ignore its result; nativeCreate is not
     * wrapped in the library retry, so a link error leaves nativeInstance at 0 with only a log
     * line.
     */
    public MteStyleDetector(String proto, String model){
        try {
            nativeInstance = nativeCreate();
            isInit = true;
            nativeInit(nativeInstance, proto, model);
        }catch(Throwable th) {
            Log.i(TAG, "error: public MteStyleDetector(String proto, String model) ");
        }
    }
    public MteStyleDetector(String model_file, boolean needDeCrypt){
        try {
            nativeInstance = nativeCreate();
            isInit = true;
            nativeInit(nativeInstance, model_file, needDeCrypt);
        }catch(Throwable th) {
            Log.i(TAG, "error:public MteStyleDetector(String model_file, boolean needDeCrypt)");
        }
    }
    public boolean isSupport(){
        isSupport_ = nativeIsSupport(nativeInstance);
        return isSupport_;
    }
    /**
     * isInit becomes true even when nativeInit returns false.
     */
    public boolean init(String model_file, boolean needDeCrypt){
        boolean ret = false;
        if(isSupport_) {
            isInit = true;
            ret = nativeInit(nativeInstance, model_file, needDeCrypt);
        }
        return ret;
    }
    public boolean init(String model_file, String assetsFile){
        boolean ret = false;
        if(isSupport_) {
            isInit = true;
            ret = nativeInit(nativeInstance, model_file, assetsFile);
        }
        return ret;
    }
    /**
     * With the model-taking constructors isSupport_ is still false, so isSupport() must be called
     * before run can return anything but false.
     */
    public boolean run(Bitmap src, Bitmap dst, long style_size, long tmpBlob, long maskBlob, double scale_size){
        return isSupport_ && isInit?
                nativeStyleRun(nativeInstance, src, dst, style_size, tmpBlob, maskBlob, scale_size):false;
    }
    /**
     * Has no isInit guard and always calls native code.
     */
    public boolean setParam(long lGpuId, long maxmem_size){
        return nativeSetParam(nativeInstance, lGpuId, maxmem_size);
    }
    public boolean runStopFlag(){
        return isInit?nativeRunStopFlag(nativeInstance):false;
    }
    public boolean setRunStopFlag(boolean flag){
        return isInit?nativeSetRunStopFlag(nativeInstance, flag):false;
    }
    public boolean memFreeOk(){
        return isInit?nativeMemFreeOk(nativeInstance):false;
    }
    /**
     * Returns 0 when not initialised; otherwise the native estimate for the given original size.
     */
    public long calMemSize(long oriWidth, long oriHeight){
        return isInit?nativeCalMaxMemSize(nativeInstance, oriWidth, oriHeight):0;
    }
    @Override
    protected void finalize() throws Throwable {
        finalizer(nativeInstance);
        super.finalize();
    }

    private static native void finalizer(long nativeInstance);
    private static native boolean nativeIsSupport(long nativeInstance);
    private static native boolean nativeInit(long nativeInstance, String proto, String model);
    private static native boolean nativeInit(long nativeInstance, String model_file, boolean needDeCrypt);
    private static native long nativeCreate();
    private static native boolean nativeStyleRun(long nativeInstance, Bitmap src, Bitmap dst, long style_size, long tmpBlob, long maskBlob, double scale_size);
    private static native boolean nativeSetParam(long nativeInstance, long lGpuId, long maxmem_size);
    private static native boolean nativeRunStopFlag(long nativeInstance);
    private static native boolean nativeSetRunStopFlag(long nativeInstance, boolean flag);
    private static native boolean nativeMemFreeOk(long nativeInstance);
    private static native long nativeCalMaxMemSize(long nativeInstance, long oriWidth, long oriHeight);
}
