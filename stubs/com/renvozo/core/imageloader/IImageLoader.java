// Stand-in for the maker's native image SDK interface IImageLoader.
package com.renvozo.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;

public interface IImageLoader {
    void init(Context context);

    NativeBitmap loadImageFromFileToNativeBitmap(String path, int maxNumOfPixels, boolean checkExifOri, boolean keepFormat);

    Bitmap loadImageFromFileToBitmap(String path, int maxNumOfPixels, boolean checkExifOri, boolean keepFormat);

    NativeBitmap loadImageFromMemoryToNativeBitmap(byte[] data, int maxNumOfPixels, boolean checkExifOri, boolean keepFormat);

    Bitmap loadImageFromMemoryToBitmap(byte[] data, int maxNumOfPixels, boolean checkExifOri, boolean keepFormat);

    boolean saveImageToDisk(NativeBitmap nativeBitmap, String path, int quality);

    boolean saveImageToDisk(NativeBitmap nativeBitmap, String path, int quality, ImageInfo.ImageFormat format);

    boolean saveImageToDisk(Bitmap bitmap, String path, int quality, ImageInfo.ImageFormat format);

    ImageInfo readImageInfo(String path, boolean checkExifOri);

    ImageInfo readImageInfo(byte[] data, boolean checkExifOri);
}
