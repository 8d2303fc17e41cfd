/*
 * Wraps a native hair-type classifier behind a Java object that holds a handle to the native
 * instance. The constructor allocates that handle, init loads a model from a path, and either
 * runClassifier overload checks both bitmaps and sends image, mask and face landmarks to the
 * native call. The native call fills the two arrays of a fresh Result in place. destroy hands the
 * handle back to native code for release.
 */
package com.renvozo.core.hairclassifier;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import java.util.List;

public class HairClassifier
{
    static
    {
        // The three libraries load in this order when the class initializes; if any load throws
        // UnsatisfiedLinkError, class initialization fails and no HairClassifier can be built.
        System.loadLibrary("mtnn");
        System.loadLibrary("HairClassifier");
        System.loadLibrary("hairclassifier_jni");

        Log.d("HairClassifier", "load libraries done");
    }

    /**
     *
     * 此类存放HairClassifier算法结果，
     * typeIDs为分类结果的type id，
     * confidence为与typeIDs每个元素对应的数值<br />
     */
    public static class Result
    {
        /**
         * Both result arrays are sized to this count up front because the native call writes into
         * caller-owned arrays rather than returning new ones.
         */
        public static final int COUNT_CLASSIFICATION = 9;

        /**
         *
         * 分类结果的type数值<br />
         */
        public int[] typeIDs = new int[COUNT_CLASSIFICATION];

        /**
         *
         * 与type对应的置信度数值<br />
         */
        public float[] confidence = new float[COUNT_CLASSIFICATION];
    }

    /**
     * The native handle from nativeCreate, passed as the first argument of every native call; it
     * is final, so one object keeps one handle for its whole life.
     */
    private final long mInstance;

    private static native long nativeCreate();

    private static native boolean nativeInit(long instance, String modelPath);

    private static native void nativeDestroy(long instance);

    private static native void nativeRunClassifier(long instance,
                                                   Bitmap imageBitmap,
                                                   int imageLength,
                                                   int imageWidth,
                                                   Bitmap maskBitmap,
                                                   int maskLength,
                                                   int maskWidth,
                                                   float[] landmarks,
                                                   int landmarksCount,
                                                   int[] result,
                                                   float[] scores);

    public HairClassifier()
    {
        // The handle exists before init runs, so init only loads a model into an instance that is
        // already allocated.
        mInstance = nativeCreate();
    }

    /**
     *
     * @param modelPath String 存放HairClassifier算法模型的路径<br />
     * @return boolean 是否初始化算法成功<br />
     */
    public boolean init(String modelPath)
    {
        // Returns the native success flag unchanged; a false result is not turned into an
        // exception here.
        return nativeInit(mInstance, modelPath);
    }

    /**
     *
     * @param imageBitmap Bitmap 需要检测的原始图像的Bitmap对象，须为ARGB_8888<br />
     * @param maskBitmap  Bitmap 与原始图像对应的mask图像的Bitmap对象，须为ARGB_8888<br />
     * @param landmarks   List<PointF> 存放人脸点信息的List<br />
     * @return Result 存放头发信息结果的类的对象<br />
     */
    public Result runClassifier(Bitmap imageBitmap,
                                Bitmap maskBitmap,
                                List<PointF> landmarks)
    {
        // Both bitmaps are checked before any allocation; a null bitmap throws
        // NullPointerException here instead of reaching native code.
        if ( imageBitmap.getConfig() != Bitmap.Config.ARGB_8888 ||
                maskBitmap.getConfig() != Bitmap.Config.ARGB_8888 )
        {
            throw new IllegalArgumentException("Bitmap config must be ARGB_8888!");
        }

        Result result = new Result();

        int imageWidth = imageBitmap.getWidth();
        int imageHeight = imageBitmap.getHeight();
        int maskWidth = maskBitmap.getWidth();
        int maskHeight = maskBitmap.getHeight();
        int landmarksCount = landmarks.size();

        // Points are flattened as x0, y0, x1, y1, and so on, so 3 landmarks give an array of 3<<1
        // = 6 floats; an empty list gives a zero-length array and a count of 0.
        float[] landmarks_array = new float[landmarksCount<<1];
        int index = 0;
        for(int i=0; i<landmarksCount; i++)
        {
            final PointF _p = landmarks.get(i);

            landmarks_array[index++] = _p.x;
            landmarks_array[index++] = _p.y;
        }

        // The native code writes into result.typeIDs and result.confidence, which is why result is
        // created before this call and returned after it.
        nativeRunClassifier(mInstance,
                imageBitmap,
                imageWidth,
                imageHeight,
                maskBitmap,
                maskWidth,
                maskHeight,
                landmarks_array,
                landmarks.size(),
                result.typeIDs,
                result.confidence);

        return result;
    }

    /**
     *
     * @param imageBitmap Bitmap 需要检测的原始图像的Bitmap对象，须为ARGB_8888<br />
     * @param maskBitmap  Bitmap 与原始图像对应的mask图像的Bitmap对象，须为ARGB_8888<br />
     * @param landmarks   float[] 人脸点对应的坐标数组，
     *                    长度为人脸点的个数的两倍(x=ptIndex*2, y=ptIndex*2+1)<br />
     * @return Result 存放头发信息结果的类的对象<br />
     */
    public Result runClassifier(Bitmap imageBitmap,
                                Bitmap maskBitmap,
                                float[] landmarks) {
        if (imageBitmap.getConfig() != Bitmap.Config.ARGB_8888 || maskBitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Bitmap config must be ARGB_8888!");
        }
        Result result = new Result();

        int imageWidth = imageBitmap.getWidth();
        int imageHeight = imageBitmap.getHeight();
        int maskWidth = maskBitmap.getWidth();
        int maskHeight = maskBitmap.getHeight();
        // The point count is half the array length rounded down, so 7 floats count as 3 points.
        int landmarksCount = landmarks.length >> 1;

        nativeRunClassifier(mInstance,
                imageBitmap,
                imageWidth,
                imageHeight,
                maskBitmap,
                maskWidth,
                maskHeight,
                landmarks,
                landmarksCount,
                result.typeIDs,
                result.confidence);

        return result;
    }


    /**
     *
     * 释放算法数据<br />
     */
    public void destroy()
    {
        // A zero handle means nativeCreate produced no instance, so there is nothing to release.
        if(mInstance != 0)
        {
            nativeDestroy(mInstance);
        }
    }
}
