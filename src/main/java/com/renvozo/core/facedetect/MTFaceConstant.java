/*
 * Shared constants for the face detector: the default model asset path, detection-mode codes and
 * feature bit flags.
 */
package com.renvozo.core.facedetect;

public class MTFaceConstant {

    /**
     * FaceDetector.faceDetect_init uses this path when given a null or empty model path.
     */
    public static final String assetsModelPath = "models/fdfa";

    /**
     * The mode integer is what FaceDetector.setFaceDetectMode sends to native code.
     */
    public enum FaceDetectMode {
        FaceDetectMode_FD(1),   //只检测
        FaceDetectMode_FA(2),   //只分析
        FaceDetectMode_FD_FA(3), //检测+分析
        FaceDetectMode_FT_FD_FAST(4),   //快速，有检测，有跟踪
        FaceDetectMode_FT_NOFD_FAST(5),   //快速，只跟踪
        FaceDetectMode_FT_FD_NORMAL(6),   //平衡, 有检测，有跟踪
        FaceDetectMode_FT_NOFD_NORMAL(7),   //平衡，只跟踪
        FaceDetectMode_FT_FD_ACCURATE(8),   //准确, 有检测，有跟踪
        FaceDetectMode_FT_NOFD_ACCURATE(9),   //准确，只跟踪
        ;

        public final int mode;

        FaceDetectMode(final int mode) {
            this.mode = mode;
        }
    }

    // 人脸分析开关定义
    public static final int FeatureDetect_None = 0x00;
    /**
     * Each flag is a distinct bit, so flags combine with bitwise OR, e.g. Age | Gender | Glasses =
     * 0x203.
     */
    public static final int FeatureDetect_Age = 0x01;
    public static final int FeatureDetect_Gender = 0x02;
    public static final int FeatureDetect_Race = 0x04;
    public static final int FeatureDetect_FR = 0x08;
    public static final int FeatureDetect_Jaw = 0x10;
    public static final int FeatureDetect_Cheek = 0x20;
    public static final int FeatureDetect_Beauty = 0x40;
    public static final int FeatureDetect_Emotion = 0x80;
    public static final int FeatureDetect_Eyelid = 0x100;
    public static final int FeatureDetect_Glasses = 0x200;
    public static final int FeatureDetect_Mustache = 0x400;

}
