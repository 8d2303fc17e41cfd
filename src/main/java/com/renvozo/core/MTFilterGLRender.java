/*
 * Wraps one native filter renderer behind a long handle. The constructor creates the native
 * object, each method forwards its arguments plus that handle to a native call, and finalize hands
 * the handle back for release. The static block loads four native libraries before any instance
 * can be created. Two methods are annotated for a worker thread.
 */
package com.renvozo.core;

import android.graphics.RectF;
import android.support.annotation.Keep;
import android.support.annotation.WorkerThread;

import com.renvozo.core.types.FaceData;
import com.renvozo.parse.FilterData;

/**
 * MTFilterGLRender 单个滤镜特效GL渲染资源封装
 * 渲染接口
 */
@Keep
public class MTFilterGLRender {
    /**
     * Handle of the native renderer, which stays 0 until nCreate returns in the constructor.
     */
    protected long nativeInstance = 0;
    /**
     * Alpha passed on every renderToTexture call. It stays 1.0 unless the private setRenderAlpha
     * changes it.
     */
    protected float falpha = 1.0f;

    static {
        // A library that cannot be found throws UnsatisfiedLinkError here, and the class then
        // fails to initialize.
        System.loadLibrary("mttypes");
        System.loadLibrary("android-skia");
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("filtergl");
    }

    public MTFilterGLRender(){
        nativeInstance = nCreate();
    }

    protected boolean setFilterData(FilterData fData) {
        // A null FilterData is sent as handle 0, and the native boolean result is returned
        // unchanged.
        return nSetFilterData(nativeInstance, fData == null ? 0 : fData.nativeInstance);
    }

    protected void changeUniformValue(int index, String keyName, float step, int is_addorreduce) {
        nChangeUniformValue(nativeInstance, index, keyName, step, is_addorreduce);
    }

    @WorkerThread
    public boolean renderToTexture(int textureID, int width, int height, int ulnitindex) {
        return nRenderToOutTexture(nativeInstance, textureID, width, height, ulnitindex, falpha);
    }

    public void setFaceData(FaceData mDatas) {
        nSetFaceData(nativeInstance, mDatas == null ? 0 : mDatas.nativeInstance());
    }

    private void setRenderAlpha(float alpha) {
        this.falpha = alpha;
    }

    protected void isNeedBlurAlongMask(boolean isNeed) {
        nIsNeedBlurAlongMask(nativeInstance, isNeed);
    }

    /**
     * Maps Filter_Scale_4_3 to 1, Filter_Scale_16_9 to 2 and Filter_Scale_1_1 to 3, and any other
     * constant stays 0. A null type throws NullPointerException at the switch.
     */
    public void setFilterScaleType( final MTFilterType.MTFilterScaleType type){
        int scaleType = 0;
        switch (type){
            case Filter_Scale_4_3:
                scaleType =1;
                break;
            case Filter_Scale_16_9:
                scaleType= 2;
                break;
            case Filter_Scale_1_1:
                scaleType = 3;
                break;
        }
        nSetFilterScaleType(nativeInstance,scaleType);
    }

    /**
     * Packs the rectangle as left, top, right, bottom, so RectF(0, 0, 720, 1280) becomes {0, 0,
     * 720, 1280}. A null rectF throws before the native call.
     */
    public void setDisPlayView(RectF rectF){
        final float[] rect = new float[]{
                rectF.left, rectF.top, rectF.right, rectF.bottom };
        nSetDisPlayView(nativeInstance,rect);
    }

    public void setOrientation(int degree){
        nSetOrientation(nativeInstance,degree);
    }

    @WorkerThread
    public void setBodyTexture(int fTextureID ){
        nSetFabbyTexture(nativeInstance, fTextureID);
    }

    public void isNeedEyeMouthMask(boolean needed){
        nIsNeedEyeMouthMask(nativeInstance, needed);
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the native instance when the object is collected, and super.finalize still runs
        // if the native call throws.
        try {
            nFinalizer(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    private native long nCreate();
    private native void nFinalizer(long instance);
    private native boolean nSetFilterData(long instance, long mFilterData);
    private native void nChangeUniformValue(long instance, int index, String iName, float time , int effectType);
    private native boolean nRenderToOutTexture(long instance, int iTextureID, int iTextureW, int iTextureH, int unitIndex, float alpha);
    private native void nSetFaceData(long instance, long mdata);
    private native void nIsNeedBlurAlongMask(long instance, boolean isNeed);
    private native void nIsNeedEyeMouthMask(long instance, boolean isNeed);
    private native void nSetFilterScaleType(long instance, int type);
    private native void nSetDisPlayView(long instance, float fdisplayData[]);
    private native void nSetOrientation(long instance, int degree);
    private native void nSetFabbyTexture( long instance, int iTextureID );
}
