/*
 * A material entity with an integer priority added. It writes the base fields to a Parcel first
 * and the priority last, and the Parcel constructor reads them in that order. clone delegates to
 * copy, which returns the concrete type so callers need no cast.
 */
package com.renvozo.uue.app.common.user.uavatar;

import android.os.Parcel;
import android.os.Parcelable;

public class FeatureEntity extends BaseMaterialEntity {
    /**
     * 优先级
     */
    private int priority;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Goes through copy so that UAvatarEntity.deepCopy, in the same package, can call copy
        // directly and catch its checked exception.
        return copy();
    }

    public FeatureEntity() {
    }

    public FeatureEntity(long id, int priority, String name, String packageUrl, String localUrl, String type, String fileName) {
        super(id, name, packageUrl, localUrl, type, fileName);
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public static final Parcelable.Creator<FeatureEntity> CREATOR = new Parcelable.Creator<FeatureEntity>() {
        @Override
        public FeatureEntity createFromParcel(Parcel in) {
            return new FeatureEntity(in);
        }

        @Override
        public FeatureEntity[] newArray(int size) {
            return new FeatureEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after super.writeToParcel so it lines up with the readInt in the Parcel
        // constructor.
        dest.writeInt(priority);
    }

    protected FeatureEntity(Parcel in) {
        super(in);
        this.priority = in.readInt();
    }


    @Override
    public String toString() {
        // Leaves out priority and file name.
        return "id: " + getId()
                + " name:" + getName()
                + " packageUrl:" + getPackageUrl()
                + " localUrl:" + getLocalUrl()
                + " type:" + getType();
    }

    /**
     * Returns whatever super.clone produces, cast to this type; no field is copied here.
     */
    protected FeatureEntity copy() throws CloneNotSupportedException {
        return (FeatureEntity) super.clone();
    }
}
