/*
 * Pairs raw image bytes with a float array of points, the input createAvatar takes when building
 * an avatar.
 */
package com.renvozo.uue.unity.sdk;

public class FaceSourceData {

    private byte[] bitmapData;
    private float[] FAPoionts;

    /**
     * Both arrays are kept by reference, not copied.
     */
    public FaceSourceData(byte[] bitMapData, float[] faPoints) {
        this.bitmapData = bitMapData;
        this.FAPoionts = faPoints;
    }

    public byte[] getBitmapData() {
        return bitmapData;
    }

    public void setBitmapData(byte[] bitmapData) {
        this.bitmapData = bitmapData;
    }

    public float[] getFAPoionts() {
        return FAPoionts;
    }

    public void setFAPoionts(float[] FAPoionts) {
        this.FAPoionts = FAPoionts;
    }

}
