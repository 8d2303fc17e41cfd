/*
 * Holds one downloadable background: its ids, per-platform package URLs, thumbnail, download flag
 * and recommend flag. It travels between components as a Parcelable, is stored through
 * BackgroundEntityDao, and is copied by a shallow clone. getResourcePath builds a local path from
 * the Android package URL via AvatarPathHelper.
 */
package com.renvozo.uue.app.uavatar.background;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.AvatarPathHelper;

public class BackgroundEntity implements Parcelable, Cloneable {
    /**
     * Database row key, null until the DAO's updateKeyAfterInsert sets it. It is not written to
     * the parcel, so an entity rebuilt from a parcel has a null id.
     */
    private Long id;

    /**
     * 背景的ID
     */
    private long backgroundId;

    /**
     * 安卓包下载地址
     */
    private String androidPackageUrl;

    /**
     * iOS安装包下载地址
     */
    private String iosPackageUrl;

    /**
     * 缩略图地址
     */
    private String thumbnailUrl;

    /**
     * 背景包是否下载好
     */
    private Boolean hasDownload;

    /**
     * 是否是推荐背景
     */
    private boolean recommend;

    public BackgroundEntity() {
    }

    /**
     * Parameters follow the DAO's column order; thumbnailUrl is not among them and stays null
     * here.
     */
    public BackgroundEntity(Long id, long backgroundId, String androidPackageUrl, Boolean hasDownload,
                            String iosPackageUrl, boolean recommend) {
        this.id = id;
        this.backgroundId = backgroundId;
        this.androidPackageUrl = androidPackageUrl;
        this.iosPackageUrl = iosPackageUrl;
        this.hasDownload = hasDownload;
        this.recommend = recommend;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(long backgroundId) {
        this.backgroundId = backgroundId;
    }

    public String getAndroidPackageUrl() {
        return androidPackageUrl;
    }

    public void setAndroidPackageUrl(String androidPackageUrl) {
        this.androidPackageUrl = androidPackageUrl;
    }

    public String getIosPackageUrl() {
        return iosPackageUrl;
    }

    public void setIosPackageUrl(String iosPackageUrl) {
        this.iosPackageUrl = iosPackageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Boolean getHasDownload() {
        return hasDownload;
    }

    public void setHasDownload(Boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getResourcePath() {
        return AvatarPathHelper.buildPath("Background", androidPackageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor field for field.
        // writeValue lets a null hasDownload survive the trip.
        dest.writeLong(this.backgroundId);
        dest.writeString(this.androidPackageUrl);
        dest.writeString(this.iosPackageUrl);
        dest.writeByte(this.recommend ? (byte) 1 : (byte) 0);
        dest.writeString(this.thumbnailUrl);
        dest.writeValue(this.hasDownload);
    }

    protected BackgroundEntity(Parcel in) {
        this.backgroundId = in.readLong();
        this.androidPackageUrl = in.readString();
        this.iosPackageUrl = in.readString();
        // Byte 0 reads back as false and any other byte as true.
        this.recommend = in.readByte() != 0;
        this.thumbnailUrl = in.readString();
        this.hasDownload = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Object.clone makes a shallow copy, so field values are copied but the String and Boolean
     * objects are shared. Implementing Cloneable keeps it from throwing.
     */
    public BackgroundEntity copy() throws CloneNotSupportedException {
        return (BackgroundEntity) super.clone();
    }

    public static final Parcelable.Creator<BackgroundEntity> CREATOR
            = new Parcelable.Creator<BackgroundEntity>() {
        @Override
        public BackgroundEntity createFromParcel(Parcel source) {
            return new BackgroundEntity(source);
        }

        @Override
        public BackgroundEntity[] newArray(int size) {
            return new BackgroundEntity[size];
        }
    };

    /**
     * Delegates to copy, so both paths give the same shallow copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
