/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.renvozo.uue.app.pixareffect.record;

public class EGLException extends RuntimeException {

    public EGLException(String message) {
        super(message);
    }
}
