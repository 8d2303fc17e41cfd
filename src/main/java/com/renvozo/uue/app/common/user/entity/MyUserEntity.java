/*
 * Extends the message database's UserEntity with a level, a verified flag and an address. The
 * screen-name, avatar-URL and AR-URL accessors store nothing of their own: they read and write the
 * inherited nickname, peer key and AR avatar fields. A value set through either name is therefore
 * seen through the other.
 */
package com.renvozo.uue.app.common.user.entity;

import com.prirara.msg.db.entity.UserEntity;

/**
 * {@link UserEntity}的扩展.
 */
public class MyUserEntity extends UserEntity {
    /**
     * 用户等级
     */
    protected int level;
    /**
     * 是否是官方v认证的用户
     */
    private boolean verified;
    /**
     * Kept only in this class, unlike the aliased accessors below.
     */
    private String address;

    /** The screen name is the user's nickname. */
    public String getScreenName() {
        return getNickname();
    }

    public void setScreenName(String screenName) {
        setNickname(screenName);
    }

    /** The avatar URL is the user's peer key. */
    public String getAvatarUrl() {
        return getPeerKey();
    }

    public void setAvatarUrl(String avatarUrl) {
        setPeerKey(avatarUrl);
    }

    /**
     * Same value as the inherited AR avatar field.
     */
    public String getArUrl() {
        return getArAvatar();
    }

    public void setArUrl(String arUrl) {
        setArAvatar(arUrl);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
