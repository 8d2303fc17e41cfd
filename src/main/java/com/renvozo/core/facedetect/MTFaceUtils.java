/*
 * Static helpers that forward FaceData, NativeBitmap and array arguments to native routines,
 * mostly by passing each object's native handle. The rotate, scale, cut and splice helpers return
 * nothing, so any effect lands in the FaceData passed in. cropFaceImage returns a new
 * NativeBitmap. The two blink checks are computed in Java from landmark points. The class loads
 * the same native libraries as FaceDetector, so it does not depend on that class being loaded
 * first.
 */
package com.renvozo.core.facedetect;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Keep;

import com.renvozo.core.MteApplication;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

import java.util.ArrayList;

import unnamed.NativeLibLoader;

@Keep
public class MTFaceUtils {

    static {
        // Mirrors FaceDetector's loader: MTLabFace is optional, and the other three must load or
        // class initialization fails.
        if (MteApplication.getInstance().getContext()!=null) {
            NativeLibLoader.loadLibrary(MteApplication.getInstance().getContext(), "mtnn");
            NativeLibLoader.loadLibrary(MteApplication.getInstance().getContext(), "mttypes");
            try {
                NativeLibLoader.loadLibrary(MteApplication.getInstance().getContext(), "MTLabFace");
            } catch (Throwable ignore) {
            }
            NativeLibLoader.loadLibrary(MteApplication.getInstance().getContext(), "mtfacedetect");
        } else {
            System.loadLibrary("mtnn");
            System.loadLibrary("mttypes");
            try {
                System.loadLibrary("MTLabFace");
            } catch (Throwable ignore) {
            }
            System.loadLibrary("mtfacedetect");
        }
    }

    public static void rotateFaceDataByExifOrientation(FaceData data, int exifOrientation) {
        nativeRotateFaceDataByExifOrientation(data.nativeInstance(), exifOrientation);
    }

    public static void scaleFaceData(FaceData data, float scale) {
        nativeScaleFaceData(data.nativeInstance(), scale);
    }

    public static void cutFaceData(FaceData data, Rect cutArea) {
        // Passes the rectangle as left, top, width, height rather than right and bottom, e.g.
        // Rect(10,20,110,220) sends 10, 20, 100, 200.
        nativeCutFaceData(data.nativeInstance(), cutArea.left, cutArea.top, cutArea.width(), cutArea.height());
    }

    public static void spliceFaceData(FaceData data, Point offset, int width, int height) {
        nativeSpliceFaceData(data.nativeInstance(), offset.x, offset.y, width, height);
    }

    public static boolean checkFaceDataIsValid(FaceData data) {
        return nativeCheckFaceDataIsValid(data.nativeInstance());
    }

    /**
     * An empty list returns false without a native call. Otherwise handles go in list order, so
     * native index i is list element i. A null list throws NullPointerException.
     */
    public static boolean calculateFaceCluster(ArrayList<FaceData> dataArrayList) {
        boolean result = false;

        if (dataArrayList.size() > 0) {
            long[] facedata = new long[dataArrayList.size()];

            for (int i = 0; i < dataArrayList.size(); i++) {
                facedata[i] = dataArrayList.get(i).nativeInstance();
            }

            result = nativeCalculateFaceCluster(facedata);
        }

        return result;
    }

    /**
     * Returns null when in, fdIn or fdOut is null; otherwise a new NativeBitmap is created and
     * handed to native code as the destination.
     */
    public static NativeBitmap cropFaceImage(NativeBitmap in, FaceData fdIn, FaceData fdOut, int facefeaturesize, int faceoutcount) {
        NativeBitmap newBitmap = null;
        if (in != null && fdIn != null && fdOut!= null) {
            newBitmap = NativeBitmap.createBitmap();
            nativeCropFaceImage(in.nativeInstance(), fdIn.nativeInstance(), newBitmap.nativeInstance(), fdOut.nativeInstance(), facefeaturesize, faceoutcount);
        }
        return newBitmap;
    }

    /**
     * Returns false for null data, no faces, an out-of-range index or an empty landmark list. Eye
     * openness is height over width, using the y of points 5 and 7 and the x of points 4 and 6;
     * below 0.25 counts as blinking. For example, height 3 over width 20 gives 0.15, which is
     * true.
     */
    public static boolean isLeftEyeBlink(FaceData data, int faceIndex) {
        if (data != null && data.getFaceCount() > 0 && faceIndex < data.getFaceCount()) {
            ArrayList<PointF> landmark = data.getFaceLandmark(faceIndex, 2, data.getDetectWidth(), data.getDetectHeight());
            if (landmark != null && landmark.size() > 0) {
                // 左眼高宽比
                float left = landmark.get(7).y - landmark.get(5).y;
                float right = landmark.get(6).x - landmark.get(4).x;
                // A zero width makes the float division Infinity or NaN, which compares false,
                // unless the height is negative, which gives -Infinity and true.
                return (left / right) < 0.25f;
            }
        }

        return false;
    }

    /**
     * Mirror of isLeftEyeBlink using the y of points 14 and 16 for height and the x of points 15
     * and 13 for width, with the same 0.25 threshold.
     */
    public static boolean isRightEyeBlink(FaceData data, int faceIndex) {
        if (data != null && data.getFaceCount() > 0 && faceIndex < data.getFaceCount()) {
            ArrayList<PointF> landmark = data.getFaceLandmark(faceIndex, 2, data.getDetectWidth(), data.getDetectHeight());
            if (landmark != null && landmark.size() > 0) {
                // 右眼高宽比
                float left = landmark.get(16).y - landmark.get(14).y;
                float right = landmark.get(13).x - landmark.get(15).x;
                return (left / right) < 0.25f;
            }
        }

        return false;
    }

    public static boolean runPoseEstimate(FaceData data) {
        return nativeRunPoseEstimate(data.nativeInstance());
    }

    public static boolean FacialRatio(float[] point, int pointSize, int[] Pid, float[] out) {
        // Arrays and pointSize are forwarded as given; no length check happens in Java.
        return nativeFacialRatio(point, pointSize, Pid, out);
    }

    public static boolean JawLength(float[] point, int pointSize, int[] Pid, float[] out) {
        return nativeJawLength(point, pointSize, Pid, out);
    }

    public static boolean CheekShape(NativeBitmap nb, FaceData fd, int[] Pid) {
        return nativeDetectCheek(nb.nativeInstance(), fd.nativeInstance(), Pid);
    }

    public static boolean JawShape(NativeBitmap nb, FaceData fd, int[] Pid) {
        return nativeDetectJaw(nb.nativeInstance(), fd.nativeInstance(), Pid);
    }

    public static boolean computeFaceTransParamAndcomputeWarpFAPoints(FaceData facedata, int width, int height){
        return nativeComputeFaceTransParamAndcomputeWarpFAPoints(facedata.nativeInstance(),width,height);
    }

    /**
     * Public Java wrapper despite its native-style name. It reorders the arguments so the FaceData
     * handle comes first, as the private native overload declares.
     */
    public static boolean nativeCalculateAvgBrightnessByGrayData(byte[] buf,int width,int height,int rowStride,FaceData faceData){
        return nativeCalculateAvgBrightnessByGrayData(faceData.nativeInstance(),buf,width,height,rowStride);
    }
    public static boolean convertFaceDataByType(FaceData fd, int type){
        return nativeConvertFaceDataByType(fd.nativeInstance(),type);
    }

    private static native void nativeRotateFaceDataByExifOrientation(long data, int exifOrientation);

    private static native void nativeScaleFaceData(long data, float scaleFactor);

    private static native void nativeCutFaceData(long data, int x, int y, int w, int h);

    private static native void nativeSpliceFaceData(long dataIn, int offsetx, int offsety, int shrinkw, int shrinkh);

    private static native boolean nativeCheckFaceDataIsValid(long dataIn);

    private static native boolean nativeCalculateFaceCluster(long[] dataIn);

    private static native boolean nativeSearchFaceByFace(long[] dataIn, long source, int[] reuslt, int[] score);

    private static native void nativeCropFaceImage(long source, long nativeFaceData, long dest, long outfacedata, int orisize, int cropsize);

    private static native boolean nativeRunPoseEstimate(long data);

    private static native boolean nativeFacialRatio(float[] Point, int Psize, int[] Pid, float[] Ret);

    private static native boolean nativeJawLength(float[] Point, int Psize, int[] Pid, float[] Ret);

    private static native boolean nativeDetectCheek(long nb, long nativeFaceData, int[] LabPts);

    private static native boolean nativeDetectJaw(long nb, long nativeFaceData, int[] LabPts);

    private static native boolean    nativeComputeFaceTransParamAndcomputeWarpFAPoints(long data,int width,int height);

    private static native boolean  nativeCalculateAvgBrightnessByGrayData(long data,byte[] buf,int width,int height,int rowStride);

    private static native boolean nativeConvertFaceDataByType(long data, int type);
}
