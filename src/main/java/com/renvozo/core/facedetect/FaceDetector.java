/*
 * Wraps a native face detector behind one shared instance. The static block loads the native
 * libraries and instance() hands out the single FaceDetector. faceDetect_init creates the native
 * handle from a model path and the shared FDFAConfig, and each detect call fills a new or
 * caller-supplied FaceData through that handle. Calls go in the order init, then setters or
 * detections, then release; nativeDetector is 0 before init and after release. Images arrive as
 * byte buffers with a pixel format, as Android Bitmaps or as NativeBitmaps, optionally with face
 * rectangles given by the caller or built from eye and mouth points.
 */
package com.renvozo.core.facedetect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.Log;

import com.renvozo.core.MteApplication;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

import java.util.ArrayList;

import unnamed.NativeLibLoader;

@Keep
public class FaceDetector {
    /**
     * Static, yet assigned in the private constructor. Only the holder calls that constructor, so
     * it runs once and getConfig, nativeInit and nativeFlushConfig all share this one object.
     */
    static private FDFAConfig mConfig = null;
    /**
     * Count and sum hold the frame count and total milliseconds for the two int-returning
     * faceDetect_Data overloads. Both overloads feed the same 20-frame window.
     */
    int Count = 0;
    long sum = 0;
    /**
     * Controls only the Log.i timing messages; the 20-frame counters keep running when it is
     * false.
     */
    boolean showLog = false;

    public void isShowLog(boolean set) {
        showLog = set;
    }

    /**
     * The format field is the integer code sent to the native detect calls, so changing these
     * numbers changes what native code receives.
     */
    public enum PIXEL_FORMAT {
        PIXEL_FORMAT_GRAY(0),
        PIXEL_FORMAT_RGBA(1),
        PIXEL_FORMAT_NV12(2),
        PIXEL_FORMAT_NV21(3),
        PIXEL_FORMAT_I420(4),
        ;

        public final int format;

        PIXEL_FORMAT(final int format) {
            this.format = format;
        }
    }

    /**
     * Plain holder passed to native code by nativeInit and nativeFlushConfig. Edits made through
     * getConfig reach native code only when the object is passed again by faceDetect_init or
     * flushConfig.
     */
    public static class FDFAConfig {
        public float scoreThreshold;    // 检测结果置信度
        public float smoothThreshold;   // 跟踪微平滑系数
        public int faceLimit;           // 检测人脸个数
        public int detectInterval;      // 单帧检测间隔
    }

    public FDFAConfig getConfig() {
        return mConfig;
    }

    public void flushConfig() {
        // Passes the current handle, which is 0 before init and after release.
        nativeFlushConfig(nativeDetector, mConfig);
    }

    /**
     * Opaque handle to the native detector state; faceDetect_init treats 0 as failure and
     * faceDetect_release resets it to 0.
     */
    private long nativeDetector;

    static {
        // Runs once at class initialization. NativeLibLoader is used when an application context
        // exists, System.loadLibrary otherwise. Any Throwable from the optional MTLabFace load is
        // swallowed, but a failure on the other three propagates and class initialization fails.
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

    /**
     * Only ApplicationConfigureHolder calls this, so a single FaceDetector and FDFAConfig are
     * created.
     */
    private FaceDetector() {
        mConfig = new FDFAConfig();
    }

    public static FaceDetector instance() {
        // The holder class is initialized on the first call, and JVM class initialization builds
        // the instance once even when first calls happen concurrently.
        return ApplicationConfigureHolder.sharedApplicationConfigure;
    }

    /**
     * A null context falls back to the application context, and a null or empty path falls back to
     * MTFaceConstant.assetsModelPath. The old handle goes into nativeInit and is replaced by what
     * it returns. A 0 result throws RuntimeException, so a normal return is always true.
     */
    public boolean faceDetect_init(Context context, @NonNull String modelPath) {
        if (context == null) {
            context = MteApplication.getInstance().getContext();
        }
        if (context == null) {
            throw (new RuntimeException("ERROR:faceDetect_init context is null ,please make sure context is not null. Or make sure BaseApplication class in package:com.renvozo.library.application  exist"));
        }

        if (modelPath == null || modelPath.equals("")) {
            modelPath = MTFaceConstant.assetsModelPath;
        }

        nativeDetector = nativeInit(nativeDetector, context, modelPath, mConfig);
        if (nativeDetector == 0) {
            throw (new RuntimeException("ERROR: face detector init failed."));
        }
        return true;
    }

    public synchronized void faceDetect_release() {
        // Zeroing the handle afterwards means later calls pass 0, not the released value; call
        // faceDetect_init again before detecting.
        nativeRelease(nativeDetector);
        nativeDetector = 0;
    }

    public boolean setFaceDetectMode(MTFaceConstant.FaceDetectMode mode) {
        // Sends the mode's integer code; for example FaceDetectMode_FT_FD_NORMAL sends 6.
        return nativeSetFaceDetectMode(nativeDetector, mode.mode);
    }

    public boolean setFeatureDetectDelay(int delay) {
        return nativeSetFeatureDetectDelay(nativeDetector, delay);
    }

    public boolean setFeatureDetectType(int type) {
        return nativeSetFeatureDetectType(nativeDetector, type);
    }

    public void Reset() {
        // Unlike release, this leaves nativeDetector unchanged.
        nativeReset(nativeDetector);
    }

    private static native long nativeInit(long detector, Context context, String modelPath, FDFAConfig config);

    private static native void nativeRelease(long detector);

    private static native boolean nativeSetFaceDetectMode(long detector, int mode);

    private static native boolean nativeSetFeatureDetectDelay(long detector, int delay);

    private static native boolean nativeSetFeatureDetectType(long detector, int type);

    private static native void nativeReset(long detector);

    /**
     * Each detect native writes results into the FaceData whose handle is passed as data. Every
     * call site here ignores the returned int and relies on that FaceData.
     */
    private static native int nativeDetect(long detector, long inputBitmap, long data);

    private static native int nativeDetectData(long detector, long data, byte[] buf, int format, int width, int height, int stride, int exif);

    private static native int nativeDetectBitmap(long detector, Bitmap bitmap, long data);

    private static native int nativeDetectWithMultiData(long detector, long data, byte[] buf, byte[] grayBuf, int width, int height, int stride, int exif);

    /**
     * outFaces carries caller rectangles flattened as left, top, right, bottom for each face.
     */
    private static native int nativeDetectWithOutFace(long detector, long inputBitmap, long data, float[] outFaces);

    private static native int nativeDetectDataOutFace(long detector, long data, byte[] buf, int format, int width, int height, int stride, int exif, float[] outFaces);

    private static native int nativeDetectBitmapWithOutFace(long detector, Bitmap bitmap, long data, float[] outFaces);

    private static native void nativeFlushConfig(long detector, FDFAConfig config);

    static class ApplicationConfigureHolder {
        /**
         * Built only when instance() first touches the holder class.
         */
        static final FaceDetector sharedApplicationConfigure = new FaceDetector();

        private ApplicationConfigureHolder() {
        }
    }

    public synchronized FaceData faceDetect_Data(int id, byte[] buf, int width, int height, PIXEL_FORMAT format, int stride) {
        // A non-null buffer is forwarded with exif fixed at 1; a null buffer returns null without
        // any native call.
        if (buf != null) {
            return faceDetect_Data(buf, width, height, format, stride, 1);
        }
        return null;
    }

    /**
     * Returns a new FaceData filled by native detection, or null for a null buffer. The log
     * reports only this call's time.
     */
    public synchronized FaceData faceDetect_Data(byte[] buf, int width, int height, PIXEL_FORMAT format, int stride, int exif) {
        FaceData data = null;
        if (buf != null) {
            data = new FaceData();

            long start = System.currentTimeMillis();
            nativeDetectData(nativeDetector, data.nativeInstance(), buf, format.format, width, height, stride, exif);
            if (showLog) {
                Log.i("FDFA", "faceDetect_Data time: " + (System.currentTimeMillis() - start) + "ms, width = " + width + " height = " + height + " format = " + format + " stride = " + stride + " exif = " + exif);
            }
        }
        return data;
    }

    /**
     * Per-frame variant. Results go into the caller's FaceData when one is given, and only the
     * face count is returned. With null data a local FaceData is filled, counted and then dropped.
     * A null buffer returns 0 without a native call.
     */
    public synchronized int faceDetect_Data(byte[] buf, int width, int height, PIXEL_FORMAT format, int stride, int exif, FaceData data) {
        if (buf != null) {
            if (data == null) {
                data = new FaceData();
            }

            long start = System.currentTimeMillis();
            nativeDetectData(nativeDetector, data.nativeInstance(), buf, format.format, width, height, stride, exif);
            // Timing window: after 20 frames the mean is logged using long division, e.g. 330 ms
            // over 20 frames logs 16 ms. Both counters then restart whether or not logging is on.
            sum += (System.currentTimeMillis() - start);
            Count++;

            if (Count >= 20) {
                if (showLog) {
                    Log.i("FDFA", "RGBA tracking 1 frame time: " + sum / 20 + "ms, width = " + width + " height = " + height + " format = " + format + " stride = " + stride + " exif = " + exif);
                }
                sum = 0;
                Count = 0;
            }

            return data.getFaceCount();
        }

        return 0;
    }


    /**
     * Like the previous overload, but it passes buf together with a separate grayBuf and no format
     * code. Both buffers must be non-null, or 0 is returned.
     */
    public synchronized int faceDetect_Data(byte[] buf, int width, int height, byte[] grayBuf, int stride, int exif, FaceData data) {
        if (buf != null && grayBuf != null) {
            if (data == null) {
                data = new FaceData();
            }

            long start = System.currentTimeMillis();
            nativeDetectWithMultiData(nativeDetector, data.nativeInstance(), buf, grayBuf, width, height, stride, exif);
            // Shares sum and Count with the format overload, so alternating the two mixes their
            // timings into one average.
            sum += (System.currentTimeMillis() - start);
            Count++;

            if (Count >= 20) {
                if (showLog) {
                    Log.i("FDFA", "RGBA + GRAY tracking 1 frame time: " + sum / 20 + "ms, width = " + width + " height = " + height + " stride = " + stride + " exif = " + exif);
                }
                sum = 0;
                Count = 0;
            }
            return data.getFaceCount();
        }
        return 0;
    }



    /**
     * Returns null for a null bitmap; otherwise the Bitmap object itself goes to native code,
     * which fills a new FaceData.
     */
    public synchronized FaceData faceDetect_Bitmap(Bitmap bitmap) {
        FaceData data = null;
        if (bitmap != null) {
            data = new FaceData();

            long start = System.currentTimeMillis();

            nativeDetectBitmap(nativeDetector, bitmap, data.nativeInstance());
            if (showLog) {
                Log.i("FDFA", "faceDetect_Bitmap time: " + (System.currentTimeMillis() - start) + "ms, width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
            }

        }

        return data;
    }

    /**
     * Same pattern with a NativeBitmap, passed by its native handle.
     */
    public synchronized FaceData faceDetect_NativeBitmap(NativeBitmap bitmap) {
        FaceData data = null;
        if (bitmap != null) {
            data = new FaceData();

            long start = System.currentTimeMillis();
            nativeDetect(nativeDetector, bitmap.nativeInstance(), data.nativeInstance());

            if (showLog) {
                Log.i("FDFA", "faceDetect_NativeBitmap time: " + (System.currentTimeMillis() - start) + "ms, width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
            }
        }

        return data;
    }

    /**
     * rects must be non-null whenever buf is, because rects.size() is read unconditionally. An
     * empty list gives a zero-length array.
     */
    public synchronized FaceData faceDetect_Data_withFace(byte[] buf, int width, int height, PIXEL_FORMAT format, int stride, ArrayList<Rect> rects) {
        FaceData data = null;
        if (buf != null) {
            data = new FaceData();

            // Four floats per rectangle, e.g. two rects give 8 entries, with the second starting
            // at index 4.
            float[] outFaces = new float[rects.size() * 4];
            int i = 0;
            for (Rect rect : rects) {
                outFaces[i * 4 + 0] = rect.left;
                outFaces[i * 4 + 1] = rect.top;
                outFaces[i * 4 + 2] = rect.right;
                outFaces[i * 4 + 3] = rect.bottom;
                i++;
            }

            long start = System.currentTimeMillis();

            // exif is fixed at 1; this method takes no exif parameter.
            nativeDetectDataOutFace(nativeDetector, data.nativeInstance(), buf, format.format, width, height, stride, 1, outFaces);
            if (showLog) {
                Log.i("FDFA", "faceDetect_Data_withFace time: " + (System.currentTimeMillis() - start) + "ms, width = " + width + " height = " + height + " format = " + format + " stride = " + stride);
            }
        }
        return data;
    }

    /**
     * Bitmap counterpart of faceDetect_Data_withFace, with the same flattening and the same need
     * for non-null rects.
     */
    public synchronized FaceData faceDetect_Bitmap_withFace(Bitmap bitmap, ArrayList<Rect> rects) {
        FaceData data = null;
        if (bitmap != null) {
            data = new FaceData();

            float[] outFaces = new float[rects.size() * 4];
            int i = 0;
            for (Rect rect : rects) {
                outFaces[i * 4 + 0] = rect.left;
                outFaces[i * 4 + 1] = rect.top;
                outFaces[i * 4 + 2] = rect.right;
                outFaces[i * 4 + 3] = rect.bottom;
                i++;
            }

            long start = System.currentTimeMillis();
            nativeDetectBitmapWithOutFace(nativeDetector, bitmap, data.nativeInstance(), outFaces);
            if (showLog) {
                Log.i("FDFA", "faceDetect_Data_withFace time: " + (System.currentTimeMillis() - start) + "ms, width = " + bitmap.getWidth() + " height = " + bitmap.getHeight() + " rects = " + rects);
            }
        }
        return data;
    }

    /**
     * NativeBitmap counterpart; unlike faceDetectByManual_NativeBitmap it does not check
     * isRecycled.
     */
    public synchronized FaceData faceDetect_NativeBitmap_withFace(NativeBitmap bitmap, ArrayList<Rect> rects) {
        FaceData data = null;
        if (bitmap != null) {
            data = new FaceData();

            float[] outFaces = new float[rects.size() * 4];
            int i = 0;
            for (Rect rect : rects) {
                outFaces[i * 4 + 0] = rect.left;
                outFaces[i * 4 + 1] = rect.top;
                outFaces[i * 4 + 2] = rect.right;
                outFaces[i * 4 + 3] = rect.bottom;
                i++;
            }

            long start = System.currentTimeMillis();
            nativeDetectWithOutFace(nativeDetector, bitmap.nativeInstance(), data.nativeInstance(), outFaces);
            if (showLog) {
                Log.i("FDFA", "faceDetect_NativeBitmap_withFace time: " + (System.currentTimeMillis() - start) + "ms, width = " + bitmap.getWidth() + " height = " + bitmap.getHeight() + " rects = " + rects);
            }
        }
        return data;
    }


    /**
     * Builds one square per face from eye and mouth points given as fractions of width and height.
     * Each square is centred midway between the eyes' midpoint and the mouth, with a half-side
     * equal to the eye distance. Returns null if any list is null or the sizes differ; empty lists
     * give an empty array. Example: width 100, height 200, eyes (0.4,0.4) and (0.6,0.4), mouth
     * (0.5,0.6) become eyes (40,80) and (60,80), mouth (50,120), centre (50,100), r 20, giving
     * [30,80,70,120].
     */
    public float[] createFaceRectFromPoints(ArrayList<PointF> leftEyes, ArrayList<PointF> rightEyes, ArrayList<PointF> mouths, int width, int height) {
        // Each side is 2r, so eyes fewer than 10 pixels apart send that axis to the default
        // region.
        float minFaceWidth = 20.0f;
        float[] FaceRect = null;

        if (leftEyes == null || rightEyes == null || mouths == null)
            return null;

        if ((leftEyes.size() != rightEyes.size()) || (leftEyes.size() != mouths.size()))
            return null;

        int faceCount = leftEyes.size();
        FaceRect = new float[faceCount * 4];
        for (int i = 0; i < faceCount; ++i) {
            PointF leftEye, rightEye, mouth, eyesCenter, faceCenter;
            leftEye = new PointF(width * leftEyes.get(i).x, height * leftEyes.get(i).y);
            rightEye = new PointF(width * rightEyes.get(i).x, height * rightEyes.get(i).y);
            mouth = new PointF(width * mouths.get(i).x, height * mouths.get(i).y);

            eyesCenter = new PointF(0.5f * (leftEye.x + rightEye.x), 0.5f * (leftEye.y + rightEye.y));
            faceCenter = new PointF(0.5f * (eyesCenter.x + mouth.x), 0.5f * (eyesCenter.y + mouth.y));

            float r = (float) (Math.sqrt((double) (leftEye.x - rightEye.x) * (leftEye.x - rightEye.x) + (leftEye.y - rightEye.y) * (leftEye.y - rightEye.y)));
            float fFaceRectLeft = faceCenter.x - r;
            float fFaceRectTop = faceCenter.y - r;
            float fFaceRectRight = faceCenter.x + r;
            float fFaceRectBottom = faceCenter.y + r;

            //简单过虑, 给一个默认区域
            if ((fFaceRectRight <= fFaceRectLeft) || (fFaceRectRight - fFaceRectLeft < minFaceWidth)) {
                // Integer division happens before widening to float, e.g. width 101 gives 25 and
                // 75, the middle half of the image.
                fFaceRectLeft = width / 4;
                fFaceRectRight = 3 * width / 4;
            }
            if ((fFaceRectTop >= fFaceRectBottom) || (fFaceRectBottom - fFaceRectTop < minFaceWidth)) {
                fFaceRectTop = height / 4;
                fFaceRectBottom = 3 * height / 4;
            }

            //防止越界
            int nFaceRectLeft, nFaceRectTop, nFaceRectRight, nFaceRectBottom;

            // The int cast truncates toward zero, then each edge is clamped to [0, width] or [0,
            // height]. A square that spills past the image is cut at the border, not shifted.
            nFaceRectLeft = Math.max(0, (int) fFaceRectLeft);
            nFaceRectLeft = Math.min(width, nFaceRectLeft);
            nFaceRectTop = Math.max(0, (int) fFaceRectTop);
            nFaceRectTop = Math.min(height, nFaceRectTop);
            nFaceRectRight = Math.max(0, (int) fFaceRectRight);
            nFaceRectRight = Math.min(width, nFaceRectRight);
            nFaceRectBottom = Math.max(0, (int) fFaceRectBottom);
            nFaceRectBottom = Math.min(height, nFaceRectBottom);

            FaceRect[i * 4 + 0] = nFaceRectLeft;
            FaceRect[i * 4 + 1] = nFaceRectTop;
            FaceRect[i * 4 + 2] = nFaceRectRight;
            FaceRect[i * 4 + 3] = nFaceRectBottom;
            NDebug.i("lier", "faceDetectByManual faceIndex : " + i + " FaceRect[" + FaceRect[i * 4 + 0] + "," + FaceRect[i * 4 + 1] + "," + FaceRect[i * 4 + 2] + "," + FaceRect[i * 4 + 3] + "]");
        }

        return FaceRect;
    }

    public synchronized FaceData faceDetectByManual_bitmap(Bitmap bitmap, ArrayList<PointF> leftEyes, ArrayList<PointF> rightEyes, ArrayList<PointF> mouths) {
        FaceData data = null;
        if (bitmap != null) {
            data = new FaceData();

            float[] FaceRect;
            // Rectangles are built against this bitmap's own width and height.
            FaceRect = createFaceRectFromPoints(leftEyes, rightEyes, mouths, bitmap.getWidth(), bitmap.getHeight());
            //FaceRect需在bitmap的范围内

            long start = System.currentTimeMillis();
            nativeDetectBitmapWithOutFace(nativeDetector, bitmap, data.nativeInstance(), FaceRect);
            if (showLog) {
                Log.i("FDFA", "faceDetectByManual_bitmap time: " + (System.currentTimeMillis() - start) + "ms, width = " + bitmap.getWidth() + " height = " + bitmap.getHeight() + " leftEyes = " + leftEyes + " rightEyes = " + rightEyes + " leftEyes = " + mouths);
            }
        }
        return data;
    }


    public synchronized FaceData faceDetectByManual_NativeBitmap(NativeBitmap bitmap, ArrayList<PointF> leftEyes, ArrayList<PointF> rightEyes, ArrayList<PointF> mouths) {
        FaceData data = null;
        // Also rejects recycled NativeBitmaps, returning null just as for a null bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            data = new FaceData();

            float[] FaceRect;
            FaceRect = createFaceRectFromPoints(leftEyes, rightEyes, mouths, bitmap.getWidth(), bitmap.getHeight());
            long start = System.currentTimeMillis();
            nativeDetectWithOutFace(nativeDetector, bitmap.nativeInstance(), data.nativeInstance(), FaceRect);
            if (showLog) {
                Log.i("FDFA", "faceDetectByManual_NativeBitmap time: " + (System.currentTimeMillis() - start) + "ms, width = " + bitmap.getWidth() + " height = " + bitmap.getHeight() + " leftEyes = " + leftEyes + " rightEyes = " + rightEyes + " leftEyes = " + mouths);
            }
        }
        return data;
    }


}
