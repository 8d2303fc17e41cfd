// Stand-in for the preview engine's EGL failure (FlyCamera).
package com.renvozo.flycamera.gles.exception;

public class MTEglRuntimeException extends RuntimeException {

    public MTEglRuntimeException(String message) {
        super(message);
    }
}
