/*
 * Loads and saves images through native Skia code and exposes the results as NativeBitmap or
 * Android Bitmap. Decoding goes through a native function into a fresh NativeBitmap. The result is
 * then scaled so that its longer side fits maxNumOfPixels, and the Bitmap variants convert it and
 * recycle the intermediate NativeBitmap. Encoding and header reading are direct native calls, with
 * the header result mapped onto ImageInfo enums. init should run first so the native side gets the
 * Context and AssetManager.
 */
package com.renvozo.core.imageloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.renvozo.core.MteApplication;
import com.renvozo.core.types.NDebug;
import com.renvozo.core.types.NativeBitmap;

import unnamed.NativeLibLoader;

public class MteSkiaImageLoader implements IImageLoader {

    static {
        // Uses NativeLibLoader when an application Context is available and plain
        // System.loadLibrary otherwise; load errors are printed and swallowed, so the class still
        // initializes and a later native call fails with UnsatisfiedLinkError.
        if (MteApplication.getInstance().getContext() != null) {
            try {
                NativeLibLoader.load(MteApplication.getInstance().getContext(), "mttypes");
                NativeLibLoader.load(MteApplication.getInstance().getContext(), "android-skia");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                System.loadLibrary("mttypes");
                System.loadLibrary("android-skia");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // 获取Android的原始context和assets来初始化NDK部分
    private static boolean ndkInit(Context context) {
        // Stays false when the context or its AssetManager is null or when NDKInit throws, so the
        // native side is never given null objects.
        boolean result = false;
        if (context != null) {
            AssetManager assets = context.getAssets();
            if (assets != null) {
                try {
                    result = NDKInit(context, assets);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    @Override
    public void init (Context context) {
        // The success flag from ndkInit is discarded, so a failed native init is not visible to
        // the caller here.
        ndkInit(context);
    }

    private NativeBitmap resizeNativeBitmap(NativeBitmap imageBitmap, int maxNumOfPixels, boolean recycle) {
        NativeBitmap outBitmap = imageBitmap;
        // maxNumOfPixels bounds the longer side in pixels, not the pixel count; zero or a negative
        // value turns scaling off, and images already within the limit are returned as they are.
        if (Math.max(imageBitmap.getWidth(), imageBitmap.getHeight()) > maxNumOfPixels && maxNumOfPixels > 0) {
            if (imageBitmap.getWidth() > imageBitmap.getHeight()) {
                int destWidth = maxNumOfPixels;
                // Landscape case: the width is pinned to the limit and the height keeps the aspect
                // ratio, truncated; 4000x3000 with a limit of 1000 gives 1000x750.
                int destHeight = (int)( maxNumOfPixels * imageBitmap.getHeight() * 1.0f / imageBitmap.getWidth());
                outBitmap = imageBitmap.scale(destWidth, destHeight);
            } else {
                // Portrait and square case: the height is pinned to the limit, so 3000x4000 with a
                // limit of 1000 gives (int)(0.75*1000) = 750x1000, and 2000x2000 gives 1000x1000.
                int destWidth = (int)( imageBitmap.getWidth() * 1.0f / imageBitmap.getHeight() * maxNumOfPixels);
                int destHeight = maxNumOfPixels;
                outBitmap = imageBitmap.scale(destWidth, destHeight);
            }

            // The source is recycled only when scaling made a new bitmap; otherwise outBitmap is
            // the same object as the source and must stay alive.
            if (recycle) {
                imageBitmap.recycle();
            }
        }

        return outBitmap;
    }

    @Override
    public NativeBitmap loadImageFromFileToNativeBitmap(String path, int maxNumOfPixels, boolean check_exif_ori, boolean keep_format) {
        NativeBitmap reload_nativeBitmap = null;
        if (null != path) {
            NativeBitmap nativeBitmap  = NativeBitmap.createBitmap();
            long t_start = System.currentTimeMillis();
            // The native decoder fills the NativeBitmap that was just created; on failure that
            // empty bitmap is recycled so the null return does not leave it allocated.
            if (!decodeImageFromFile(nativeBitmap.nativeInstance(), path, maxNumOfPixels, check_exif_ori, keep_format)) {
                nativeBitmap.recycle();
                return null;
            }
            // Passing true makes the resize step recycle the full-size decode once a scaled copy
            // exists, so the caller owns exactly one NativeBitmap.
            reload_nativeBitmap = resizeNativeBitmap(nativeBitmap, maxNumOfPixels, true);
        }

        return reload_nativeBitmap;
    }

    @Override
    public Bitmap loadImageFromFileToBitmap(String path, int maxNumOfPixels, boolean check_exif_ori, boolean keep_format) {
        Bitmap reload_bitmap = null;
        // The result is null when path is null or decoding fails.
        NativeBitmap nativeBitmap = loadImageFromFileToNativeBitmap(path, maxNumOfPixels,check_exif_ori, keep_format);
        if (null != nativeBitmap) {
            // getImage runs before recycle because recycle releases the NativeBitmap; the caller
            // receives only the Android Bitmap.
            reload_bitmap = nativeBitmap.getImage();
            nativeBitmap.recycle();
        }

        return reload_bitmap;
    }

    @Override
    public NativeBitmap loadImageFromMemoryToNativeBitmap(byte[] data, int maxNumOfPixels, boolean check_exif_ori, boolean keep_format) {
        NativeBitmap reload_nativeBitmap = null;
        if (null != data) {

            NativeBitmap nativeBitmap  = NativeBitmap.createBitmap();
            long t_start = System.currentTimeMillis();
            if (!decodeImageFromMemory(nativeBitmap.nativeInstance(), data, maxNumOfPixels, check_exif_ori, keep_format)) {
                nativeBitmap.recycle();
                return null;
            }
            reload_nativeBitmap = resizeNativeBitmap(nativeBitmap, maxNumOfPixels, true);
        }

        return reload_nativeBitmap;
    }

    @Override
    public Bitmap loadImageFromMemoryToBitmap(byte[] data, int maxNumOfPixels, boolean check_exif_ori, boolean keep_format) {
        Bitmap reload_bitmap = null;
        NativeBitmap nativeBitmap = loadImageFromMemoryToNativeBitmap(data, maxNumOfPixels, check_exif_ori, keep_format);
        if (nativeBitmap != null) {
            reload_bitmap = nativeBitmap.getImage();
            nativeBitmap.recycle();
        }

        return reload_bitmap;
    }


    @Override
    public boolean saveImageToDisk(NativeBitmap nativeBitmap, String path,  int quality) {
        // Without an explicit format, output is encoded as JPEG at the given quality.
        return saveImageToDisk(nativeBitmap, path, quality, ImageInfo.ImageFormat.JPEG);
    }

    @Override
    public boolean saveImageToDisk(NativeBitmap nativeBitmap, String path,  int quality, ImageInfo.ImageFormat format) {
        boolean result = false;
        if (null != nativeBitmap) {
            long t_start = System.currentTimeMillis();
            // The format goes to native code as its nativeInt value, so the native encoder sees an
            // int code rather than the enum.
            result = encodeNativeBitmapToFile(nativeBitmap.nativeInstance(), path, quality, format.nativeInt);
            NDebug.i("jdoe", "MteSkiaImageLoader saveImageToDisk [" + path + "] [" + nativeBitmap.getWidth() +"," + nativeBitmap.getHeight() + "] use " + (System.currentTimeMillis() - t_start) + " ms");
        }

        return result;

    }

    @Override
    public boolean saveImageToDisk(Bitmap bitmap, String path,  int quality, ImageInfo.ImageFormat format) {
        boolean result = false;
        if (null != bitmap) {
            long t_start = System.currentTimeMillis();
            result = encodeBitmapToFile(bitmap, path, quality, format.nativeInt);
        }

        return result;
    }

    @Override
    public ImageInfo readImageInfo(String path, boolean check_exif_ori) {
        ImageInfo imageInfo = null;
        try {

            if (null != path) {
                // The native array is read as format index, width, height and EXIF index, in that
                // order; an index outside either enum's range throws, the catch below swallows it,
                // and the method returns null.
                int[] imgBaseInfo = MteSkiaImageLoader.readImageInfoFromFile(path, check_exif_ori);
                if (null != imgBaseInfo) {
                    imageInfo = new ImageInfo();
                    imageInfo.setImageFormat(ImageInfo.ImageFormat.values()[imgBaseInfo[0]]);
                    imageInfo.setWidth(imgBaseInfo[1]);
                    imageInfo.setHeight(imgBaseInfo[2]);
                    imageInfo.setExif(ImageInfo.ImageExif.values()[imgBaseInfo[3]]);
                }
            }

        } catch (Throwable e) {
            // do nothing
        }
        return imageInfo;
    }

    @Override
    public ImageInfo readImageInfo(byte[] data, boolean check_exif_ori) {
        ImageInfo imageInfo = null;
        try {
            if (null != data) {
                // Uses the same four-element layout as the file variant, and any failure in it
                // likewise returns null.
                int[] imgBaseInfo = MteSkiaImageLoader.readImageInfoFromMemory(data, check_exif_ori);
                if (null != imgBaseInfo) {
                    imageInfo = new ImageInfo();
                    imageInfo.setImageFormat(ImageInfo.ImageFormat.values()[imgBaseInfo[0]]);
                    imageInfo.setWidth(imgBaseInfo[1]);
                    imageInfo.setHeight(imgBaseInfo[2]);
                    imageInfo.setExif(ImageInfo.ImageExif.values()[imgBaseInfo[3]]);
                }
            }

        } catch (Throwable e) {
            // do nothing
        }
        return imageInfo;
    }

    // init skia jni with the context and asset manager
    protected static native boolean NDKInit(Context context, AssetManager assetManager);

    // 从文件中读取图片源信息，包括format，exif和宽高
    private static native int[] readImageInfoFromFile(String path, boolean check_exif_ori);

    // 从内存中读取源图片信息，包括format，exif和宽高
    private static native int[] readImageInfoFromMemory(byte[] data, boolean check_exif_ori);

    // 从文件中读取图片数据生成NativeBitmap对象
    private static native boolean decodeImageFromFile(long instance, String path, int maxNumOfPixels, boolean check_exif_ori, boolean keep_format);

    // 从内存中读取图片数据生成NativeBitmap对象
    private static native boolean decodeImageFromMemory(long instance, byte[] data, int maxNumOfPixels, boolean check_exif_ori, boolean keep_format);

    // 将NativeBitmap编码到文件
    private static native boolean encodeNativeBitmapToFile(long instance, String path, int quality, int nativeInt);

    // 将Bitmap编码到文件
    private static native boolean encodeBitmapToFile(Bitmap bitmap, String path, int quality, int nativeInt);
}
