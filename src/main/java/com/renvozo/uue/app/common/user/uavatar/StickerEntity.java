/*
 * A material entity with a float weight and a color string added. It writes the base fields to a
 * Parcel first, then weight, then color, and the Parcel constructor reads them back in that order.
 * clone delegates to copy, which UAvatarEntity.deepCopy calls for each sticker.
 */
package com.renvozo.uue.app.common.user.uavatar;

import android.os.Parcel;
import android.os.Parcelable;

public class StickerEntity extends BaseMaterialEntity {

    private float weight;
    private String color;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public static final Parcelable.Creator<StickerEntity> CREATOR = new Parcelable.Creator<StickerEntity>() {
        @Override
        public StickerEntity createFromParcel(Parcel in) {
            return new StickerEntity(in);
        }

        @Override
        public StickerEntity[] newArray(int size) {
            return new StickerEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.weight);
        // Color is written last, so readString in the Parcel constructor must also come last; a
        // null color round-trips as null.
        dest.writeString(this.color);
    }

    @Override
    public String toString() {
        return "StickerEntity " + "id:" + getId() + ", name:" + getName() + ", packageUrl:" + getPackageUrl() + ", localUrl:" + getLocalUrl()
                + ", color:" + getColor() + ", type:" + getType() + ", weight:" + weight;
    }

    public StickerEntity() {
    }

    /**
     * Unlike FeatureEntity's constructor, the extra fields come after fileName, not after id.
     */
    public StickerEntity(long id, String name, String packageUrl, String localUrl, String type, String fileName, float weight, String color) {
        super(id, name, packageUrl, localUrl, type, fileName);
        this.weight = weight;
        this.color = color;
    }

    protected StickerEntity(Parcel in) {
        super(in);
        this.weight = in.readFloat();
        this.color = in.readString();
    }

    /**
     * Casts the result of super.clone; stickers in a UAvatarEntity copy come from here.
     */
    protected StickerEntity copy() throws CloneNotSupportedException {
        return (StickerEntity) super.clone();
    }
}
