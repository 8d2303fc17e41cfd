// Stand-in for the maker's native photo segmentation library (libmtphotosegment) behind
// com.renvozo.core.photosegment.MTPhotoSegment. The library can't be had: a segment run answers a
// hair mask of the picture's size, white over its top quarter (above the face the detector's
// stand-in finds in the middle half) and black below. The other native methods fall to
// Robolectric's defaults.
package com.renvozo.core.shadows;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renvozo.core.photosegment.MTPhotoSegment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(MTPhotoSegment.class)
public class ShadowMTPhotoSegment {

    @Implementation
    protected static Bitmap nativePhotoSegment(long nativeInstance, Bitmap inputBitmap, int size) {
        int width = inputBitmap.getWidth();
        Bitmap mask = Bitmap.createBitmap(width, inputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        int[] hair = new int[width * (inputBitmap.getHeight() / 4)];
        Arrays.fill(hair, Color.WHITE);
        mask.setPixels(hair, 0, width, 0, 0, width, inputBitmap.getHeight() / 4);
        return mask;
    }
}
