/*
 * Runs photo segmentation on the CPU through a native instance. The constructor creates the handle
 * and a default Config, and loadModel must succeed before any detect overload calls native code;
 * until then they return null or false. Each overload passes the current median-filter flag from
 * mConfig. release frees the handle once and zeroes it, and finalize goes through release.
 */
package com.renvozo.core.segment;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;

/**
 * Photo Segment的CPU版本
 */
public class MtePhotoSegmentCPU {

    /**
     * Inner, non-static class; its flag has package access, so only code in this package can
     * switch filtering on.
     */
    public class Config{
        boolean bNeedMedianFiltering;       //是否需要对结果进行中值滤波
    }

    public Config mConfig;

    public long mNativeInstance = 0;

    public boolean isInit = false;

    public MtePhotoSegmentCPU(){
        // Uses the base class's static helper without extending it, so the native libraries are
        // loaded by that class's static initialiser before nativeCreate runs; a retry after a link
        // error also rebuilds mConfig.
        MteSegmentNativeBaseClass.trySyncRunNativeMethod(new Runnable() {
            @Override
            public void run() {
                /*构造函数自动调用实例的create方法*/
                mNativeInstance = nativeCreate();
                mConfig = new Config();
                mConfig.bNeedMedianFiltering = false;
                return;
            }
        });
    }

    /**
     *加载模型到内存
     *@param modelPath 模型路径
     *@return 返回是否加载成功
     */
    public boolean loadModel(String modelPath) {
        // isInit mirrors the last load result, so a failed reload disables detection even after an
        // earlier success.
        isInit = nativeLoadModel(mNativeInstance, modelPath);
        return isInit;
    }

    /**
     *传入图片，返回结果
     *@param bp 穿入bitmap，返回bitmap，大小一样
     *@return 返回处理结果，大小与传入原图一样
     */
    public Bitmap detect(Bitmap bp){
        Bitmap result = null;
        if( isInit == true ) {      //已经初始化，可以执行后续操作
            result = nativeDetect(mNativeInstance, bp, mConfig.bNeedMedianFiltering);
        }
        return result;
    }

    /**
     *传入NativeBitmap，返回Bitmap方式的结果
     *@param bp 传入NativeBitmap，返回bitmap，大小一样
     *@return 返回处理结果，大小与传入原图一样
     */
    public Bitmap detect_nativeBitmap(NativeBitmap bp){
        Bitmap result = null;
        if( isInit == true ) {      //已经初始化，可以执行后续操作
            // A null NativeBitmap is sent as handle 0.
            result = nativeBitmapDetect(mNativeInstance, (bp != null) ? bp.nativeInstance() : 0, mConfig.bNeedMedianFiltering);
        }
        return result;
    }

    
    /**
     *指定目标尺寸，传入图片，返回指定大小的byte[]
     *@param bp 穿入bitmap，返回byte数组大小为将指定大小的byte[]大小
     *@param oWidth 目标宽
     *@param oHeight 目标高
     *@return 对应byte数组
     */
    public byte[] detect_nativeBitmapWithSize(Bitmap bp, int oWidth, int oHeight){
        byte[] result = null;
        if( isInit == true ) {      //已经初始化，可以执行后续操作
            result = nativeDetectWithSize(mNativeInstance, bp, oWidth, oHeight, mConfig.bNeedMedianFiltering);
        }
        return result;
    }

    /**
     * 传入图片，返回bool，并将结果输出到输入的第二个图片内
     * @param bpSource 输入图
     * @param bpResult 输出图
     * @return 是否执行成功
     */
    @Deprecated
     public boolean detect_nativeBitmap(NativeBitmap bpSource, NativeBitmap bpResult){
        boolean result = false;
        // The result handle precedes the source handle in the native call, the reverse of this
        // method's parameter order.
        if( isInit == true ) {      //已经初始化，可以执行后续操作
             // result holds the native return value.
             result = nativeGetBitmapDetect(mNativeInstance, (bpResult != null) ? bpResult.nativeInstance() : 0, (bpSource != null) ? bpSource.nativeInstance() : 0, mConfig.bNeedMedianFiltering);
        }
        return result;
    }

    public void release(){
        // The zero check makes release idempotent, so an explicit release followed by finalize
        // frees the native instance only once.
        if(mNativeInstance != 0) {
            finalizer(mNativeInstance);
            mNativeInstance = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    /*
     * JNI functions
     */

    //C++实例构造与析构
    private static native long nativeCreate();
    private static native void finalizer(long nativeInstance);
    //加载模型
    private static native boolean nativeLoadModel(long nativeInstance, String modelPath);
    //传入图片，返回bitmap
    private static native Bitmap nativeDetect(long nativeInstance, Bitmap src, boolean bNeedMedianMilter);
    //传入nativebitmap，返回bitmap
    private static native Bitmap nativeBitmapDetect(long nativeInstance, long src, boolean bNeedMedianMilter);
    //指定尺寸，传入图片，返回byte[]
    private static native byte[] nativeDetectWithSize(long nativeInstance, Bitmap src, int oWidth, int oHeight, boolean bNeedMeianFiltering);
    //传入图片，返回bool
    private static native boolean nativeGetBitmapDetect(long nativeInstance, long src_dest, long source, boolean bNeedMeianFiltering);
}
