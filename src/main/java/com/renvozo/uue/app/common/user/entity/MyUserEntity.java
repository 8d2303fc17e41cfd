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
