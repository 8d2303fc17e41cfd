package com.renvozo.uue.app.home.session.entity;

import com.prirara.msg.db.entity.SessionEntity;

import unnamed.SessionWrapper;

/**
 * 评论记录
 */

public class CommentSessionEntityWrapper extends SessionEntity implements SessionWrapper {

    /**
     * Adds no fields; only the class type differs from the SessionEntity it is built from.
     */
    public CommentSessionEntityWrapper(SessionEntity sessionEntity) {
        super(sessionEntity);
    }

}
