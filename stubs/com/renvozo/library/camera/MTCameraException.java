// Stand-in for the camera SDK's exception com.renvozo.library.camera.MTCameraException: a camera
// set up wrongly.
package com.renvozo.library.camera;

public class MTCameraException extends RuntimeException {
    public MTCameraException(String message) {
        super(message);
    }
}
