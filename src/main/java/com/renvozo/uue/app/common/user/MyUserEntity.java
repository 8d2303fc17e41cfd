package com.renvozo.uue.app.common.user;

import com.prirara.msg.db.entity.UserEntity;

/**
 * 用户自己的Entity
 */
public class MyUserEntity extends UserEntity {

}
