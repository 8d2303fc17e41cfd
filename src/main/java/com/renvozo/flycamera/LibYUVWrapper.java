package com.renvozo.flycamera;

/**
 * YUV and RGBA conversions of the preview engine, in Java. NV21 is a full-size Y plane followed
 * by an interleaved V,U plane at half resolution; RGBA is four bytes per pixel in R, G, B, A order.
 */
public class LibYUVWrapper {

    /**
     * Scales an NV21 frame of srcWidth x srcHeight to dstWidth x dstHeight (nearest sample, into
     * scaled when the sizes differ), converts it to RGBA and turns it clockwise by rotation
     * degrees (0, 90, 180 or 270). For 90 and 270 the output is dstHeight wide and dstWidth high.
     * mirror flips the turned image left to right, flip top to bottom.
     */
    public static void NV21ToRGBARotateScale(byte[] nv21, byte[] rgba, int srcWidth, int srcHeight,
                                             int dstWidth, int dstHeight, int rotation,
                                             boolean mirror, boolean flip, byte[] scaled) {
        byte[] source = nv21;
        if (srcWidth != dstWidth || srcHeight != dstHeight) {
            scaleNV21(nv21, srcWidth, srcHeight, scaled, dstWidth, dstHeight);
            source = scaled;
        }
        int degrees = ((rotation % 360) + 360) % 360;
        boolean transposed = degrees == 90 || degrees == 270;
        int outWidth = transposed ? dstHeight : dstWidth;
        int outHeight = transposed ? dstWidth : dstHeight;
        int frameSize = dstWidth * dstHeight;

        for (int y = 0; y < dstHeight; y++) {
            for (int x = 0; x < dstWidth; x++) {
                int luma = (source[y * dstWidth + x] & 0xff) - 16;
                int uvIndex = frameSize + (y >> 1) * dstWidth + (x & ~1);
                int v = (source[uvIndex] & 0xff) - 128;
                int u = (source[uvIndex + 1] & 0xff) - 128;
                if (luma < 0) {
                    luma = 0;
                }
                int r = clamp((298 * luma + 409 * v + 128) >> 8);
                int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * luma + 516 * u + 128) >> 8);

                int outX;
                int outY;
                switch (degrees) {
                    case 90:
                        outX = dstHeight - 1 - y;
                        outY = x;
                        break;
                    case 180:
                        outX = dstWidth - 1 - x;
                        outY = dstHeight - 1 - y;
                        break;
                    case 270:
                        outX = y;
                        outY = dstWidth - 1 - x;
                        break;
                    default:
                        outX = x;
                        outY = y;
                        break;
                }
                if (mirror) {
                    outX = outWidth - 1 - outX;
                }
                if (flip) {
                    outY = outHeight - 1 - outY;
                }
                int out = (outY * outWidth + outX) * 4;
                rgba[out] = (byte) r;
                rgba[out + 1] = (byte) g;
                rgba[out + 2] = (byte) b;
                rgba[out + 3] = (byte) 0xff;
            }
        }
    }

    /**
     * Gray (BT.601 luma) of an RGBA image whose rows are rowStride bytes apart, written as a
     * packed width x height plane.
     */
    public static void ARGB8888ToGray(byte[] rgba, int rowStride, byte[] gray, int width, int height) {
        for (int y = 0; y < height; y++) {
            int row = y * rowStride;
            for (int x = 0; x < width; x++) {
                int i = row + x * 4;
                int r = rgba[i] & 0xff;
                int g = rgba[i + 1] & 0xff;
                int b = rgba[i + 2] & 0xff;
                gray[y * width + x] = (byte) ((77 * r + 150 * g + 29 * b) >> 8);
            }
        }
    }

    private static void scaleNV21(byte[] src, int srcWidth, int srcHeight, byte[] dst, int dstWidth, int dstHeight) {
        for (int y = 0; y < dstHeight; y++) {
            int sy = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth; x++) {
                dst[y * dstWidth + x] = src[sy * srcWidth + x * srcWidth / dstWidth];
            }
        }
        int srcFrame = srcWidth * srcHeight;
        int dstFrame = dstWidth * dstHeight;
        for (int y = 0; y < dstHeight / 2; y++) {
            int sy = y * srcHeight / dstHeight;
            for (int x = 0; x < dstWidth / 2; x++) {
                int sx = x * srcWidth / dstWidth;
                int s = srcFrame + sy * srcWidth + sx * 2;
                int d = dstFrame + y * dstWidth + x * 2;
                dst[d] = src[s];
                dst[d + 1] = src[s + 1];
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
