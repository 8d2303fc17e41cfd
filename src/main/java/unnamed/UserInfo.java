/*
 * Immutable user profile, with conversion to and from the PeerInfo protobuf message. toProto turns
 * null or empty strings into "", and fromProto reads proto getters, which never return null for
 * strings. As a result, a round trip replaces null with "" and keeps every other value.
 */
package unnamed;

import android.text.TextUtils;

import unnamed.PeerInfoProtos.PeerInfo;

/**
 * 用户信息
 */
public class UserInfo {

    /**
     * the user id
     * 用户ID
     */
    public final long userId;

    /**
     * 用户名
     */
    public final String userName;

    /**
     * the user screen name
     * 显示名
     */
    public final String screenName;
    /**
     * the user avatar
     * 用户头像地址
     */
    public final String avatar;
    /**
     * the user city
     * 城市
     */
    public final String city;
    /**
     * the user gender
     * 用户性别
     */
    public final String gender;
    /**
     * the user birthday
     * 用户出生日期
     */
    public final long birthday;
    /**
     * the user telephone
     * 用户电话号码
     */
    public final String telephone;
    /**
     * the user property extend
     * 扩展信息
     */
    public final String ext;


    /**
     * Stores the arguments as given, with no null or format checks.
     */
    public UserInfo(long userId, String userName, String screenName, String avatar, String city, String gender, long birthday, String telephone, String ext) {
        this.userId = userId;
        this.userName = userName;
        this.screenName = screenName;
        this.avatar = avatar;
        this.city = city;
        this.gender = gender;
        this.birthday = birthday;
        this.telephone = telephone;
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", userName='" + userName + '\'' +
                ", screenName='" + screenName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", city='" + city + '\'' +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", telephone='" + telephone + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }

    /**
     * A user known only by id, avatar and screen name (the sender of a call request).
     */
    public static UserInfo of(long userId, String avatar, String screenName) {
        // Every other string becomes "" and birthday becomes 0. For example, of(7, "a.png", "n")
        // keeps only 7, "a.png" and "n".
        return new UserInfo(userId, "", screenName, avatar, "", "", 0, "", "");
    }

    /** 从 UserInfo 生成 PeerInfo, 空字段以空字符串代替. */
    public static PeerInfo toProto(UserInfo user) {
        // user must be non-null. Protobuf builder setters reject null, which is why each string is
        // first passed through TextUtils.isEmpty.
        return PeerInfo
                .newBuilder()
                .setUserId(user.userId)
                .setUserName(TextUtils.isEmpty(user.userName) ? "" : user.userName)
                .setScreenName(TextUtils.isEmpty(user.screenName) ? "" : user.screenName)
                .setAvatar(TextUtils.isEmpty(user.avatar) ? "" : user.avatar)
                .setCity(TextUtils.isEmpty(user.city) ? "" : user.city)
                .setGender(TextUtils.isEmpty(user.gender) ? "" : user.gender)
                .setBirthday(user.birthday)
                .setTelephone(TextUtils.isEmpty(user.telephone) ? "" : user.telephone)
                .setExt(TextUtils.isEmpty(user.ext) ? "" : user.ext)
                .build();
    }

    public static UserInfo fromProto(PeerInfo info) {
        // Copies every field one to one. Unset proto strings come back as "", and unset numbers as
        // 0.
        return new UserInfo(info.getUserId(), info.getUserName(),
                info.getScreenName(), info.getAvatar(),
                info.getCity(), info.getGender(),
                info.getBirthday(), info.getTelephone(), info.getExt());
    }
}
