/*
 * Holds one theme of the two-person random video call match: its id, display name, online user
 * count, cover and whether it is selected. Instances come either from a server JSON object through
 * fromJson or back from a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order, so that an entity survives being passed between components. Only selected can
 * change after construction.
 */
package com.renvozo.uue.app.randomcall.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 双人随机视频通话主题实体
 */
public class VideoCallMatchThemeEntity implements Parcelable {
    // 主题ID
    private int themeId;
    // 主题名称
    private String name;
    // 在线人数
    private long onlineUser;
    // 主题封面
    private String cover;
    // 是否被选择
    private boolean selected;

    public VideoCallMatchThemeEntity(int themeId, String name, long onlineUser,
                                     String cover, boolean selected) {
        this.themeId = themeId;
        this.name = name;
        this.onlineUser = onlineUser;
        this.cover = cover;
        this.selected = selected;
    }

    public int getThemeId() {
        return themeId;
    }

    public String getName() {
        return name;
    }

    public long getOnlineUser() {
        return onlineUser;
    }

    public String getCover() {
        return cover;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "TopicEntity{" +
                "themeId=" + themeId +
                ", name='" + name + '\'' +
                ", onlineUser=" + onlineUser +
                ", cover='" + cover + '\'' +
                ", selected=" + selected +
                '}';
    }

    /**
     * 从Json对象创建双人随机视频通话主题实体
     */
    public static VideoCallMatchThemeEntity fromJson(JSONObject obj) {
        // Returns null for a null object. Otherwise each missing key falls back to its opt
        // default: 0 for numbers and an empty string for text.
        VideoCallMatchThemeEntity result = null;
        if (obj != null) {
            int themeId = obj.optInt("theme_id");
            String name = obj.optString("name");
            String cover = obj.optString("cover");
            long onlineUser = obj.optLong("online_user");
            // The server sends the flag as an integer and only 1 counts as selected, so 0, 2 or a
            // missing key all give false.
            boolean selected = obj.optInt("selected") == 1;
            result = new VideoCallMatchThemeEntity(themeId, name, onlineUser, cover, selected);
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor. Changing one without
        // the other shifts every later value.
        dest.writeInt(this.themeId);
        dest.writeString(this.name);
        dest.writeLong(this.onlineUser);
        dest.writeString(this.cover);
        // selected travels as one byte, 1 or 0, and the constructor turns any non-zero byte back
        // into true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected VideoCallMatchThemeEntity(Parcel in) {
        this.themeId = in.readInt();
        this.name = in.readString();
        this.onlineUser = in.readLong();
        this.cover = in.readString();
        this.selected = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild entities, and arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<VideoCallMatchThemeEntity> CREATOR = new Creator<VideoCallMatchThemeEntity>() {
        @Override
        public VideoCallMatchThemeEntity createFromParcel(Parcel source) {
            return new VideoCallMatchThemeEntity(source);
        }

        @Override
        public VideoCallMatchThemeEntity[] newArray(int size) {
            return new VideoCallMatchThemeEntity[size];
        }
    };
}
