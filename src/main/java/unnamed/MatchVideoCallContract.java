package unnamed;

import java.util.List;

/**
 * The timed call with a matched user: MatchVideoCallFragment is the view, MatchVideoCallPresenter
 * the presenter.
 */
public interface MatchVideoCallContract {

    interface VideoCallPresenter extends BasePresenter {
        void toggleMute();

        /** The call state the view shows (see VideoCallView.updateVideoState). */
        int getMode();

        void addFriend();

        /** Adds 60 s to the countdown. */
        void addTime();

        void openReportMenu();

        /** Starts the countdown once the peer's video shows. */
        void startCountdown();

        void report(int reasonId);

        /** Leaves the call to match someone else. */
        void hangUp();
    }

    interface VideoCallView extends BaseView<VideoCallPresenter> {
        void setupRemoteVideo(int remoteUid);

        void onRemoteVideoJoined(int remoteUid);

        void dismissReportPopup();

        void enableVideoLive();

        void finishCall();

        void hideNetworkPoorTips();

        void playAddFriendAnimation();

        void playAddTimeAnimation();

        void stopFlyAnimation();

        void setAddFriendEnabled(boolean enabled);

        void setAddTimeEnabled(boolean enabled);

        void updateVideoState(int state);

        void setCountTimeText(String text);

        void showMuteState(boolean muted);

        void showName(String name);

        void showAddFriendRequested();

        void showAddFriendSuccess();

        void showAddTimeSuccess();

        void showCallOver();

        void showChangePerson();

        void updateCallDuration(long time);

        void showInnerError();

        void showNetworkDisabled();

        void showNetworkPoor();

        void showNetworkQuality(int uplinkQ, int downLinkQ);

        void showRejectBusy();

        void showPeerCanceled();

        void showPeerNetworkPoor();

        void showPeerNotJoined();

        void showAudioPermissionDialog();

        void showReportSuccess();

        void showReportFail();

        void showReportReasons(List<ReportReason> reasons);

        void showDebugInfo(int networkDelay, int videoW, int videoH, int videoBitRate, int videoRecvFrameRate);
    }
}
