// Stand-in for the maker's native image SDK type ImageInfo (format, size and EXIF of an image).
package com.renvozo.core.imageloader;

public class ImageInfo {

    public enum ImageFormat {
        JPEG(0), PNG(1), WEBP(2);

        public final int nativeInt;

        ImageFormat(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    public enum ImageExif {
        UNDEFINED, NORMAL, FLIP_HORIZONTAL, ROTATE_180, FLIP_VERTICAL, TRANSPOSE, ROTATE_90, TRANSVERSE, ROTATE_270
    }

    private ImageFormat imageFormat;
    private int width;
    private int height;
    private ImageExif exif;

    public void setImageFormat(ImageFormat imageFormat) {
        this.imageFormat = imageFormat;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setExif(ImageExif exif) {
        this.exif = exif;
    }
}
