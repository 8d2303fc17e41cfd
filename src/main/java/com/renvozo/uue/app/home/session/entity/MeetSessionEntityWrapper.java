/*
 * SessionEntityWrapper subtype with no added members; the constructor forwards the entity to the
 * superclass.
 */
package com.renvozo.uue.app.home.session.entity;

import com.prirara.msg.db.entity.SessionEntity;

public class MeetSessionEntityWrapper extends SessionEntityWrapper {

    public MeetSessionEntityWrapper(SessionEntity sessionEntity) {
        super(sessionEntity);
    }
}
