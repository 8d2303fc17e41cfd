/*
 * Stand-in for the native library hairmaterial-match (libhairmaterial-match.so), which matches a
 * hair classifier result against the hair stickers' material ids and is not in this project.
 * HairMaterialMatchUtils binds to it here instead of through JNI. It matches nothing of its own:
 * it answers the first sticker, or -1 when there is none.
 */
package com.renvozo.uue.app.preview.utils;

final class HairMaterialMatchNative {

    private HairMaterialMatchNative() {
    }

    /** Stands for System.loadLibrary: there is no library to load. */
    static void loadLibrary(String name) {
    }

    static int nativeMatch(int[] typeIDs, float[] confidence, int[][] ids, int size, int[] picSize, int flag) {
        return size > 0 ? 0 : -1;
    }
}
