/*
 * Subtype of SessionEntityWrapper with no state or behaviour of its own; the constructor passes
 * the entity up.
 */
package com.renvozo.uue.app.home.session.entity;

import com.prirara.msg.db.entity.SessionEntity;

/**
 * 评论记录
 */

public class CommentSessionEntityWrapper extends SessionEntityWrapper {

    public CommentSessionEntityWrapper(SessionEntity sessionEntity) {
        super(sessionEntity);
    }

}
