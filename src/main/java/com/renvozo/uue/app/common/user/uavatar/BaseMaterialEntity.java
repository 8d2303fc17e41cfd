package com.renvozo.uue.app.common.user.uavatar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One material of an avatar config (sticker, facial feature): its id, name, package urls, the
 * bundled resource id (local_url) and the material type.
 */
public abstract class BaseMaterialEntity implements Parcelable, Cloneable {

    private long id;
    private String name;
    private String androidPackageUrl;
    private String iosPackageUrl;
    private String localUrl;
    private String type;

    public BaseMaterialEntity() {
    }

    public BaseMaterialEntity(long id, String name, String androidPackageUrl, String iosPackageUrl,
                              String localUrl, String type) {
        this.id = id;
        this.name = name;
        this.androidPackageUrl = androidPackageUrl;
        this.iosPackageUrl = iosPackageUrl;
        this.localUrl = localUrl;
        this.type = type;
    }

    protected BaseMaterialEntity(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.androidPackageUrl = in.readString();
        this.iosPackageUrl = in.readString();
        this.localUrl = in.readString();
        this.type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.androidPackageUrl);
        dest.writeString(this.iosPackageUrl);
        dest.writeString(this.localUrl);
        dest.writeString(this.type);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAndroidPackageUrl() {
        return androidPackageUrl;
    }

    public void setAndroidPackageUrl(String androidPackageUrl) {
        this.androidPackageUrl = androidPackageUrl;
    }

    /**
     * The Android package url.
     */
    public String getPackageUrl() {
        return androidPackageUrl;
    }

    public String getIosPackageUrl() {
        return iosPackageUrl;
    }

    public void setIosPackageUrl(String iosPackageUrl) {
        this.iosPackageUrl = iosPackageUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * The bundled resource (local_url); empty when the material comes as a package.
     */
    public String getResourceId() {
        return localUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The material type, which names its directory and its texture slot.
     */
    public String getImagePath() {
        return type;
    }

    public String getTextureKey() {
        return type;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
