/*
 * Stand-in for the RTC SDK's io.agora.rtc.RtcEngine (the RTC service can't be had). create returns
 * the one local engine (LocalRtcEngine beside it), which reports its events on a thread of its
 * own: the join, the peers the local IM server has put in the same channel (with their
 * video fed to the remote renderers as I420 frames), their leaving, and the leave.
 */
package io.agora.rtc;

import android.content.Context;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.video.AgoraVideoFrame;

public abstract class RtcEngine {
    private static RtcEngine instance;

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are needed");
        }
        if (instance == null) {
            instance = new LocalRtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            ((LocalRtcEngine) instance).release();
            instance = null;
        }
    }

    public abstract int setChannelProfile(int profile);

    public abstract int setParameters(String parameters);

    public abstract int setLogFilter(int filter);

    public abstract int setLogFile(String filePath);

    public abstract int enableVideo();

    public abstract boolean isTextureEncodeSupported();

    public abstract void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode);

    public abstract int setVideoQualityParameters(boolean preferFrameRateOverImageQuality);

    public abstract int setEncryptionMode(String encryptionMode);

    public abstract int setEncryptionSecret(String secret);

    public abstract int setClientRole(int role);

    public abstract int setVideoProfile(int profile, boolean swapWidthAndHeight);

    public abstract int joinChannel(String token, String channelName, String optionalInfo, int optionalUid);

    public abstract int leaveChannel();

    public abstract boolean pushExternalVideoFrame(AgoraVideoFrame frame);

    public abstract int setRemoteVideoRenderer(int uid, IVideoSink render);

    public abstract int muteLocalAudioStream(boolean muted);
}
