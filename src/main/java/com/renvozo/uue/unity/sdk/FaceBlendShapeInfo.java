/*
 * Carries blend-shape weights as a float array plus an integer subtype, and lets them cross
 * process or component boundaries as a Parcelable. Only the array is written to and read from the
 * Parcel, so an instance rebuilt through CREATOR keeps the data but starts with subType 0.
 */
package com.renvozo.uue.unity.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceBlendShapeInfo implements Parcelable {

    public static final float MIX_BLEND_SHAPE = 0.0f;
    public static final float MAX_BLEND_SHAPE = 1.0f;

    public static int getPositionByType(String name) {
        return 0;
    }

    private float[] mData;
    private int subType;

    public float[] getData() {
        return mData;
    }

    /**
     * Stores the caller's array reference, not a copy, so later writes to that array show through
     * getData.
     */
    public void setData(float[] data) {
        mData = data;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(this.mData);
    }

    public FaceBlendShapeInfo() {
    }

    protected FaceBlendShapeInfo(Parcel in) {
        this.mData = in.createFloatArray();
    }

    public static final Parcelable.Creator<FaceBlendShapeInfo> CREATOR = new Parcelable.Creator<FaceBlendShapeInfo>() {
        @Override
        public FaceBlendShapeInfo createFromParcel(Parcel source) {
            return new FaceBlendShapeInfo(source);
        }

        @Override
        public FaceBlendShapeInfo[] newArray(int size) {
            return new FaceBlendShapeInfo[size];
        }
    };
}
