// Stand-in for the preview engine's failed EGL check (FlyCamera): carries the EGL error code.
package com.renvozo.flycamera.gles.exception;

public class MTEglCheckRuntimeException extends MTEglRuntimeException {
    private final int error;

    public MTEglCheckRuntimeException(String message, int error) {
        super(message + ": 0x" + Integer.toHexString(error));
        this.error = error;
    }

    /** The EGL error code. */
    public int a() {
        return error;
    }
}
