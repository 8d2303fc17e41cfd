package com.renvozo.flycamera;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * NV21 preview frames to RGBA, turned and mirrored, against known pixels.
 */
public class LibYUVWrapperTest {

    // BT.601 video range: Y 235 with neutral chroma is white, Y 16 black; (81, 90, 240) is red.
    private static final int[] WHITE = {255, 255, 255, 255};
    private static final int[] BLACK = {0, 0, 0, 255};
    private static final int[] RED = {255, 0, 0, 255};

    /** A 4x2 frame: the top-left 2x2 block red, the rest of the top row white, the bottom row black. */
    private static byte[] frame() {
        byte[] nv21 = new byte[4 * 2 * 3 / 2];
        int[] y = {81, 81, 235, 235, 81, 81, 16, 16};
        for (int i = 0; i < y.length; i++) {
            nv21[i] = (byte) y[i];
        }
        // One V,U pair per 2x2 block: red, then neutral.
        nv21[8] = (byte) 240;
        nv21[9] = (byte) 90;
        nv21[10] = (byte) 128;
        nv21[11] = (byte) 128;
        return nv21;
    }

    @Test
    public void convertsWithoutTurning() {
        byte[] rgba = new byte[4 * 2 * 4];
        LibYUVWrapper.NV21ToRGBARotateScale(frame(), rgba, 4, 2, 4, 2, 0, false, false, null);
        assertPixel(rgba, 4, 0, 0, RED);
        assertPixel(rgba, 4, 2, 0, WHITE);
        assertPixel(rgba, 4, 3, 1, BLACK);
    }

    @Test
    public void turnsClockwiseAndTransposesTheSize() {
        // 90 degrees: 4x2 becomes 2x4, the top-left pixel goes to the top-right.
        byte[] rgba = new byte[4 * 2 * 4];
        LibYUVWrapper.NV21ToRGBARotateScale(frame(), rgba, 4, 2, 4, 2, 90, false, false, null);
        assertPixel(rgba, 2, 1, 0, RED);
        assertPixel(rgba, 2, 1, 2, WHITE);
        assertPixel(rgba, 2, 0, 3, BLACK);

        LibYUVWrapper.NV21ToRGBARotateScale(frame(), rgba, 4, 2, 4, 2, 270, false, false, null);
        assertPixel(rgba, 2, 0, 3, RED);
        assertPixel(rgba, 2, 1, 0, BLACK);

        LibYUVWrapper.NV21ToRGBARotateScale(frame(), rgba, 4, 2, 4, 2, 180, false, false, null);
        assertPixel(rgba, 4, 3, 1, RED);
        assertPixel(rgba, 4, 0, 0, BLACK);
    }

    @Test
    public void mirrorsAndFlipsAfterTurning() {
        byte[] rgba = new byte[4 * 2 * 4];
        LibYUVWrapper.NV21ToRGBARotateScale(frame(), rgba, 4, 2, 4, 2, 90, true, false, null);
        assertPixel(rgba, 2, 0, 0, RED);
        LibYUVWrapper.NV21ToRGBARotateScale(frame(), rgba, 4, 2, 4, 2, 90, false, true, null);
        assertPixel(rgba, 2, 1, 3, RED);
    }

    @Test
    public void scalesBeforeConverting() {
        // 4x2 down to 2x2 keeps every other column (the red block) and its colour.
        byte[] rgba = new byte[2 * 2 * 4];
        byte[] scaled = new byte[2 * 2 * 3 / 2];
        LibYUVWrapper.NV21ToRGBARotateScale(frame(), rgba, 4, 2, 2, 2, 0, false, false, scaled);
        assertPixel(rgba, 2, 0, 0, RED);
        assertPixel(rgba, 2, 0, 1, RED);
    }

    @Test
    public void grayIsTheLumaOfEachPixelAlongTheRowStride() {
        // 2x1 image in rows of 12 bytes: white, black.
        byte[] rgba = {(byte) 255, (byte) 255, (byte) 255, (byte) 255, 0, 0, 0, (byte) 255, 9, 9, 9, 9};
        byte[] gray = new byte[2];
        LibYUVWrapper.ARGB8888ToGray(rgba, 12, gray, 2, 1);
        assertArrayEquals(new byte[]{(byte) 255, 0}, gray);
    }

    private static void assertPixel(byte[] rgba, int width, int x, int y, int[] expected) {
        int i = (y * width + x) * 4;
        int[] actual = {rgba[i] & 0xff, rgba[i + 1] & 0xff, rgba[i + 2] & 0xff, rgba[i + 3] & 0xff};
        assertArrayEquals("pixel " + x + "," + y, expected, actual);
    }
}
