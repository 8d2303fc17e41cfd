/*
 * Holds one user's profile (name, avatar, gender, birthday, contact, location strings and a
 * free-form ext) on top of the identity fields inherited from PeerEntity, whose userId,
 * displayName and peerKey it assigns directly. Instances come from the chained constructors, from
 * fromUserInfo (which maps a UserInfo), from cloneEntity, or from a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor must keep the same field order after the superclass's
 * own part, and InvitationEntity appends its own fields after these.
 */
package com.prirara.msg.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.UserInfo;
import unnamed.Gender;
import unnamed.SessionType;

/**
 * 用户的普通信息
 */
public class UserEntity extends PeerEntity implements Cloneable {

    /**
     * Nullable: fromUserInfo passes null, and it is parceled with writeValue so a null survives
     * the round trip.
     */
    protected Long id;

    // sex
    protected int gender;

    protected String nickname;// nickname of the user/group
    protected String arAvatar;

    // contact way
    protected String mobile;

    protected long birthday;

    /**
     * Source for getInitialLetter; fromUserInfo sets it to an empty string, which makes that
     * method return an empty string.
     */
    protected String initial;

    /**
     * Set only through setLongitude, since no constructor fills it; latitude is the same.
     */
    protected String longitude;

    protected String latitude;

    protected String location;

    protected String ext;

    /**
     * Boxed so it may be null; the Parcel code writes and reads it as a nullable value.
     */
    protected Integer status;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Goes through cloneEntity, which catches CloneNotSupportedException, so this returns null
        // instead of throwing when cloning is refused.
        return cloneEntity();
    }


    public UserEntity() {
    }

    /**
     * Base constructor; the two longer overloads call it and then also set ext, and then location.
     * longitude and latitude stay null here.
     */
    public UserEntity(Long id, Long userId, String displayName, String nickname,
                         String peerKey, String arAvatar, int gender, long birthday, Integer status,
                         String mobile, String initial) {
        this.id = id;
        this.userId = userId;
        this.displayName = displayName;
        this.nickname = nickname;
        this.peerKey = peerKey;
        this.arAvatar = arAvatar;
        this.gender = gender;
        this.birthday = birthday;
        this.status = status;
        this.mobile = mobile;
        this.initial = initial;
    }

    public UserEntity(Long id, Long userId, String displayName, String nickname,
                      String peerKey, String arAvatar, int gender, long birthday, Integer status,
                      String mobile, String initial, String ext) {
        this(id, userId, displayName, nickname, peerKey, arAvatar, gender, birthday, status, mobile, initial);
        this.ext = ext;
    }


    public UserEntity(Long id, Long userId, String displayName, String nickname, String peerKey,
                      String arAvatar, int gender, long birthday, Integer status,
                      String mobile, String initial,String ext, String location) {
        this(id, userId, displayName, nickname, peerKey, arAvatar, gender, birthday, status, mobile, initial, ext);
        this.location =location;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Maps a UserInfo: userName becomes displayName, screenName becomes nickname, and avatar is
     * stored as the peerKey while arAvatar is left empty. The gender code goes through
     * Gender.fromCode(...).getValue(). status is 0, initial is empty, id is null, and city goes
     * into location.
     */
    public static UserEntity fromUserInfo(unnamed.UserInfo userInfo){
        return new UserEntity(null, userInfo.userId, userInfo.userName,
                userInfo.screenName, userInfo.avatar, "",
                unnamed.Gender.fromCode(userInfo.gender).getValue(), userInfo.birthday, 0,
                userInfo.telephone, "",userInfo.ext,userInfo.city);
    }


    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String getPeerKey() {
        return this.peerKey;
    }

    @Override
    public void setPeerKey(String peerKey) {
        this.peerKey = peerKey;
    }

    public String getArAvatar() {
        return arAvatar;
    }

    public void setArAvatar(String arAvatar) {
        this.arAvatar = arAvatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    /**
     * Returns the first character of initial if it is an ASCII letter, with its case kept, and "#"
     * otherwise; an empty initial yields "". For example, "Li" gives "L", "li" gives "l" and "3d"
     * gives "#". initial must be non-null, because length() is called on it.
     */
    public String getInitialLetter() {
        String initial = getInitial();
        String initialLetter = "";
        if (initial.length() > 0) {
            initialLetter = initial.substring(0, 1);
            char firatChar = initialLetter.charAt(0);

            if (firatChar >= 'A' && firatChar <= 'Z') {
                return initialLetter;
            }else if (firatChar >= 'a' && firatChar <= 'z'){
                return initialLetter;
            }else {
                return "#";
            }
        }
        return initialLetter;
    }

    @Override
    public int getSessionType() {
        // Every user is a one-to-one peer, so this returns the single-session code whatever the
        // fields hold.
        return SessionType.SESSION_TYPE_SINGLE.getCode();
    }

    public UserEntity cloneEntity() {
        UserEntity clone = null;
        try {
            // If this throws, the exception is printed and null is returned to the caller.
            clone = (UserEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its part first. The order below must match the Parcel constructor
        // exactly, because Parcel data carries no field names.
        super.writeToParcel(dest, flags);
        dest.writeValue(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.arAvatar);
        // gender and birthday are primitives but are written with writeValue, so the reader must
        // use readValue and cast back, as the constructor does.
        dest.writeValue(this.gender);
        dest.writeValue(this.birthday);
        dest.writeValue(this.status);
        dest.writeString(this.mobile);
        dest.writeString(this.initial);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeString(this.location);
        dest.writeString(this.ext);
    }

    protected UserEntity(Parcel in) {
        super(in);
        // Reads in the same order as writeToParcel. id and status may come back null, while gender
        // and birthday are unboxed from the values written.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.nickname = in.readString();
        this.arAvatar = in.readString();
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.birthday = (Long) in.readValue(Long.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobile = in.readString();
        this.initial = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.location  = in.readString();
        this.ext  = in.readString();
    }

    /**
     * Android looks up this static field to rebuild a UserEntity from a Parcel.
     */
    public static final Parcelable.Creator<UserEntity> CREATOR = new Parcelable.Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel source) {
            return new UserEntity(source);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };

}
