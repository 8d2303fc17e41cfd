// Stand-in for the maker's native face detection library (libmtfacedetect) behind
// com.renvozo.core.facedetect.FaceDetector. The library can't be had: the detector opens (a
// non-zero handle) and every detect call finds no face. The other native methods fall to
// Robolectric's defaults (0, false, null).
package com.renvozo.core.shadows;

import android.content.Context;

import com.renvozo.core.facedetect.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    @Implementation
    protected static long nativeInit(long detector, Context context, String modelPath, FaceDetector.FDFAConfig config) {
        return detector != 0 ? detector : 1;
    }
}
