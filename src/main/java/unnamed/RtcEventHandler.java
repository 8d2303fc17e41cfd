/*
 * Receives Agora engine callbacks, logs each one through FileLogger, and forwards some of them to
 * the VideoCallEventHandler set through setCallback. The forwarded ones are join, rejoin and
 * leave, user joined and offline, network quality, local and remote video stats, first remote
 * video decoded, connection lost and interrupted, and errors; the rest are only logged. Every
 * forward is skipped while no callback is set, so events that arrive before setCallback are only
 * logged. onUserOffline and onError map their codes before forwarding.
 */
package unnamed;

import io.agora.rtc.IRtcEngineEventHandlerEx;

// handle RTC Event
class RtcEventHandler extends IRtcEngineEventHandlerEx {

    /**
     * Set through RtcWorkerThread.setCallback; it may be replaced, or left null.
     */
    private VideoCallEventHandler mVideoCallEventHandler;

    void setCallback(VideoCallEventHandler videoCallEventHandler) {
        mVideoCallEventHandler = videoCallEventHandler;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        FileLogger.info("RtcEngineEventHandler", "onJoinChannelSuccess");
        if (mVideoCallEventHandler != null) {
            mVideoCallEventHandler.onJoinChannelSuccess();
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        FileLogger.info("RtcEngineEventHandler", "onRejoinChannelSuccess");

        if (mVideoCallEventHandler != null) {
            // Unlike the first join, the rejoin forward carries the channel and uid.
            mVideoCallEventHandler.onRejoinChannelSuccess(channel, uid);
        }
    }

    @Override
    public void onCameraReady() {
        FileLogger.info("RtcEngineEventHandler", "onCameraReady");
    }

    @Override
    public void onVideoStopped() {
        FileLogger.info("RtcEngineEventHandler", "onVideoStopped");
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        FileLogger.info("RtcEngineEventHandler", "onAudioQuality: quality[" + quality + "],delay[" + delay + "], lost[" + lost + "]");
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        FileLogger.info("RtcEngineEventHandler", "onLeaveChannel");

        if (mVideoCallEventHandler != null) {
            mVideoCallEventHandler.onLeaveChannel();
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        FileLogger.info("RtcEngineEventHandler", "onRtcStats");
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        FileLogger.info("RtcEngineEventHandler", "onAudioVolumeIndication");
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        FileLogger.info("RtcEngineEventHandler", "onNetworkQuality: txQuality[" + txQuality + "],rxQuality[" + rxQuality + "]");
        if (mVideoCallEventHandler != null) {
            // Network tx and rx quality reach the callback through its onVolumeIndication method,
            // with the uid unchanged.
            mVideoCallEventHandler.onVolumeIndication(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onLastmileQuality(int quality) {
        FileLogger.info("RtcEngineEventHandler", "onLastmileQuality: " + quality, true);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        FileLogger.info("RtcEngineEventHandler", "onUserJoined");

        if (mVideoCallEventHandler != null) {
            mVideoCallEventHandler.onUserJoined();
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        FileLogger.info("RtcEngineEventHandler", "onUserOffline");

        if (mVideoCallEventHandler != null) {
            // Only reason 1 is passed as dropped; any other reason passes false.
            boolean isDropped = reason == 1;
            mVideoCallEventHandler.onUserOffline(isDropped);
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        FileLogger.info("RtcEngineEventHandler", "onUserMuteAudio");
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        FileLogger.info("RtcEngineEventHandler", "onUserMuteVideo");
    }

    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {
        FileLogger.info("RtcEngineEventHandler", "onUserEnableVideo");
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        FileLogger.info("RtcEngineEventHandler", "onRemoteVideoStats");
        if (mVideoCallEventHandler != null) {
            // The stats object is passed through as received, as is the one in onLocalVideoStats.
            mVideoCallEventHandler.onRemoteVideoStats(stats);
        }
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        FileLogger.info("RtcEngineEventHandler", "onLocalVideoStats");
        if (mVideoCallEventHandler != null) {
            mVideoCallEventHandler.onLocalVideoStats(stats);
        }
    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        FileLogger.info("RtcEngineEventHandler", "onFirstRemoteVideoFrame");
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        FileLogger.info("RtcEngineEventHandler", "onFirstLocalVideoFrame");
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        FileLogger.info("RtcEngineEventHandler", "onFirstRemoteVideoDecoded");

        if (mVideoCallEventHandler != null) {
            // All four values are forwarded unchanged.
            mVideoCallEventHandler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onConnectionLost() {
        FileLogger.info("RtcEngineEventHandler", "onConnectionLost");

        if (mVideoCallEventHandler != null) {
            mVideoCallEventHandler.onConnectionLost();
        }
    }

    @Override
    public void onConnectionInterrupted() {
        FileLogger.info("RtcEngineEventHandler", "onConnectionInterrupted");

        if (mVideoCallEventHandler != null) {
            mVideoCallEventHandler.onConnectionInterrupted();
        }
    }

    @Override
    public void onWarning(int warn) {
        FileLogger.info("RtcEngineEventHandler", "onWarning: " + warn);
    }

    @Override
    public void onError(int err) {
        FileLogger.info("RtcEngineEventHandler", "err = " + err, true);
        if (mVideoCallEventHandler != null) {
            // Code 1027 goes only to onAudioPermissionDenied, code 18 is not forwarded at all, and
            // any other code goes to onServerError. For example, err 17 calls onServerError(17),
            // while err 1027 calls only onAudioPermissionDenied().
            if (1027 == err) {
                mVideoCallEventHandler.onAudioPermissionDenied();
            }

            if (18 != err && 1027 != err) {
                mVideoCallEventHandler.onServerError(err);
            }
        }
    }

}
