/*
 * Stand-in for the FaceUnity SDK's Java wrapper, com.faceunity.wrapper.faceunity (a native face
 * tracker, not served). It tracks nothing: fuSetup takes the authorization key and, without a
 * valid one, refuses; fuTrackFace and fuGetFaceInfo then find no face. There is no key here
 * (ByteSearch.findKey() returns none), so live face tracking stays off.
 */
package com.faceunity.wrapper;

public class faceunity {

    /**
     * Sets the tracker up with its data bundle and authorization key. Returns 0 when it refuses.
     * This stand-in can check no key, so it accepts none.
     */
    public static int fuSetup(byte[] v3Data, byte[] arData, byte[] authPack) {
        return 0;
    }

    /**
     * Tracks faces in an NV21 frame. Returns the number of faces tracked: none here.
     */
    public static int fuTrackFace(byte[] image, int flags, int width, int height) {
        return 0;
    }

    /**
     * Copies a tracked face's named data into ret. Returns 0 when no face is tracked.
     */
    public static int fuGetFaceInfo(int faceId, String name, float[] ret) {
        return 0;
    }
}
