/*
 * Runs one side of a matched one-to-one video call: the constructor copies the session's ids from
 * the operation entity, and start() installs Agora callbacks, joins the channel, registers an
 * event-bus subscriber and a phone-state receiver, and stamps the start time. mode drives the
 * call: it is 1 on creation, 2 plays ringtone and vibration, 3 (set by onJoinChannelSuccess) stops
 * them and arms a peer-join wait, and 0 marks a failed or cancelled call. Three java.util.Timer
 * objects run beside it: the remaining-time countdown, the peer-join wait and the peer-offline
 * wait, and their expiry work is posted through ThreadPoolTaskExecutor. Each close path ends in
 * finishCall(), which leaves the channel, stops the timers, clears the session ids and unregisters
 * the listeners before telling the view to finish.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.webcam.entity.RtvOperationEntity;
import com.renvozo.uue.R;
import com.renvozo.uue.app.common.receiver.PhoneCallReceiver;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchVideoCallPresenter implements MatchVideoCallContract.VideoCallPresenter {

    private static final String TAG = "MatchVideoCallPresenter";
    private final Context context;
    private final UserEntity localUser;
    private MatchVideoCallContract.VideoCallView view;
    /**
     * Call phase read by switchMode, toastPassiveAndClose and onPeerLeave: 1 at construction, 2
     * ringing, 3 in the channel, 0 after a channel error or after the peer cancels while ringing.
     */
    private int mode;
    /**
     * Time left in milliseconds; the countdown tick subtracts 1000 and an add-time success adds
     * 60000, each while holding the presenter's lock.
     */
    private long remainingMillis;
    /**
     * Created once in the constructor; a cancelled java.util.Timer rejects further schedule calls,
     * so the countdown cannot be restarted once finishCall or a friend or login event has
     * cancelled it.
     */
    private Timer countdownTimer;
    /**
     * Non-null only while the peer-join wait runs, which lets startPeerJoinCountdown skip a second
     * start.
     */
    private Timer videoCallTimer;
    /**
     * userId takes the entity's receiver id and peerId its sender id; resetSession sets these
     * session fields to 0 or null, after which leaveChannel no longer calls out.
     */
    private long userId;
    private long peerId;
    private String sessionId;
    private String channelToken;
    private UserEntity peerUser;
    private int mAgoraFromId;
    private int mAgoraToId;
    /**
     * Set by the add-friend success event; from then on countdown ticks stop updating the duration
     * text and a peer-leave message closes the call.
     */
    private boolean friendAdded;
    private boolean muted;
    /**
     * Read by joinChannel and by the vibration branches of startMedia and stopMedia; leaveChannel
     * sets it to false.
     */
    private boolean joinedChannel;
    private final boolean audioEnabled;
    private final boolean videoEnabled;
    /**
     * One-shot guard for addFriend; nothing in this class sets it back to true, so the request
     * goes out at most once per presenter.
     */
    private boolean canReportPeer = true;
    /**
     * Guard for addTime; the add-time success event sets it back to true, so one request can be
     * pending at a time.
     */
    private boolean canReportDisconnect = true;
    private boolean timeAdded;
    private List<ReportReason> reportItems;
    /**
     * Written as 1 by toastAndClose and as 2 by the passive close paths.
     */
    private int closeReason;
    /**
     * Set by toastAndClose so that a peer-leave message arriving during a close started on this
     * side is ignored by onPeerLeave.
     */
    private boolean closing;
    private boolean countdownStarted;
    /**
     * Ticks left before the peer-join wait closes the call; stopPeerJoinCountdown restores it to
     * 20.
     */
    private int peerWaitSeconds = 20;

    private final ThemeDataSource reportService;
    /**
     * True after the tag list loads, so later add-time successes skip the fetch; a failed fetch
     * leaves it false and the next add-time success tries again.
     */
    private boolean historyLoaded;
    private long matchId;

    /**
     * Set at the end of start() and zeroed by leaveChannel; close() measures the meet duration
     * from it.
     */
    private long callStartTime;

    private Timer detectUserOfflineTimer;
    /**
     * Ticks counted by the offline timer; only stopOfflineCountdown resets it to 0.
     */
    private int offlineSeconds;
    private AgoraEventHandler agoraCallback;
    private PhoneCallReceiver phoneCallReceiver;
    private EventSubscriber eventSubscriber;

    /**
     * With a null entity the ids stay 0 and sessionId stays null, so joinChannel skips the join
     * and leaveChannel skips the leave.
     */
    public MatchVideoCallPresenter(Context context,
                                   UserEntity localUser,
                                   MatchVideoCallContract.VideoCallView view,
                                   RtvOperationEntity entity,
                                   boolean audioEnabled,
                                   boolean videoEnabled,
                                   ThemeDataSource reportService,
                                   long remainingTime) {
        this.context = context;
        this.reportService = reportService;
        this.view = view;
        // The view gets this presenter before any field is filled in.
        this.view.setPresenter(this);
        this.localUser = localUser;
        if (entity != null){
            peerUser = entity.getFromUser();
            channelToken = entity.getChannelKey();
            sessionId = entity.getSessionId();
            mAgoraFromId = entity.getAgoraReceiverId();
            mAgoraToId = entity.getAgoraSenderId();
            peerId = entity.getSenderId();
            userId = entity.getReceiverId();
            matchId = entity.getMsgId();
        }
        this.audioEnabled = audioEnabled;
        this.videoEnabled = videoEnabled;
        // remainingTime is in seconds: 90 becomes 90000 ms.
        this.remainingMillis = remainingTime * 1000;
        this.mode = 1;
        this.countdownTimer = new Timer();
    }

    /**
     * Callbacks are set on the AgoraManager singleton before joinChannel so that join results
     * reach this presenter; mode is still 1 here, so joinChannel's mode-3 early return does not
     * apply and switchMode(1) only updates the view.
     */
    @Override
    public void start() {
        FileLogger.info(TAG, "start",true);
        EventBus.getDefault().post(IntCodeEvent.create(2));
        eventSubscriber = new  EventSubscriber();
        if (peerUser != null) {
            view.showName(getPeerName());
        } else {
            FileLogger.error(TAG, "mToUser UserEntity null",true);
        }

        // The handler keeps its own copies of the ids as they are now; a later resetSession does
        // not change those copies.
        agoraCallback = new AgoraEventHandler(this,userId,peerId,sessionId,channelToken,mAgoraFromId,mAgoraToId);
        ChannelErrorCallback channelErrorCallback = new ChannelErrorCallback(this);
        AgoraManager agoraEngine = AgoraManager.getInstance();
        agoraEngine.setErrorCallback(channelErrorCallback);
        agoraEngine.setCallback(agoraCallback);
        joinChannel();
        switchMode(mode);
        phoneCallReceiver = new PhoneCallReceiver(phoneStateListener);
        // finishCall unregisters this receiver and nulls the field, so it is unregistered at most
        // once.
        context.registerReceiver(phoneCallReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        callStartTime = System.currentTimeMillis();
    }

    /**
     * Flips the flag and pushes it to both the view and the Agora engine through setMuted.
     */
    @Override
    public void toggleMute() {
        muted = !muted;
        setMuted(muted);
    }

    private void setMuted(boolean muted) {
        view.showMuteState(muted);
        AgoraManager.getInstance().muteLocalAudio(muted);
    }

    /**
     * Skips when mode is already 3 and the channel flag is false; otherwise it joins only when
     * sessionId and the local Agora id mAgoraFromId are both set, passing channelToken as the key.
     */
    private void joinChannel() {
        if (!joinedChannel && mode == 3) {
            return;
        }
        FileLogger.info(TAG, "joinChannel mUserId: "
                + userId + " mToId: " + peerId + " mSessionId: " + sessionId
                + " mAgoraFromId: " + mAgoraFromId + " mAgoraToId: " + mAgoraToId
                + "", true);
        if (sessionId != null && mAgoraFromId != 0) {
            AgoraManager.getInstance().joinChannel(channelToken, sessionId,mAgoraFromId);
        }
    }

    /**
     * Calls out only while peerId and mAgoraToId are non-zero, so after resetSession a repeated
     * call just clears the flag and the start time. The engine is left and destroyed, then
     * leaveChannelSilently gets the session fields, which is why finishCall runs this before
     * resetSession.
     */
    private void leaveChannel() {
        FileLogger.info(TAG, "leaveChannel mUserId: "
                + userId + " mToId: " + peerId + " mAgoraFromId: " + mAgoraFromId
                + " mAgoraToId: " + mAgoraToId + "",true);
        if (peerId != 0 && mAgoraToId != 0) {
            AgoraManager.getInstance().leaveChannel();
            AgoraManager.getInstance().destroy();
            CallApi.getInstance().leaveChannelSilently(localUser,peerId,mAgoraFromId,mAgoraToId,3,sessionId,channelToken,matchId);
        }
        joinedChannel = false;

        // close() reads this value and computes the duration before it calls finishCall, which
        // reaches this reset.
        callStartTime = 0;
    }

    /**
     * mode is stored before applyMode so the timers and later callbacks see the new phase;
     * CallTracker receives peerId on every switch.
     */
    public void switchMode(int newMode) {
        FileLogger.info(TAG, "switchCurrentMode: " + newMode,true);
        mode = newMode;
        CallTracker.getInstance().track(peerId);
        applyMode(newMode);
        //更新ui界面
        view.updateVideoState(newMode);
    }

    /**
     * Modes 0 and 1 start or stop nothing; only the view update in switchMode applies to them.
     */
    private void applyMode(int newMode) {
        switch (newMode) {
            case 2:
                startMedia();
                break;
            case 3:
                startPeerJoinCountdown();
                stopMedia();
                break;
        }
    }

    /**
     * The ringtone depends only on audioEnabled; vibration needs videoEnabled and the channel flag
     * still false, and stopMedia mirrors both conditions.
     */
    private void startMedia() {
        if (audioEnabled) {
            CallRingtonePlayer.getInstance().play();
        }

        if (videoEnabled && !joinedChannel) {
            VibratorHelper.getInstance().startVibrate();
        }
    }

    private void stopMedia() {
        if (audioEnabled) {
            CallRingtonePlayer.getInstance().stop();
        }

        if (videoEnabled && !joinedChannel) {
            VibratorHelper.getInstance().cancel();
        }
    }

    // Closes the call when the peer has not joined within peerWaitSeconds
    private synchronized void startPeerJoinCountdown() {
        FileLogger.info(TAG, "startDetectPeerJoinCountDown, null == mVideoCallTimer :" + (videoCallTimer == null),true);
        // A running wait is kept as it is, so a repeated switch to mode 3 does not restart it.
        if (videoCallTimer == null) {
            videoCallTimer = new Timer();
            // The first run is immediate and then one every 1000 ms: the runs at 0 s, 1 s and so
            // on see 20, 19 and so on, and the run at 20 s sees 0 and posts the close. The counter
            // then goes negative, so the close is posted once unless stopPeerJoinCountdown resets
            // it.
            videoCallTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (peerWaitSeconds == 0) {
                        FileLogger.info(TAG, "RecvVideo toastPassiveAndClose",true);
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                closeReason = 2;
                                view.showPeerNotJoined();
                                // Type 3 makes close() save a meet record before finishing.
                                close(3);
                            }
                        });
                    }

                    peerWaitSeconds--;
                }
            }, 0, 1000);
        }
    }

    /**
     * Dropping the timer lets a later start create a fresh one; called from onUserJoined,
     * onFirstRemoteVideoDecoded and finishCall.
     */
    private synchronized void stopPeerJoinCountdown() {
        FileLogger.info(TAG, "stopDetectPeerJoinCountDown",true);
        if (videoCallTimer != null) {
            videoCallTimer.cancel();
            videoCallTimer = null;
        }
        peerWaitSeconds = 20;
    }

    /**
     * Picks the message by phase: mode 1 shows busy and closes without a record, mode 2 shows the
     * peer cancelled, sets mode 0 and closes without a record, and mode 3 shows call over and
     * closes with type 3, saving the record. In mode 0 it does nothing, so after a channel error
     * an expired offline wait does not close the call.
     */
    private synchronized void toastPassiveAndClose() {
        FileLogger.info(TAG, "toastPassiveAndClose mode: " + mode,true);
        closeReason = 2;
        switch (mode) {
            case 1:
                view.showRejectBusy();
                close(0);
                break;
            case 2:
                view.showPeerCanceled();
                mode = 0;
                close(0);
                break;
            case 3:
                view.showCallOver();
                close(3);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the ids that leaveChannel needs and that session matching compares, so it must run
     * after leaveChannel.
     */
    private void resetSession() {
        mAgoraFromId = 0;
        mAgoraToId = 0;
        userId = 0;
        peerId = 0;
        channelToken = null;
        sessionId = null;
        matchId = 0;
    }

    /**
     * Acts only on a leave of this session while the call is live (mode non-zero and not closing).
     * Even then it closes only after the friend has been added; before that the message is just
     * logged.
     */
    private void onPeerLeave(String sessionId) {
        FileLogger.debug(TAG, "WEBCAM_PEER_LEAVE_CHANNEL ");
        //非触发式离开
        if (mode != 0 && isPeerSession(sessionId) && !closing) {
            if (friendAdded){
                toastPassiveAndClose();
            }
        }
    }

    /**
     * Close started on this side. Reasons 0 and 2 (countdown expiry, hang-up, answered phone call)
     * show call over and go through close(3), which saves the record; any other reason skips the
     * message and the record and calls finishCall directly.
     */
    public void toastAndClose(int reason) {
        FileLogger.info(TAG, "toastAndClose mode: " + mode,true);
        closing = true;
        closeReason = 1;
        switch (reason) {
            case 0:
            case 2:
                view.showCallOver();
                close(3);
                break;
            default:
                finishCall();
                break;
        }
    }

    /**
     * Only closeType 3 saves a meet record. The duration comes from the start time read here: a
     * call started at 1,000,000 ms and closed at 1,060,000 ms records 60,000 ms.
     */
    private void close(final int closeType) {
        FileLogger.warn(TAG, "close");

        final long callStartTime = this.callStartTime;
        final long duration = System.currentTimeMillis() - callStartTime;
        if (closeType == 3){
            MessageDispatcher2.getInstance().saveMeetRecord(peerUser, duration, System.currentTimeMillis());
        }

        finishCall();
    }

    private void finishCall() {
        // leaveChannel must come before resetSession because it sends the ids that resetSession
        // clears; stopping both waits here keeps their timers from posting another close.
        leaveChannel();
        stopOfflineCountdown();
        stopPeerJoinCountdown();
        resetSession();
        // The call is over: its countdown and its bus subscription end with it.
        countdownTimer.cancel();
        if (eventSubscriber != null) {
            EventBus.getDefault().unregister(eventSubscriber);
        }

        // Nulling the field after unregistering keeps a second finishCall from calling
        // Context.unregisterReceiver again, which throws IllegalArgumentException for a receiver
        // that is not registered.
        if (phoneCallReceiver != null && context != null) {
            context.unregisterReceiver(phoneCallReceiver);
            phoneCallReceiver = null;
        }

        view.finishCall();
    }

    /**
     * Uses the nickname, falls back to the display name when the nickname is null or empty, and
     * returns an empty string when there is no peer user.
     */
    private String getPeerName() {
        String name;
        if (peerUser == null) {
            name = "";
        } else {
            name = peerUser.getNickname();
            if (TextUtils.isEmpty(name)) {
                name = peerUser.getDisplayName();
            }
        }
        return name;
    }

    /**
     * A null argument never matches, and neither does any argument while this.sessionId is null.
     */
    private boolean isPeerSession(String sessionId) {
        return sessionId != null && sessionId.equals(this.sessionId);
    }

    // Closes the call when the peer stays offline for about 10 seconds
    private synchronized void startOfflineCountdown() {
        FileLogger.info(TAG, "startDetectUserOfflineCountDown, null == mDetectUserOfflineTimer :" + (detectUserOfflineTimer == null),true);
        // As with the peer-join wait, a running timer is left alone.
        if (detectUserOfflineTimer == null) {
            detectUserOfflineTimer = new Timer();
            // The first tick comes after 1000 ms and then one every second: the counter is 0 at 1
            // s, so the tick at 11 s sees 10 and posts the close. The counter then passes 10, so
            // the close is not posted again until stopOfflineCountdown resets it.
            detectUserOfflineTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (offlineSeconds == 10) {
                        FileLogger.info(TAG, "DetectUserOffline toastPassiveAndClose",true);
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // What this close does depends on the mode at that moment; see
                                // toastPassiveAndClose.
                                MatchVideoCallPresenter.this.toastPassiveAndClose();
                            }
                        });
                    }
                    offlineSeconds++;
                }
            }, 1000, 1000);
        }
    }

    /**
     * Called when the peer returns (onUserJoined, onRejoinChannelSuccess) and from finishCall.
     */
    private synchronized void stopOfflineCountdown() {
        FileLogger.info(TAG, "stopDetectUserOfflineCountDown",true);
        if (detectUserOfflineTimer != null) {
            detectUserOfflineTimer.cancel();
            detectUserOfflineTimer = null;
        }
        offlineSeconds = 0;
    }

    @Override
    public int getMode() {
        return mode;
    }

    /**
     * Handles a failed channel creation: on the executor it sends a call event with the error code
     * and the session ids, shows an inner error and sets mode 0. When the presenter has been
     * collected, the error is only logged.
     */
    static class ChannelErrorCallback implements ChannelErrorListener {
        /**
         * Held weakly so that handlers registered on the AgoraManager singleton do not keep the
         * presenter alive.
         */
        private WeakReference<MatchVideoCallPresenter> presenterRef;

        ChannelErrorCallback(MatchVideoCallPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onCreateChannelError(final int errorCode) {
            FileLogger.info(TAG, "onCreateChannelError ,code:" + errorCode);
            final MatchVideoCallPresenter presenter = presenterRef.get();
            if (presenter != null) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        CallApi.getInstance().onCallEvent(presenter.userId, presenter.peerId, 0, 1, String.valueOf(errorCode), presenter.sessionId);
                        presenter.view.showInnerError();
                        presenter.switchMode(0);
                    }
                });
            }
        }
    }

    /**
     * Turns engine callbacks into presenter actions through a weak reference. When the presenter
     * is gone, the callbacks only log, except that onFirstRemoteVideoDecoded still enables video
     * on the engine. The id fields are copies taken in start() and are used only in the
     * join-success log.
     */
    static class AgoraEventHandler implements VideoCallEventHandler {
        private WeakReference<MatchVideoCallPresenter> presenterRef;
        private long userId;
        private long toId;
        private String sessionId;
        private String channel;
        private int fromId;
        private int agoraToId;

        AgoraEventHandler(MatchVideoCallPresenter presenter, long userId, long toId, String sessionId, String channel,
                int fromId, int agoraToId) {
            presenterRef = new WeakReference<>(presenter);
            this.userId = userId;
            this.toId = toId;
            this.sessionId = sessionId;
            this.channel = channel;
            this.fromId = fromId;
            this.agoraToId = agoraToId;
        }

        /**
         * The peer is present, so both the offline wait and the peer-join wait stop.
         */
        @Override
        public void onUserJoined() {
            MatchVideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onUserJoined presenter == null: " + (presenter == null),true);
            if (presenter != null) {
                presenter.stopOfflineCountdown();
                presenter.stopPeerJoinCountdown();
            }
        }

        /**
         * drop decides whether the peer's poor network is shown; in both cases the offline wait
         * starts, and a user join or a rejoin stops it.
         */
        @Override
        public void onUserOffline(boolean drop) {
            MatchVideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onUserOffline presenter == null: " + (presenter == null),true);
            if (presenter != null) {
                if (drop) {
                    presenter.view.showPeerNetworkPoor();
                }
                presenter.startOfflineCountdown();
            }
        }

        /**
         * Loss of the local connection shows the network warning and starts the same offline wait.
         */
        @Override
        public void onConnectionLost() {
            MatchVideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onConnectionLost presenter == null: " + (presenter == null),true);
            if (presenter != null) {
                presenter.view.showNetworkPoor();
                presenter.startOfflineCountdown();
            }
        }

        /**
         * Only shows the warning, with no timer; onJoinChannelSuccess and onRejoinChannelSuccess
         * hide it again.
         */
        @Override
        public void onConnectionInterrupted() {
            MatchVideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onConnectionInterrupted presenter == null: " + (presenter == null),true);
            if (presenter != null) {
                presenter.view.showNetworkPoor();
            }
        }

        /**
         * The switch to mode 3 is posted on the executor; it stops the ringtone and starts the
         * peer-join wait before live video is enabled on the view.
         */
        @Override
        public void onJoinChannelSuccess() {
            final MatchVideoCallPresenter presenter = presenterRef.get();
            if (presenter != null) {
                FileLogger.info(TAG, "onJoinChannelSuccess, mUserId: " + userId + " mToId: " + toId
                        + "mAgoraFromId: " + fromId + "mAgoraToId: " + agoraToId,true);
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.view.hideNetworkPoorTips();
                        presenter.switchMode(3);
                        presenter.view.enableVideoLive();
                    }
                });
            }
        }

        @Override
        public void onLeaveChannel() {
            FileLogger.info(TAG, "onLeaveChannel");
        }

        /**
         * Clears the warning and the offline wait, but the peer-join wait keeps running.
         */
        @Override
        public void onRejoinChannelSuccess(final String channel, final int uid) {
            MatchVideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onRejoinChannelSuccess channel: " + channel + " uid: " + uid + "presenter == null: " + (presenter == null),true);
            if (presenter != null) {
                presenter.view.hideNetworkPoorTips();
                presenter.stopOfflineCountdown();
            }
        }

        /**
         * Video is enabled on the engine even when the presenter has been collected; the view
         * calls run on the callback's own thread.
         */
        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            final MatchVideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onFirstRemoteVideoDecoded uid:" + uid + "presenter == null: " + (presenter == null),true);
            AgoraManager.getInstance().enableVideo();
            if (presenter != null) {
                presenter.view.setupRemoteVideo(uid);
                presenter.view.onRemoteVideoJoined(uid);
                // Add-friend and add-time are enabled (on the main thread) only once the peer's
                // video is decoded, and the peer-join countdown ends here.
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.view.setAddFriendEnabled(true);
                        presenter.view.setAddTimeEnabled(true);
                        // After the mode switch that onJoinChannelSuccess posted, which starts it.
                        presenter.stopPeerJoinCountdown();
                    }
                });
            }
        }

        /**
         * Forces mute through setMuted without changing the muted flag, then asks for the
         * permission.
         */
        @Override
        public void onAudioPermissionDenied() {
            MatchVideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onAudioPermissionDenied presenter == null: " + (presenter == null),true);
            if (presenter != null) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.setMuted(true);
                        presenter.view.showAudioPermissionDialog();
                    }
                });
            }
        }

        @Override
        public void onServerError(int errorCode) {
            FileLogger.info(TAG, "onServerError ,code:" + errorCode);
        }

        @Override
        public void onLocalVideoStats(final IRtcEngineEventHandler.LocalVideoStats localVideoStats) {

        }

        /**
         * Remote delay, size, bitrate and frame rate go to the view's debug display on the
         * executor.
         */
        @Override
        public void onRemoteVideoStats(final IRtcEngineEventHandler.RemoteVideoStats remoteVideoStats) {
            MatchVideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onRemoteVideoStats presenter == null: " + (presenter == null),true);
            if (presenter != null) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.view.showDebugInfo(remoteVideoStats.delay, remoteVideoStats.width, remoteVideoStats.height, remoteVideoStats.receivedBitrate, remoteVideoStats.receivedFrameRate);
                    }
                });
            }
        }

        /**
         * Only the send and receive quality values reach the view; uid is not used.
         */
        @Override
        public void onVolumeIndication(final int uid, final int txQuality, final int rxQuality) {
            final MatchVideoCallPresenter presenter = presenterRef.get();
            if (presenter != null) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.view.showNetworkQuality(txQuality, rxQuality);
                    }
                });
            }
        }
    }

    /**
     * Only the answered state (OFFHOOK) acts, closing the video call; reasons 2 and 0 both take
     * toastAndClose's call-over branch. Ringing and idle are only logged.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    FileLogger.debug(TAG, "挂断");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    FileLogger.debug(TAG, "接听");
                    toastAndClose(friendAdded ? 2 : 0);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    FileLogger.debug(TAG, "响铃:来电号码" + incomingNumber);
                    break;
            }

        }
    };

    /**
     * The analytics event fires on every tap, but the request to the peer is sent only once.
     */
    @Override
    public void addFriend() {
        VideoReporter.reportFriendRequest();
        if (canReportPeer) {
            canReportPeer = false;
            view.setAddFriendEnabled(false);
            CallApi.getInstance().sendCallCancel(UserInfo.of(userId, "", ""), peerId,sessionId);
        }
    }

    /**
     * The analytics event fires on every tap; the request is sent again only after an add-time
     * success has re-enabled it.
     */
    @Override
    public void addTime() {
        VideoReporter.reportAddTime();
        if(canReportDisconnect){
            canReportDisconnect = false;
            view.setAddTimeEnabled(false);
            CallApi.getInstance().sendCallControl(UserInfo.of(userId, "", ""), peerId,sessionId);
        }
    }

    /**
     * The list is built on first use and reused afterwards.
     */
    @Override
    public void openReportMenu() {
        if (reportItems == null) {
            loadReportItems();
        }
        view.showReportReasons(reportItems);
    }

    /**
     * Four reasons in display order, with ids 1, 5, 6 and 2.
     */
    private void loadReportItems() {
        Resources resources = context.getResources();
        ReportReason report_porn = new ReportReason(1, resources.getString(R.string.report_porn), 0, null);
        ReportReason report_ad = new ReportReason(5, resources.getString(R.string.report_ad), 0, null);
        ReportReason report_fake_age_gander = new ReportReason(6, resources.getString(R.string.report_fake_age_gander), 0, null);
        ReportReason report_political = new ReportReason(2, resources.getString(R.string.report_political), 0, null);
        reportItems = new ArrayList<>();
        reportItems.add(report_porn);
        reportItems.add(report_ad);
        reportItems.add(report_fake_age_gander);
        reportItems.add(report_political);
    }

    /**
     * Results arrive off the main flow, so both outcomes post their view update through the
     * executor.
     */
    private ResultCallback<String> reportCallback = new ResultCallback<String>() {

        @Override
        public void onSuccess(String response) {
            onReportSuccess(response);
        }

        public void onReportSuccess(String data) {
            FileLogger.debug(TAG, "report success" + data);
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    view.showReportSuccess();
                }
            });
        }

        @Override
        public void onError(String errorMsg) {
            FileLogger.debug(TAG, "report failed" + errorMsg);
            ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    view.showReportFail();
                }
            });
        }
    };

    /**
     * Runs once, and only if the friend has not been added yet. With remainingTime 60 the ticks at
     * 1 s, 2 s and so on leave 59000, 58000 and so on, and the tick at 60 s reaches 0 and closes
     * the call.
     */
    @Override
    public void startCountdown() {
        if (!countdownStarted) {
            if (!friendAdded) {
                countdownStarted = true;
                countdownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (MatchVideoCallPresenter.this) {
                            // The same lock guards the 60000 ms added by the add-time event and
                            // the synchronized timer methods.
                            remainingMillis -= 1000;
                        }
                        FileLogger.debug(TAG, "time " + remainingMillis);
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // The posted check reads remainingMillis when it runs, not when
                                // the tick fired. Reaching 0 cancels the timer and closes through
                                // toastAndClose(0), which saves the record.
                                if (remainingMillis <= 0) {
                                    countdownTimer.cancel();
                                    toastAndClose(0);
                                } else if (!friendAdded) {
                                    // A tick queued before the cancel leaves the friends' text.
                                    view.updateCallDuration(remainingMillis);
                                }
                                // With remainingTime 60 the tick at 55 s leaves 5000 and plays the
                                // animation; once time has been added, timeAdded stays true and
                                // the hint is not shown again.
                                if (remainingMillis == 5  * 1000 && !timeAdded) {
                                    view.playAddTimeAnimation();
                                    scheduleHint();
                                }

                            }
                        });
                    }
                }, 1000, 1000);
            }
        }
    }

    /**
     * Stops the fly animation 3000 ms later; used by the countdown hint and by both success
     * events.
     */
    public void scheduleHint(){
        ThreadPoolTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.stopFlyAnimation();
            }
        },3 * 1000);
    }

    /**
     * The popup is dismissed first; when offline, isNetworkAvailable shows the message and no
     * report is sent.
     */
    @Override
    public void report(int reasonId) {
        view.dismissReportPopup();
        if (isNetworkAvailable()) {
            reportService.reportUser(UserManager.getInstance().getAccessToken(), peerId, reasonId, new ResultCallback.WeakResultCallback<String>(reportCallback),sessionId);
        }
    }

    /**
     * Reason 2 shows call over and saves the meet record through close(3).
     */
    @Override
    public void hangUp() {
        VideoReporter.reportFriendOver();
        toastAndClose(2);
    }

    /**
     * Checks connectivity with ForegroundTracker's context rather than the presenter's, and as a
     * side effect shows the offline message.
     */
    private boolean isNetworkAvailable() {
        boolean isAvailable = true;
        if (!NetworkUtils2.isConnected(ForegroundTracker.getInstance().getContext())) {
            view.showNetworkDisabled();
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * On success it posts a MatchUserEvent that carries the tags with the current sessionId and
     * peer user; an error leaves historyLoaded false.
     */
    private ResultCallback<List<LikeTag>> loadCallback = new ResultCallback<List<LikeTag>>() {
        @Override
        public void onSuccess(final List<LikeTag> tags) {
            FileLogger.debug(TAG, "loadSuccess" + tags.toString());
            historyLoaded = true;
            MatchUserEvent event = MatchUserEvent.create(0);
            event.setUsers(tags);
            event.setSessionId(sessionId);
            event.setUser(peerUser);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onError(String errorInfo) {
            FileLogger.debug(TAG, "request tag  failed ");
        }
    };


    /**
     * Fetches the tags for peerId; called from the add-time success event.
     */
    private void loadCallHistory() {
        reportService.fetchReportedUsers(UserManager.getInstance().getAccessToken(), peerId, new ResultCallback.WeakResultCallback<List<LikeTag>>(loadCallback));
    }

    /**
     * Created in start(), where its constructor registers it unless it is already registered;
     * finishCall unregisters it. Its handlers run on the main thread.
     */
    public class EventSubscriber {


        private EventSubscriber() {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(MatchRtvEvent event) {
            RtvOperationEntity rtvEntity = event.getOperation();
            if (rtvEntity != null){
                FileLogger.debug(TAG, "recv matchRtvEvent" + event.getOperation().toString());
            }else {
                return;
            }
            boolean recvPeerLeaveMsg = false;
            String sessionId = rtvEntity.getSessionId();
            // Only messages for this session count; operation 3 in session type 3 is handled as
            // the peer leaving.
            if (sessionId.equals(MatchVideoCallPresenter.this.sessionId)){
                if (rtvEntity.getSessionType() == 3){
                    switch (rtvEntity.getOperation()) {
                        case 3:
                            FileLogger.debug(TAG, "peer join ");
                            recvPeerLeaveMsg = true;
                            break;
                        default:
                            break;
                    }
                }
            }


            // onPeerLeave checks the session again along with the phase and the closing flag.
            if (recvPeerLeaveMsg) {
                onPeerLeave(sessionId);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(TextItem event) {
            // sessionId is null without an entity or after resetSession(), and then no event
            // matches.
            if(sessionId != null && sessionId.equals(event.getText())){
                // Type 2 is the peer's friend request, 1 the friend added, and 0 the time added.
                switch (event.getType()){
                    case 2:
                        FileLogger.debug(TAG, "peer request add friend ");
                        view.showAddFriendRequested();
                        break;
                    case 1:
                        FileLogger.debug(TAG, "add friend success");
                        view.showAddFriendSuccess();
                        view.playAddFriendAnimation();
                        scheduleHint();
                        // The countdown stops for good and a fixed text replaces the remaining
                        // time.
                        countdownTimer.cancel();
                        view.setCountTimeText(context.getString(R.string.match_vieo_add_friend_success_count));
                        view.showChangePerson();
                        // Set after the cancel; a tick posted earlier then checks this flag before
                        // touching the text.
                        friendAdded = true;
                        break;
                    case 0:
                        FileLogger.debug(TAG, "add time success");
                        view.showAddTimeSuccess();
                        view.playAddFriendAnimation();
                        scheduleHint();
                        timeAdded = true;
                        canReportDisconnect = true;
                        view.setAddTimeEnabled(true);
                        synchronized (MatchVideoCallPresenter.this) {
                            // For example, 12000 ms left becomes 72000 ms.
                            remainingMillis += (60 * 1000);
                        }
                        // The tag list is fetched after the first add-time success and again only
                        // if that fetch failed.
                        if (!historyLoaded) {
                            loadCallHistory();
                        }
                        break;
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(LoginState event) {
            FileLogger.info(TAG, " LoginEvent = " + event);
            // An invalid token or a kick-out ends the call the same way as a hang-up, with the
            // countdown cancelled first.
            switch (event) {
                case LOGIN_TOKEN_INVALID:
                case KICKED_OUT:
                    countdownTimer.cancel();
                    hangUp();
                    break;
                default:
                    break;
            }
        }
    }
}
