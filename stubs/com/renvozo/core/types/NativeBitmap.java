// Stand-in for the maker's native vision SDK type com.renvozo.core.types.NativeBitmap (a native
// pixel buffer). The native decoder can't be had: a NativeBitmap stays empty.
package com.renvozo.core.types;

import android.graphics.Bitmap;

public class NativeBitmap {
    private int width;
    private int height;
    private boolean recycled;

    public static NativeBitmap createBitmap() {
        return new NativeBitmap();
    }

    public long nativeInstance() {
        return 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public NativeBitmap scale(int width, int height) {
        NativeBitmap scaled = new NativeBitmap();
        scaled.width = width;
        scaled.height = height;
        return scaled;
    }

    /** No pixels: null, as the SDK answers for an empty buffer. */
    public Bitmap getImage() {
        return null;
    }

    public void recycle() {
        recycled = true;
    }

    public boolean isRecycled() {
        return recycled;
    }
}
