/*
 * Subtype of SessionEntityWrapper that adds nothing; its constructor only forwards the
 * SessionEntity to the superclass.
 */
package com.renvozo.uue.app.home.session.entity;

import com.prirara.msg.db.entity.SessionEntity;

public class InvitationSessionEntityWrapper extends SessionEntityWrapper {

    public InvitationSessionEntityWrapper(SessionEntity sessionEntity) {
        super(sessionEntity);
    }

}
