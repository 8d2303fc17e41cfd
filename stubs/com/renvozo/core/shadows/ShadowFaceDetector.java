// Stand-in for the maker's native face detection library (libmtfacedetect) behind
// com.renvozo.core.facedetect.FaceDetector. The library can't be had: the detector opens (a
// non-zero handle) and finds one face in a bitmap that is not all one colour, none in one that
// is. The face's rect is the middle half of the picture; its landmarks (type 2) lie in proportion
// inside it, each side from its outer end: eyebrow 0-3 and 9-12, eye corner, top, corner, bottom
// 4-7 and 13-16 (open eyes), mouth corner 8 and 17. Its gender is female. The other native
// methods fall to Robolectric's defaults (0, false, null).
package com.renvozo.core.shadows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.renvozo.core.facedetect.FaceDetector;
import com.renvozo.core.types.FaceData;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    /** The left half of the landmarks, as fractions of the face rect; the right half mirrors it. */
    private static final float[][] HALF_FACE = {
            {0.15f, 0.30f}, {0.22f, 0.26f}, {0.30f, 0.25f}, {0.40f, 0.28f},
            {0.20f, 0.40f}, {0.30f, 0.36f}, {0.40f, 0.40f}, {0.30f, 0.44f},
            {0.35f, 0.75f}};

    @Implementation
    protected static long nativeInit(long detector, Context context, String modelPath, FaceDetector.FDFAConfig config) {
        return detector != 0 ? detector : 1;
    }

    @Implementation
    protected static int nativeDetectBitmap(long detector, Bitmap bitmap, long data) {
        FaceData faces = FaceData.of(data);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (faces == null || oneColour(bitmap)) {
            return 0;
        }
        Rect rect = new Rect(width / 4, height / 4, width * 3 / 4, height * 3 / 4);
        ArrayList<PointF> points = new ArrayList<>();
        for (int i = 0; i < HALF_FACE.length * 2; i++) {
            float[] p = HALF_FACE[i % HALF_FACE.length];
            float x = i < HALF_FACE.length ? p[0] : 1 - p[0];
            points.add(new PointF(rect.left + x * rect.width(), rect.top + p[1] * rect.height()));
        }
        faces.setFace(width, height, rect, points, FaceData.MTGender.FEMALE);
        return 1;
    }

    private static boolean oneColour(Bitmap bitmap) {
        int[] row = new int[bitmap.getWidth()];
        int first = bitmap.getPixel(0, 0);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, row.length, 0, y, row.length, 1);
            for (int pixel : row) {
                if (pixel != first) {
                    return false;
                }
            }
        }
        return true;
    }
}
