package com.renvozo.core.facedetect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.renvozo.core.hairclassifier.HairClassifier;
import com.renvozo.core.hairclassifier.HairTypeUtils;
import com.renvozo.core.photosegment.MTPhotoSegment;
import com.renvozo.core.segment.MteStyleDetector;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The vision API as the avatar flow calls it, over the native SDKs' stand-ins (which find no face).
 */
@RunWith(RobolectricTestRunner.class)
public class VisionApiTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // SdkInitializer hands the application to the base library at start.
        BaseApplication.a(app);
    }

    @Test
    public void avatarFlowDetectsOnABitmapAndFindsNoFace() {
        FaceDetector detector = FaceDetector.instance();
        assertTrue(detector.faceDetect_init(app, "models/fdfa"));
        detector.setFaceDetectMode(MTFaceConstant.FaceDetectMode.FaceDetectMode_FD_FA);
        detector.setFeatureDetectType(1798);
        FaceData faceData = detector.faceDetect_Bitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));

        // ArAvatarPreviewFragment.detectFace: zero faces leads to the recreate dialog.
        assertNotNull(faceData);
        assertEquals(0, faceData.getFaceCount());
        assertFalse(MTFaceUtils.isLeftEyeBlink(faceData, 0));
        assertNull(detector.faceDetect_Bitmap(null));
        detector.faceDetect_release();
    }

    @Test
    public void faceRectFromPointsIsASquareAroundEyesAndMouth() {
        FaceDetector detector = FaceDetector.instance();
        float[] rect = detector.createFaceRectFromPoints(list(0.375f, 0.375f), list(0.625f, 0.375f), list(0.5f, 0.625f), 400, 400);
        assertArrayEquals(new float[]{100, 100, 300, 300}, rect, 0f);

        // Eyes under 10 px apart fall back to the middle half; edges are clamped into the image.
        rect = detector.createFaceRectFromPoints(list(0.5f, 0.5f), list(0.51f, 0.5f), list(0.5f, 0.5f), 401, 100);
        assertArrayEquals(new float[]{100, 25, 300, 75}, rect, 0f);
        rect = detector.createFaceRectFromPoints(list(0.0f, 0.0f), list(0.2f, 0.0f), list(0.1f, 0.1f), 100, 100);
        assertArrayEquals(new float[]{0, 0, 30, 25}, rect, 0f);

        assertNull(detector.createFaceRectFromPoints(list(0.4f, 0.4f), new ArrayList<PointF>(), list(0.5f, 0.6f), 400, 400));
        assertNull(detector.createFaceRectFromPoints(null, list(0.6f, 0.4f), list(0.5f, 0.6f), 400, 400));
    }

    @Test
    public void eyeBlinkIsHeightOverWidthBelowAQuarter() {
        // Left eye: height 7.y-5.y, width 6.x-4.x; right eye: 16.y-14.y over 13.x-15.x.
        assertTrue(MTFaceUtils.isLeftEyeBlink(face(3, 20), 0));
        assertFalse(MTFaceUtils.isLeftEyeBlink(face(5, 20), 0));
        assertTrue(MTFaceUtils.isRightEyeBlink(face(3, 20), 0));
        assertFalse(MTFaceUtils.isRightEyeBlink(face(6, 20), 0));
        assertFalse(MTFaceUtils.isRightEyeBlink(face(3, 20), 1));
    }

    @Test
    public void hairTypesAndSegmentationRunOverTheStandIns() {
        List<List<String>> types = HairTypeUtils.getHairTypeIDNameMapping(app.getResources());
        assertEquals(HairClassifier.Result.COUNT_CLASSIFICATION, types.size());
        assertEquals(20, types.get(0).size());

        Bitmap image = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        MTPhotoSegment.EglInit(32, 32);
        MTPhotoSegment segment = new MTPhotoSegment("seg.bin", 1);
        // HairClassifyUtils.generateMask: a mask of the picture's size.
        assertEquals(32, segment.Run(image, 0).getWidth());
        segment.release();
        MTPhotoSegment.EglUninit();

        HairClassifier classifier = new HairClassifier();
        classifier.init("clf.bin");
        HairClassifier.Result result = classifier.runClassifier(image, image, new float[]{1, 2, 3, 4, 5});
        assertEquals(HairClassifier.Result.COUNT_CLASSIFICATION, result.typeIDs.length);
        classifier.destroy();

        assertFalse(new MteStyleDetector().init("style.bin", false));
    }

    private static ArrayList<PointF> list(float x, float y) {
        return new ArrayList<>(Arrays.asList(new PointF(x, y)));
    }

    /** One face whose eyes are {@code height} tall and {@code width} wide. */
    private static FaceData face(final float height, final float width) {
        return new FaceData() {
            @Override
            public int getFaceCount() {
                return 1;
            }

            @Override
            public ArrayList<PointF> getFaceLandmark(int index, int type, int w, int h) {
                ArrayList<PointF> points = new ArrayList<>();
                for (int i = 0; i < 20; i++) {
                    points.add(new PointF(0, 0));
                }
                points.set(4, new PointF(10, 0));
                points.set(6, new PointF(10 + width, 0));
                points.set(5, new PointF(0, 50));
                points.set(7, new PointF(0, 50 + height));
                points.set(15, new PointF(100, 0));
                points.set(13, new PointF(100 + width, 0));
                points.set(14, new PointF(0, 60));
                points.set(16, new PointF(0, 60 + height));
                return points;
            }
        };
    }
}
