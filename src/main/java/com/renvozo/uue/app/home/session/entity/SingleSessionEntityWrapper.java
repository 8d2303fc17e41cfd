/*
 * SessionEntityWrapper subtype whose only addition is a toString that puts its class name before
 * the superclass's string.
 */
package com.renvozo.uue.app.home.session.entity;

import com.prirara.msg.db.entity.SessionEntity;

public class SingleSessionEntityWrapper extends SessionEntityWrapper {
    public SingleSessionEntityWrapper(SessionEntity sessionEntity) {
        super(sessionEntity);
    }

    @Override
    public String toString() {
        return "SingleSessionEntityWrapper " + super.toString();
    }
}
