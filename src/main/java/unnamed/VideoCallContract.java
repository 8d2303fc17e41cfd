package unnamed;

/**
 * The 1:1 video call screen: what {@link VideoCallPresenter} and {@link VideoCallFragment} call on
 * each other.
 */
public interface VideoCallContract {

    interface VideoCallView extends BaseView<Presenter> {
        void prepareView();
        void setPeerName(String name);
        void setPeerKey(String peerKey);
        boolean canAccept();
        void setMuted(boolean muted);
        void showChannelInfo(int agoraFromId, int agoraToId, String sessionId, long timestamp);
        void showMode(int mode);
        void showCancelled();
        void showRejected();
        void showNoAnswer();
        void showCallEnded();
        void resetView();
        void showPeerBusy();
        void showPeerRejected();
        void showHangUp();
        void showPeerOffline();
        void showPeerName(String name);
        void showChannelError();
        void showUserOffline();
        void showConnectionLost();
        void showConnected();
        void startPreview();
        void showRemoteVideo(int uid);
        void setRemoteUid(int uid);
        void updateVolume(int volume, int totalVolume);
        void showPermissionDenied();
        void updateStats(int delay, int width, int height, int receivedBitrate, int receivedFrameRate);
        void updateTimer(long elapsed);
        void setSpeakerOn(boolean speakerOn);
    }

    interface Presenter extends BasePresenter {
        void acceptCall();
        void hangUp();
        void toggleMute();
        void closeWithToast();
        void release();
        int getMode();
        void toggleSpeaker();
    }
}
