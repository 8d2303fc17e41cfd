// Stand-in for the maker's native face tracker com.renvozo.core.facedetect.MTFaceTracker. The
// tracking library can't be had: it initialises and tracks no face.
package com.renvozo.core.facedetect;

import android.content.Context;

import com.renvozo.core.types.FaceData;

public class MTFaceTracker {
    private int maxFaceCount = 1;

    public boolean faceDetect_init(Context context) {
        return context != null;
    }

    public void faceDetect_setMaxFaceCount(int count) {
        maxFaceCount = count;
    }

    /** Returns the number of faces found: none. */
    public int faceDetect_detect(byte[] data, int width, int height, int format, int stride, int exif, FaceData faceData) {
        return 0;
    }

    public void faceDetect_StopTracking() {
    }
}
