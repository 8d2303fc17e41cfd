package com.renvozo.uue.app.randomcall.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.webcam.entity.RtvOperationEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DateUtils;

/**
 * The user a match (operation 1, session type 3) found, as the result page and the match call show
 * it. The profile comes from the operation's sender; the theme, tags, self-introduction and the
 * call's time limit (seconds) from the sender's ext JSON: {"theme_name", "tags": [..], "info",
 * "call_timeout"}.
 */
public class MatchUserEntity implements Parcelable {

    private String name;
    private String city;
    private int gender;
    private int age;
    private String themeName;
    private String info;
    private List<String> tags = new ArrayList<>();
    private long callTimeout;

    private MatchUserEntity() {
    }

    /** Null when the operation has no sender. */
    public static MatchUserEntity fromOperation(RtvOperationEntity operation) {
        UserEntity user = operation == null ? null : operation.getFromUser();
        if (user == null) {
            return null;
        }
        MatchUserEntity entity = new MatchUserEntity();
        entity.name = user.getNickname();
        entity.city = user.getLocation();
        entity.gender = user.getGender();
        entity.age = user.getBirthday() > 0 ? DateUtils.getAge(user.getBirthday()) : 0;
        if (!TextUtils.isEmpty(user.getExt())) {
            JSONObject ext;
            try {
                ext = new JSONObject(user.getExt());
            } catch (org.json.JSONException e) {
                ext = new JSONObject();
            }
            entity.themeName = ext.optString("theme_name");
            entity.info = ext.optString("info");
            entity.callTimeout = ext.optLong("call_timeout");
            JSONArray tags = ext.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                entity.tags.add(tags.optString(i));
            }
        }
        return entity;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getInfo() {
        return info;
    }

    public List<String> getTags() {
        return tags;
    }

    /** The match call's time limit in seconds. */
    public long getCallTimeout() {
        return callTimeout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(city);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeString(themeName);
        dest.writeString(info);
        dest.writeStringList(tags);
        dest.writeLong(callTimeout);
    }

    protected MatchUserEntity(Parcel in) {
        name = in.readString();
        city = in.readString();
        gender = in.readInt();
        age = in.readInt();
        themeName = in.readString();
        info = in.readString();
        in.readStringList(tags);
        callTimeout = in.readLong();
    }

    public static final Creator<MatchUserEntity> CREATOR = new Creator<MatchUserEntity>() {
        @Override
        public MatchUserEntity createFromParcel(Parcel source) {
            return new MatchUserEntity(source);
        }

        @Override
        public MatchUserEntity[] newArray(int size) {
            return new MatchUserEntity[size];
        }
    };
}
