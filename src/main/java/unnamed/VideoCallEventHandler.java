/*
 * Callback contract through which call-engine events reach the call presenter: peer join and
 * offline, connection loss and interruption, join, rejoin and leave results, decoded video,
 * volume, stats, server errors and denied audio permission.
 */
package unnamed;

import io.agora.rtc.IRtcEngineEventHandler;

public interface VideoCallEventHandler {
    void onUserJoined();

    void onServerError(int code);

    void onVolumeIndication(int uid, int volume, int totalVolume);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats);

    void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats);

    void onRejoinChannelSuccess(String channel, int uid);

    void onUserOffline(boolean droped);

    void onConnectionLost();

    void onConnectionInterrupted();

    void onJoinChannelSuccess();

    void onLeaveChannel();

    void onAudioPermissionDenied();
}
