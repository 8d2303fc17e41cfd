/*
 * Holds one avatar setup: id, gender, version, name, stickers, facial features, background and
 * blend-shape info. Parcel writing and reading follow one fixed field order, and any new field
 * must go into both at the same position. clone returns deepCopy, which gives the copy its own
 * sticker and feature lists and background, but leaves blendShapeInfo shared with the original.
 */
package com.renvozo.uue.app.common.user.uavatar;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.unity.sdk.FaceBlendShapeInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.Gender;

/**
 * UAvatar配置
 */
public class UAvatarEntity implements Parcelable, Cloneable {

    private int id;
    private String gender;
    private int version;
    private String name;
    /**
     * 贴纸数据
     */
    private List<StickerEntity> stickers;

    /**
     * 背景
     */
    private BackgroundEntity background;


    /**
     * Blend Shape信息
     */
    private FaceBlendShapeInfo blendShapeInfo;

    /**
     * 面部元素
     */
    private List<FeatureEntity> features;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    public UAvatarEntity() {
        // Only this constructor sets a default gender; the others take it from the caller or the
        // Parcel.
        gender = Gender.Female.getCode();
    }

    /**
     * Leaves stickers, features and blendShapeInfo null, so callers must check those lists for
     * null.
     */
    public UAvatarEntity(int id, String gender, int version, String name, BackgroundEntity background) {
        this.id = id;
        this.gender = gender;
        this.version = version;
        this.name = name;
        this.background = background;
    }

    public UAvatarEntity(int id, String gender, int version, List<StickerEntity> stickers) {
        this.id = id;
        this.gender = gender;
        this.version = version;
        // Keeps the caller's list object, so changes the caller makes later show up here.
        this.stickers = stickers;
    }

    public static final Creator<UAvatarEntity> CREATOR = new Creator<UAvatarEntity>() {
        @Override
        public UAvatarEntity createFromParcel(Parcel source) {
            return new UAvatarEntity(source);
        }

        @Override
        public UAvatarEntity[] newArray(int size) {
            return new UAvatarEntity[size];
        }
    };

    /**
     * Reads id, gender, version, name, stickers, background, blendShapeInfo and features, the same
     * order writeToParcel uses; a list written as null reads back as null.
     */
    protected UAvatarEntity(Parcel in) {
        this.id = in.readInt();
        this.gender = in.readString();
        this.version = in.readInt();
        this.name = in.readString();
        this.stickers = in.createTypedArrayList(StickerEntity.CREATOR);
        this.background = in.readParcelable(BackgroundEntity.class.getClassLoader());
        this.blendShapeInfo = in.readParcelable(FaceBlendShapeInfo.class.getClassLoader());
        this.features = in.createTypedArrayList(FeatureEntity.CREATOR);
    }

    public int getId() {
        return id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, so changes made through it change this entity.
     */
    public List<StickerEntity> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerEntity> stickers) {
        this.stickers = stickers;
    }

    public BackgroundEntity getBackground() {
        return background;
    }

    public void setBackground(BackgroundEntity background) {
        this.background = background;
    }

    public void setBlendShapeInfo(FaceBlendShapeInfo blendShapeInfo) {
        this.blendShapeInfo = blendShapeInfo;
    }

    public List<FeatureEntity> getFeatures() {
        return features;
    }

    public void setFeatures(List<FeatureEntity> features) {
        this.features = features;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.gender);
        dest.writeInt(this.version);
        dest.writeString(this.name);
        dest.writeTypedList(this.stickers);
        dest.writeParcelable(this.background, flags);
        dest.writeParcelable(this.blendShapeInfo, flags);
        // Features are written last and must be read last.
        dest.writeTypedList(this.features);
    }

    public UAvatarEntity deepCopy() throws CloneNotSupportedException {
        // Object.clone copies every field shallowly, so until they are replaced below, both
        // objects share the same lists and background.
        UAvatarEntity entity = (UAvatarEntity) super.clone();

        // Sticker
        if (stickers != null) {
            List<StickerEntity> stickerEntities = new ArrayList<>(stickers.size());
            for (StickerEntity stickerEntity : stickers) {
                // A null element in stickers throws NullPointerException here, and no copy is
                // returned.
                stickerEntities.add(stickerEntity.copy());
            }

            entity.setStickers(stickerEntities);
        }

        // Background
        if (background != null) {
            // How deep this copy goes depends on BackgroundEntity.copy.
            entity.setBackground(background.copy());
        }

        // features
        if (features != null) {
            List<FeatureEntity> featureEntities = new ArrayList<>();
            for (FeatureEntity featureEntity : features) {
                featureEntities.add(featureEntity.copy());
            }

            entity.setFeatures(featureEntities);
        }

        // blendShapeInfo was never replaced, so both entities refer to the same object.
        return entity;
    }
}
