/*
 * Stand-in for the RTC SDK's io.agora.rtc.video.AgoraVideoFrame (the RTC service can't be had): an
 * outgoing frame handed to the engine as an external video source.
 */
package io.agora.rtc.video;

import android.opengl.EGLContext;

public class AgoraVideoFrame {
    public static final int FORMAT_TEXTURE_2D = 10;

    public int format;
    public long timeStamp;
    public int stride;
    public int height;
    public int textureID;
    public EGLContext eglContext14;
}
