/*
 * Drives one peer-to-peer call screen around a mode that moves between none, request, receive and
 * receive-in-busy. Each mode switch starts or stops the ringtone, vibration and the 60-second
 * request countdown. Server signalling arrives as sticky bus events through RtvEventSubscriber,
 * engine callbacks arrive through AgoraEventHandler, and channel-creation errors arrive through
 * CreateChannelCallback; the last two hold the presenter weakly and post view work to
 * ThreadPoolTaskExecutor. start() has to run first, because applyChannelInfo and release() use the
 * handler and subscriber it creates. close() tears the call down and zeroes the identity fields,
 * while release() drops the subscriber, timers and phone-state receiver.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.webcam.entity.RtvOperationEntity;
import com.renvozo.uue.app.common.receiver.PhoneCallReceiver;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCallPresenter implements VideoCallContract.Presenter {

    private static final String TAG = "VideoCallPresenter";

    /**
     * Built in start() with a snapshot of the ids; its copies are only refreshed through
     * updateChannelInfo, and resetState does not touch them.
     */
    private AgoraEventHandler agoraHandler;
    private final Context context;
    private VideoCallContract.VideoCallView view;
    /**
     * Holds one of the MODE_* constants; switchMode is the usual setter, though close and
     * toastAndCloseOnTimeout also assign it directly.
     */
    private int mode;

    private UserEntity currentUser;

    private String sessionId;
    private String channelKey;
    private long userId;
    private long toId;
    private int agoraFromId;
    /**
     * Call-engine numeric ids: agoraFromId is the local side's id used to join, agoraToId the
     * remote side's. Zero means not yet known; leaveChannel and rejectChannel skip the server call
     * while agoraToId is zero.
     */
    private int agoraToId;

    /**
     * Decremented once per second by startRequestCountDown; the tick that sees 0 triggers the
     * timeout close, and stopRequestCountDown restores it to 60.
     */
    private int requestCountdown = 60;
    /**
     * Set just before a request-countdown timeout, so toastAndCloseOnTimeout reports an unanswered
     * incoming call as rejected (reason 5) rather than no answer.
     */
    private boolean callTimedOut;
    /**
     * Only flipped by toggleSpeaker and mirrored to the view; it is not passed to the call engine
     * here.
     */
    private boolean speakerOn = true;

    /**
     * createdAt of the last applied channel operation; 0 means none yet, and in that case
     * applyChannelInfo does not auto-accept.
     */
    private long lastRtvTimestamp;
    /**
     * Set when the engine reports a successful join and cleared by leaveChannel; close() reads it
     * first to compute the call duration.
     */
    private long callStartTime;
    /**
     * createdAt of the peer-join event, sent to the server when leaving.
     */
    private long videoStartTime;

    private int closeReason;
    private boolean joinedChannel;

    /**
     * Each countdown timer is non-null only while it runs. Its start method checks for null, so a
     * second start is ignored, and its stop method cancels it, nulls it and resets its counter.
     */
    private Timer requestCountDownTimer;
    private Timer waitForCreatorTimer;
    private Timer detectOfflineTimer;

    private int waitForCreatorSeconds;
    private int detectOfflineSeconds;
    private PhoneCallReceiver phoneCallReceiver;
    /**
     * Set by closeWithToast and cleared only in release(); while it is set, peer-leave events no
     * longer trigger a timeout close.
     */
    private boolean closing;
    private RtvEventSubscriber eventSubscriber;
    /**
     * Counts accepted peer-call events since the last reset; applyChannelInfo allows auto-accept
     * only while it is at most 1.
     */
    private int peerCallCount;
    private boolean muted;
    private final UserEntity toUser;
    private final boolean hasVideo;
    private final boolean hasAudio;
    /**
     * Drives the in-call timer; elapsedSeconds grows by 1000 per tick, and any positive value both
     * blocks a second start and enables toggleSpeaker.
     */
    private Timer elapsedTimer;
    private long elapsedSeconds;

    /**
     * Base constructor: call-engine ids, session id and channel key stay at their defaults (0 or
     * null), so the log line shows them unset. They are filled later by applyChannelInfo or by the
     * longer constructor.
     */
    public VideoCallPresenter(Context context,
                              VideoCallContract.VideoCallView view,
                              long mUserId,
                              UserEntity toUser,
                              long mToId,
                              int mode,
                              boolean hasVideo,
                              boolean hasAudio) {
        this.elapsedTimer=new Timer();
        this.view = view;
        this.userId = mUserId;
        this.toUser = toUser;
        this.toId = mToId;
        this.mode = mode;
        this.hasVideo=hasVideo;
        this.hasAudio=hasAudio;

        // Binds the view back to this presenter before any other view call.
        this.view.setPresenter(this);
        this.context = context;
        currentUser = UserManager.getInstance().getUserEntity();


        FileLogger.info(TAG, "VideoCallPresenter " +
                "mUserId: " + userId + " mToId: " + toId +
                " mAgoraFromId: " + agoraFromId + " mAgoraToId: " + agoraToId
                + " mSessionId: " + sessionId + "\n"
                + "mChannelKey: " + (channelKey == null ? null : "***") + "\n"
                + "mRecordingKey: " + true);
    }

    /**
     * Form for when the call identifiers are already known. The base constructor receives senderId
     * in its toId slot; afterwards userId is set to senderId and toId to mToId, so mUserId is not
     * kept.
     */
    public VideoCallPresenter(Context context,
                              VideoCallContract.VideoCallView view,
                              long mUserId,
                              UserEntity toUser,
                              int mode,
                              boolean hasVideo,
                              boolean hasAudio,
                              long mToId,
                              long senderId,
                              int mAgoraToId,
                              int mAgoraFromId,
                              String mSessionId,
                              String mChannelKey) {
        this(context, view, mUserId,toUser, senderId, mode,hasVideo,hasAudio);

        this.userId = senderId;
        this.toId = mToId;
        this.agoraFromId = mAgoraFromId;
        this.agoraToId = mAgoraToId;
        this.sessionId = mSessionId;
        this.channelKey = mChannelKey;

        currentUser = UserManager.getInstance().getUserEntity();

        FileLogger.info(TAG, "VideoCallPresenter " +
                "mUserId: " + userId + " mToId: " + toId +
                " mAgoraFromId: " + agoraFromId + " mAgoraToId: " + agoraToId
                + " mSessionId: " + sessionId + "\n"
                + "mChannelKey: " + (channelKey == null ? null : "***") + "\n"
                + "mRecordingKey: " + true);
    }

    /**
     * Order matters: the view is prepared and labelled, then the engine and error callbacks are
     * installed before any channel request, so that request's engine events find a handler. With
     * MODE_NONE a channel is requested, which switches to MODE_REQUEST, and switchMode(mode) then
     * re-applies that mode; its second countdown start is ignored by the null check. Any other
     * mode is applied directly.
     */
    @Override
    public void start() {
        FileLogger.info(TAG, "start", true);

        view.prepareView();
        if (null!=toUser) {
            view.setPeerName(getPeerDisplayName());
            view.setPeerKey(toUser.getPeerKey());
        }else {
            FileLogger.error(TAG, "mToUser UserEntity null", true);
        }

        agoraHandler = new AgoraEventHandler(this, currentUser, userId, toId, sessionId, channelKey,
                agoraFromId, agoraToId);
        CreateChannelCallback createChannelCallback = new CreateChannelCallback(this);
        AgoraManager.getInstance().setErrorCallback(createChannelCallback);
        AgoraManager.getInstance().setCallback(agoraHandler);

        if (mode == MODE_NONE) {
            requestChannel();
        }
        switchMode(mode);

        CallTracker.getInstance().start();
        // Phone-state changes are watched for the whole call; an answered phone call closes this
        // one (see phoneStateListener).
        phoneCallReceiver = new PhoneCallReceiver(phoneStateListener);

        context.registerReceiver(phoneCallReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
        // Subscribing last means sticky events that were already posted are delivered now, when
        // the handler and mode are already in place.
        eventSubscriber = new RtvEventSubscriber(this);
    }

    /**
     * Enters MODE_REQUEST (ringtone, vibration and the 60-second countdown) and asks the server
     * for a channel with the peer; the reply comes back as a type-1 bus event handled by
     * onCreateChannelSuccess.
     */
    public void requestChannel() {
        switchMode(MODE_REQUEST);
        CallApi.getInstance().createChannel(currentUser, toId, 0, true, 60 * 1000);
    }

    /**
     * Proceeds only when the view allows it. Switching to MODE_RECEIVE_IN_BUSY stops the ringing
     * and the request countdown. The wait-for-creator countdown then guards the join unless
     * onUserJoined stops it: it shows the peer offline on its 11th one-second tick and closes on
     * its 21st.
     */
    @Override
    public void acceptCall() {
        if (view.canAccept()) {
            FileLogger.info(TAG, "acceptVideoCall "
                    + " mSessionId: " + sessionId
                    + " mAgoraFromId: " + agoraFromId + "\n"
                    + "mChannelKey: " + (channelKey == null ? null : "***"), true);
            switchMode(MODE_RECEIVE_IN_BUSY);
            startWaitForCreatorCountDown();
            AgoraManager.getInstance().joinChannel(channelKey, sessionId, agoraFromId);
        }
    }

    @Override
    public void hangUp() {
        // A user hang-up takes the same path as a forced logout.
        closeWithToast();
    }


    @Override
    public void toggleMute() {
        // Flips the stored state and applies it to both the view and the engine through setMuted.
        muted = !muted;
        setMuted(muted);
    }

    /**
     * Also used when audio permission is denied; that path forces muting without changing the
     * muted field, so the next toggle sets the field to true and mutes again.
     */
    private void setMuted(boolean muted) {
        view.setMuted(muted);
        AgoraManager.getInstance().muteLocalAudio(muted);
    }

    /**
     * Called on a peer-join event. It joins the engine channel only when already joined or when
     * not in MODE_RECEIVE_IN_BUSY, and only once a session id and a non-zero local call-engine id
     * are known.
     */
    private void joinChannel() {
        if (joinedChannel || mode != MODE_RECEIVE_IN_BUSY) {
            FileLogger.info(TAG, "joinChannel "
                    + "mUserId: " + userId
                    + " mToId: " + toId
                    + " mSessionId: " + sessionId
                    + " mAgoraFromId: " + agoraFromId
                    + " mAgoraToId: " + agoraToId, true);
            if (sessionId != null && agoraFromId != 0) {
                AgoraManager.getInstance().joinChannel(channelKey, sessionId, agoraFromId);
            }
        }
    }

    /**
     * Leaves the engine channel and reports the leave to the server, with the peer-join timestamp,
     * only when both the peer id and the remote call-engine id are non-zero. The local flags are
     * cleared either way.
     */
    private void leaveChannel() {
        FileLogger.debug(TAG, "leaveChannel "
                + "mUserId: " + userId
                + " mToId: " + toId
                + " mAgoraFromId: " + agoraFromId
                + " mAgoraToId: " + agoraToId
                + "videoStart"+videoStartTime);
        if (toId != 0 && agoraToId != 0) {
            AgoraManager.getInstance().leaveChannel();
            CallApi.getInstance().leaveChannel(currentUser, toId, agoraFromId, agoraToId, 0, sessionId, channelKey, videoStartTime);
        }
        joinedChannel = false;
        callStartTime = 0;

    }

    /**
     * Tells the server the incoming call is declined. It is skipped unless the peer ids, session
     * id and channel key are all present; for example, a close before any channel info has arrived
     * sends nothing.
     */
    private void rejectChannel() {
        FileLogger.info(TAG, "rejectChannel "
                + "mUserId " + userId
                + " mToId: " + toId
                + " mAgoraFromId: " + agoraFromId
                + " mAgoraToId: " + agoraToId, true);
        if (toId != 0 && agoraToId != 0 && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(channelKey)) {
            CallApi.getInstance().rejectChannel(currentUser, toId, agoraFromId, agoraToId, 0, sessionId, channelKey);
        }
    }

    /**
     * Loads ids from a server channel operation. With callback true (an incoming peer call), the
     * local side is the operation's receiver and the peer its sender; with false (our own channel
     * created), the roles are swapped. The session and key are then copied into the engine
     * handler.
     */
    private void applyChannelInfo(RtvOperationEntity operationEntity, boolean callback) {
        if (operationEntity == null) {
            FileLogger.error(TAG, "WebcamOperationEntity operationEntity null", true);
            return;
        }

        boolean needJoinDirectly = false;
        long timestamp = operationEntity.getCreatedAt();
        // Example: with a previous createdAt of 1000, a new value of 1000 or 1200 sets
        // needJoinDirectly, while 900 does not; neither does any first operation, where the last
        // value is 0.
        if (lastRtvTimestamp != 0) {
            if (isNotOlderThanLastTimestamp(timestamp)) {
                needJoinDirectly = true;
            }
        }
        // Stored even for an older operation, so the next comparison is against the most recently
        // received value, not the largest one.
        lastRtvTimestamp = timestamp;

        if (callback) {
            agoraFromId = operationEntity.getAgoraReceiverId();
            agoraToId = operationEntity.getAgoraSenderId();
            userId = operationEntity.getReceiverId();
            FileLogger.info(TAG, "operationEntity "
                    + "mAgoraFromId: " + agoraFromId
                    + " mAgoraToId: " + agoraToId + "\n"
                    + "mChannelKey: " + (channelKey == null ? null : "***") + "\n"
                    + "mSessionId: " + sessionId
                    + " mUserId: " + userId
                    + " mToId: " + toId, true);
            toId = operationEntity.getSenderId();
        } else {
            agoraFromId = operationEntity.getAgoraSenderId();
            agoraToId = operationEntity.getAgoraReceiverId();
            userId = operationEntity.getSenderId();
            FileLogger.info(TAG, "operationEntity "
                    + "mAgoraFromId: " + agoraFromId
                    + " mAgoraToId: " + agoraToId + "\n"
                    + "mChannelKey: " + (channelKey == null ? null : "***") + "\n"
                    + "mSessionId: " + sessionId
                    + " mUserId: " + userId
                    + " mToId: " + toId, true);
            toId = operationEntity.getReceiverId();
        }

        channelKey = operationEntity.getChannelKey();
        sessionId = operationEntity.getSessionId();
        // The engine handler keeps its own copies, which it uses when it reports a join or an
        // interruption to the server, so it is refreshed whenever these fields change.
        agoraHandler.updateChannelInfo(userId, toId, sessionId, channelKey, agoraFromId,
                agoraToId);

        FileLogger.info(TAG, "initChannelInfo "
                + "mAgoraFromId: " + agoraFromId
                + " mAgoraToId: " + agoraToId + "\n"
                + "mChannelKey: " + (channelKey == null ? null : "***") + "\n"
                + "mSessionId: " + sessionId
                + " mUserId: " + userId
                + " mToId: " + toId, true);
        FileLogger.info(TAG, "needJoinDirectly: " + needJoinDirectly +
                " mCurrentPeerCallCount: " + peerCallCount, true);

        // Auto-accept still depends on view.canAccept() inside acceptCall.
        if (needJoinDirectly && peerCallCount <= 1) {
            acceptCall();
        }

        view.showChannelInfo(agoraFromId,agoraToId,sessionId,lastRtvTimestamp);
    }

    /**
     * Call modes: NONE is idle or finished, REQUEST is an outgoing call ringing, RECEIVE is an
     * incoming call ringing, and RECEIVE_IN_BUSY is accepted, joining or in the call.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_REQUEST = 1;
    private static final int MODE_RECEIVE = 2;
    private static final int MODE_RECEIVE_IN_BUSY = 3;

    /**
     * Every switch also refreshes the tracker's peer id with the current toId and reapplies the
     * mode's local resources before the view is told.
     */
    public void switchMode(int switchToMode) {
        FileLogger.info(TAG, "switchCurrentMode: " + switchToMode, true);
        mode = switchToMode;
        CallTracker.getInstance().setPeerId(toId);
        applyModeResources(mode);

        view.showMode(switchToMode);
    }

    /**
     * The two ringing modes start the ringtone, vibration and the 60-second countdown; NONE and
     * RECEIVE_IN_BUSY stop them, so accepting a call silences ringing and cancels the no-answer
     * timeout. Unknown values do nothing.
     */
    private void applyModeResources(int mode) {
        switch (mode) {
            case MODE_NONE:
                stopRequestCountDown();
                releaseLocalResources();
                break;
            case MODE_REQUEST:
                enableLocalResources();
                startRequestCountDown();
                break;
            case MODE_RECEIVE:
                enableLocalResources();
                startRequestCountDown();
                break;
            case MODE_RECEIVE_IN_BUSY:
                stopRequestCountDown();
                releaseLocalResources();
                break;
        }
    }

    /**
     * The ringtone follows hasVideo and vibration follows hasAudio; vibration is skipped once the
     * channel is joined.
     */
    private void enableLocalResources() {
        if (hasVideo) CallRingtonePlayer.getInstance().play();
        if (hasAudio && !joinedChannel) VibratorHelper.getInstance().startVibrate();
    }

    private void releaseLocalResources() {
        if (hasVideo) CallRingtonePlayer.getInstance().stop();
        if (hasAudio && !joinedChannel) VibratorHelper.getInstance().cancel();
    }

    /**
     * Ticks every second starting immediately. The tick that sees 0 is the 61st, about 60 seconds
     * in, and it posts the timeout close. The counter keeps decreasing afterwards, so the close is
     * posted once unless stopRequestCountDown resets it.
     */
    private synchronized void startRequestCountDown() {
        FileLogger.info(TAG, "startReqOrRecvVideoCountDown, null == mVideoCallTimer :"
                + (requestCountDownTimer == null), true);
        if (requestCountDownTimer == null) {
            requestCountDownTimer = new Timer();
            requestCountDownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (requestCountdown == 0) {
                        FileLogger.info(TAG, "RecvVideo toastPassiveAndClose", true);
                        // The close runs through the executor rather than on the timer thread.
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                callTimedOut = true;
                                toastAndCloseOnTimeout();
                            }
                        });
                    }
                    requestCountdown--;
                }
            }, 0, 1000);
        }
    }

    /**
     * Resets the counter to 60 even when no timer was running, so the next ringing mode gets a
     * full minute.
     */
    private synchronized void stopRequestCountDown() {
        FileLogger.info(TAG, "stopReqOrRecvVideoCountDown", true);
        if (requestCountDownTimer != null) {
            requestCountDownTimer.cancel();
            requestCountDownTimer = null;
        }
        requestCountdown = 60;
    }

    /**
     * Shared timeout and peer-left path: the mode decides the toast and the close reason. For
     * example, REQUEST shows cancelled with reason 0, and RECEIVE_IN_BUSY shows call ended with
     * reason 3, which close() records with a duration. In RECEIVE, callTimedOut picks rejected (5)
     * over no answer (2).
     */
    private synchronized void toastAndCloseOnTimeout() {
        FileLogger.info(TAG, "toastPassiveAndClose mode: " + mode, true);
        closeReason = 2;
        switch (mode) {
            case MODE_REQUEST:
                view.showCancelled();
                close(0);
                break;
            case MODE_RECEIVE:
                if (callTimedOut) {
                    view.showRejected();
                    close(5);
                } else {
                    view.showNoAnswer();
                    close(2);
                }
                // close() does not change the mode for RECEIVE, so it is set to NONE here
                // afterwards.
                mode = MODE_NONE;
                break;
            case MODE_RECEIVE_IN_BUSY:
                view.showCallEnded();
                close(3);
                break;
            case MODE_NONE:
                break;
        }
    }

    /**
     * Tears the call down in a fixed order. First comes the mode-specific step: REQUEST leaves and
     * returns to NONE, RECEIVE rejects, RECEIVE_IN_BUSY leaves. Then the peer's session record is
     * written, the engine is left and destroyed, the phone receiver is unregistered and all three
     * countdowns stop. The view and identity fields are reset last. The session update must come
     * before resetState, which zeroes toId.
     */
    private void close(int reason) {
        FileLogger.debugWithTrace(TAG, "close");
        // Captured before leaveChannel clears callStartTime, so reason 3 can record now minus the
        // join time as the call length.
        long startTime = callStartTime;
        switch (mode) {
            case MODE_REQUEST:
                releaseLocalResources();
                leaveChannel();
                mode = MODE_NONE;
                break;
            case MODE_RECEIVE:
                releaseLocalResources();
                rejectChannel();
                break;
            case MODE_RECEIVE_IN_BUSY:
                leaveChannel();
                break;
        }

        // Reason 5 records an unread missed call, reason 3 a call with its duration, and any other
        // reason a plain call entry.
        if (reason == 5){
            SessionManager.getInstance().updateSessionWithUnread(toId,toUser.getNickname(),toUser.getPeerKey(),0,System.currentTimeMillis(),0);
        }else {
            if (reason != 3) {
                SessionManager.getInstance().updateCallSessionSimple(toId, toUser.getNickname(), toUser.getPeerKey(), 0, System.currentTimeMillis(), reason);
            } else {
                SessionManager.getInstance().updateCallSession(toId, toUser.getNickname(), toUser.getPeerKey(), 0, System.currentTimeMillis(), reason, System.currentTimeMillis() - startTime);
            }
        }

        AgoraManager.getInstance().leaveChannel();
        AgoraManager.getInstance().destroy();

        //recyle the phoneCallReceiver
        if (phoneCallReceiver != null && context != null) {
            context.unregisterReceiver(phoneCallReceiver);
            phoneCallReceiver = null;
        }

        stopDetectOfflineCountDown();
        stopWaitForCreatorCountDown();
        stopRequestCountDown();

        view.resetView();
        resetState();
    }

    private boolean isOtherPeer(long callerId) {
        return callerId != toId;
    }

    /**
     * Clears identity and timer state after a close. The elapsed timer is replaced because a
     * cancelled java.util.Timer cannot schedule again, and elapsedSeconds returns to 0 so
     * startElapsedTimer can run for a later call. The mode and the engine handler's copies are
     * left as they are.
     */
    private void resetState() {
        agoraFromId = 0;
        agoraToId = 0;

        userId = 0;
        toId = 0;
        elapsedTimer.cancel();
        elapsedTimer = new Timer();
        elapsedSeconds = 0;
        channelKey = null;
        sessionId = null;
        lastRtvTimestamp = 0;
        peerCallCount = 0;
    }

    /**
     * Handles an incoming call event. It proceeds only when the sender is the current peer and the
     * presenter is not already in RECEIVE_IN_BUSY with that peer. Each such event increments
     * peerCallCount, starts ringing in MODE_RECEIVE and applies the channel info with the receiver
     * as the local side.
     */
    private void onWebcamPeerCall(RtvOperationItem eventEntity) {
        FileLogger.debug(TAG, "WEBCAM_PEER_CALL");
        RtvOperationEntity webcamChannelInfoEntity = eventEntity.getOperation();
        if (webcamChannelInfoEntity == null) {
            FileLogger.error(TAG, "webcamChannelInfoEntity null", true);
            return;
        }

        if (!isOtherPeer(webcamChannelInfoEntity.getSenderId())
                && !(webcamChannelInfoEntity.getSenderId() == toId && mode == MODE_RECEIVE_IN_BUSY)) {
            peerCallCount++;
            switchMode(MODE_RECEIVE);
            applyChannelInfo(webcamChannelInfoEntity, true);
        }
    }

    /**
     * Ignored when idle or already in a call; otherwise it applies the channel info with the
     * sender as the local side, which may auto-accept in applyChannelInfo.
     */
    private void onCreateChannelSuccess(RtvOperationItem eventEntity) {
        FileLogger.debug(TAG, "WEBCAM_CREATE_CHANNEL_SUCCESS");
        if (mode == MODE_NONE || mode == MODE_RECEIVE_IN_BUSY) {
            FileLogger.info(TAG, "WEBCAM_CREATE_CHANNEL_SUCCESS but mode: " + mode, true);
            return;
        }
        applyChannelInfo(eventEntity.getOperation(), false);
    }

    /**
     * Unlike the peer-reject path, this closes regardless of mode, recording reason 1.
     */
    private void onPeerBusy() {
        FileLogger.debug(TAG, "WEBCAM_PEER_BUSY");
        view.showPeerBusy();
        closeReason = 2;
        close(1);
    }

    private void onPeerReject() {
        FileLogger.debug(TAG, " WEBCAM_PEER_REJECT,");
        if (mode != MODE_NONE) {
            view.showPeerRejected();
            closeReason = 2;
            close(1);
        }
    }

    /**
     * The timestamp is stored even when the join is then ignored; only a join from the current
     * peer while ringing (REQUEST or RECEIVE) reaches joinChannel.
     */
    private void onPeerJoinChannel(RtvOperationEntity eventEntity) {
        FileLogger.debug(TAG, "WEBCAM_PEER_JOIN_CHANNEL ");
        videoStartTime=eventEntity.getCreatedAt();
        if (mode != MODE_NONE && mode != MODE_RECEIVE_IN_BUSY
                && !isOtherPeer(eventEntity.getSenderId())) {
            joinChannel();
        }
    }

    /**
     * Uses the timeout path, so the toast depends on the mode. It is skipped when the event
     * belongs to another session or a user-driven close is already under way.
     */
    private void onPeerLeaveChannel(String sessionId) {
        FileLogger.debug(TAG, "WEBCAM_PEER_LEAVE_CHANNEL ");
        if (mode != MODE_NONE && isCurrentSession(sessionId) && !closing) {
            toastAndCloseOnTimeout();
        }
    }

    /**
     * User or forced close: marks closing, then maps the mode to a toast and a reason; for
     * example, REQUEST shows hang-up with reason 2 and RECEIVE shows rejected with reason 1.
     */
    @Override
    public void closeWithToast() {
        FileLogger.info(TAG, "toastAndClose mode: " + mode, true);
        closing = true;
        closeReason = 1;
        switch (mode) {
            case MODE_NONE:
                close(1);
                break;
            case MODE_REQUEST:
                view.showHangUp();
                close(2);
                break;
            case MODE_RECEIVE:
                view.showRejected();
                close(1);
                break;
            case MODE_RECEIVE_IN_BUSY:
                view.showCallEnded();
                close(3);
                break;
        }
    }

    /**
     * An answered phone call ends this call with reason 3 when it was in progress, so a duration
     * is recorded, and with reason 0 otherwise; ringing and idle states only log.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    //handle phone call state:挂断状态
                    FileLogger.debug(TAG, "挂断");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //handle phone call state:接通状态
                    FileLogger.debug(TAG, "接听");
                    close((mode != MODE_RECEIVE_IN_BUSY) ? 0 : 3);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //handle phone call state:响铃状态
                    FileLogger.debug(TAG, "响铃:来电号码" + incomingNumber);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Falls back to the display name when the nickname is empty, and returns an empty string when
     * there is no peer.
     */
    private String getPeerDisplayName() {
        if (toUser == null) {
            return "";
        }
        String displayName = toUser.getNickname();

        if (TextUtils.isEmpty(displayName)) {
            displayName = toUser.getDisplayName();
        }
        return displayName;
    }

    /**
     * A null event session id never matches, even when no session is set.
     */
    private boolean isCurrentSession(String callerSessionId) {
        return callerSessionId != null && callerSessionId.equals(sessionId);
    }

    /**
     * Ticks start after one second. The tick that sees 10 (about 11 seconds in) shows the peer
     * offline, and the one that sees 20 (about 21 seconds in) posts the timeout close.
     * onUserJoined stops it when the peer arrives.
     */
    private synchronized void startWaitForCreatorCountDown() {
        FileLogger.info(TAG, "startWaitForCreatorCountDown, null == mWaitForCreatorTimer :"
                + (waitForCreatorTimer == null), true);
        if (waitForCreatorTimer == null) {
            waitForCreatorTimer = new Timer();
            waitForCreatorTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (waitForCreatorSeconds == 10) {
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                view.showPeerOffline();
                            }
                        });
                    } else if (waitForCreatorSeconds == 20) {
                        FileLogger.info(TAG, "WaitForCreator toastPassiveAndClose", true);
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                toastAndCloseOnTimeout();
                            }
                        });
                    }
                    waitForCreatorSeconds++;
                }
            }, 1000, 1000);
        }
    }

    private synchronized void stopWaitForCreatorCountDown() {
        FileLogger.info(TAG, "stopWaitForCreatorCountDown", true);
        if (waitForCreatorTimer != null) {
            waitForCreatorTimer.cancel();
            waitForCreatorTimer = null;
        }
        waitForCreatorSeconds = 0;
    }

    /**
     * Started when the peer goes offline or the connection is lost. The tick that sees 10, about
     * 11 seconds in, posts the timeout close unless a rejoin or a user join stops it first.
     */
    private synchronized void startDetectOfflineCountDown() {
        FileLogger.info(TAG, "startDetectUserOfflineCountDown, null == mDetectUserOfflineTimer :"
                + (detectOfflineTimer == null), true);
        if (detectOfflineTimer == null) {
            detectOfflineTimer = new Timer();
            detectOfflineTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (detectOfflineSeconds == 10) {
                        FileLogger.info(TAG, "DetectUserOffline toastPassiveAndClose", true);
                        ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                toastAndCloseOnTimeout();
                            }
                        });
                    }
                    detectOfflineSeconds++;
                }
            }, 1000, 1000);
        }
    }

    private synchronized void stopDetectOfflineCountDown() {
        FileLogger.info(TAG, "stopDetectUserOfflineCountDown", true);
        if (detectOfflineTimer != null) {
            detectOfflineTimer.cancel();
            detectOfflineTimer = null;
        }
        detectOfflineSeconds = 0;
    }

    private boolean isNotOlderThanLastTimestamp(long callTime) {
        return callTime >= lastRtvTimestamp;
    }

    /**
     * Bridges bus events to the presenter on the main thread, holding a strong reference until
     * unsubscribe() clears it.
     */
    public static class RtvEventSubscriber {

        private VideoCallPresenter presenter;

        /**
         * The registration check keeps the same instance from being registered twice.
         */
        private RtvEventSubscriber(VideoCallPresenter presenter) {
            this.presenter = presenter;
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
        public void onEventMainThread(RtvOperationItem eventEntity) {
            RtvOperationEntity eventInfo = eventEntity.getOperation();
            EventBus.getDefault().removeStickyEvent(eventEntity);

            FileLogger.debug(TAG, "recv contacRtvEvent" + eventInfo);
            switch (eventEntity.getType()) {
                case 20:
                    presenter.onWebcamPeerCall(eventEntity);
                    break;
                case 1:
                    presenter.onCreateChannelSuccess(eventEntity);
                    break;
                case 2:
                    FileLogger.debug(TAG, "WEBCAM_CREATE_CHANNEL_FAILED");
                    break;
                case 3:
                    FileLogger.debug(TAG, "WEBCAM_CREATE_CHANNEL_TIMEOUT");
                    break;
                case 23:
                    presenter.onPeerBusy();
                    break;
                case 21:
                    presenter.onPeerJoinChannel(eventEntity.getOperation());
                    break;
                case 22:
                    String sessionId = (eventInfo != null) ? eventInfo.getSessionId() : null;
                    presenter.onPeerLeaveChannel(sessionId);
                    break;
                case 24:
                    presenter.onPeerReject();
                    break;
                case 31:
                    FileLogger.debug(TAG, "the one u are calling is not ur friend");
                    presenter.showPeerName();
                    presenter.close(0);
            }
        }

        /**
         * Being kicked out or holding an invalid login token ends the call through the same path
         * as a hang-up; other login states are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(
                LoginState loginEvent) {
            FileLogger.info(TAG, " LoginEvent = " + loginEvent);
            switch (loginEvent) {
                case KICKED_OUT:
                case LOGIN_TOKEN_INVALID:
                    presenter.closeWithToast();
                    break;
            }
        }


        /**
         * Called from release(); after it, the subscriber holds no presenter.
         */
        public void unsubscribe() {
            EventBus.getDefault().unregister(this);
            presenter = null;
        }
    }

    public void showPeerName() {
        view.showPeerName(toUser.getNickname());
    }

    /**
     * Holds the presenter weakly, so the engine manager's error callback does not keep it
     * reachable. On an error it reports the code as a call event, shows the error and drops to
     * MODE_NONE, which stops ringing and the countdown.
     */
    static class CreateChannelCallback implements ChannelErrorListener {

        private WeakReference<VideoCallPresenter> presenterRef;

        CreateChannelCallback(VideoCallPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onCreateChannelError(int code) {
            FileLogger.info(TAG, "onCreateChannelError ,code:" + code);
            final VideoCallPresenter presenter = presenterRef.get();
            if (presenter != null) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        CallApi.getInstance().onCallEvent(presenter.userId, presenter.toId,
                                0, 1,
                                String.valueOf(code), presenter.sessionId);
                        presenter.view.showChannelError();
                        presenter.switchMode(MODE_NONE);
                    }
                });
            }
        }
    }

    /**
     * Engine callback sink with its own copy of the call ids, refreshed by updateChannelInfo. It
     * reaches the presenter through a weak reference and skips its work when the presenter is
     * gone. Some callbacks touch the view on the calling thread; others post to
     * ThreadPoolTaskExecutor.
     */
    static class AgoraEventHandler implements VideoCallEventHandler {

        private WeakReference<VideoCallPresenter> presenterRef;

        private long userId;
        private long toId;
        private String sessionId;
        private String channelKey;
        private int agoraFromId;
        private int agoraToId;

        /**
         * Holds the currentUser passed in; it is sent as the user in the server join report.
         */
        private final UserEntity peer;

        AgoraEventHandler(VideoCallPresenter presenter, UserEntity currentUser, long userId, long toId, String sessionId,
                          String channelKey, int agoraFromId, int agoraToId) {
            presenterRef = new WeakReference<>(presenter);
            peer = currentUser;

            this.userId = userId;
            this.toId = toId;
            this.sessionId = sessionId;
            this.channelKey = channelKey;
            this.agoraFromId = agoraFromId;
            this.agoraToId = agoraToId;
        }

        /**
         * The peer arriving ends both the wait-for-creator and the offline-detection countdowns.
         */
        @Override
        public void onUserJoined() {
            VideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onUserJoined presenter == null: " + (presenter == null), true);
            if (presenter != null) {
                presenter.stopWaitForCreatorCountDown();
                presenter.stopDetectOfflineCountDown();
            }
        }

        @Override
        public void onUserOffline(boolean droped) {
            VideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onUserOffline presenter == null: " + (presenter == null), true);
            if (presenter != null) {
                presenter.view.showUserOffline();
                if (droped) {
                    presenter.view.showPeerOffline();
                }
                presenter.startDetectOfflineCountDown();
            }
        }

        @Override
        public void onConnectionLost() {
            VideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onConnectionLost presenter == null: " + (presenter == null), true);
            if (presenter != null) {
                presenter.view.showConnectionLost();
                presenter.startDetectOfflineCountDown();
            }
        }

        @Override
        public void onConnectionInterrupted() {
            VideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onConnectionInterrupted presenter == null: " + (presenter == null), true);
            if (presenter != null) {
                presenter.view.showConnectionLost();
                // An interruption is reported to the server with event code 3 but, unlike a lost
                // connection, does not start offline detection.
                CallApi.getInstance().onCallEvent(userId, toId, 0,
                        3, "", sessionId);
            }
        }

        @Override
        public void onJoinChannelSuccess() {
            final VideoCallPresenter presenter = presenterRef.get();
            if (presenter != null) {
                FileLogger.info(TAG, "onJoinChannelSuccess, "
                        + "mUserId: " + userId
                        + " mToId: " + toId + "mAgoraFromId: " + agoraFromId
                        + "mAgoraToId: " + agoraToId, true);
                presenter.callStartTime = System.currentTimeMillis();
                CallApi.getInstance().joinChannel(peer, toId, agoraFromId, agoraToId,
                        0, true, 20 * 1000, sessionId, channelKey);

                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.view.showConnected();
                        presenter.switchMode(MODE_RECEIVE_IN_BUSY);
                        presenter.view.startPreview();
                    }
                });
            }
        }

        @Override
        public void onLeaveChannel() {
            FileLogger.info(TAG, "onLeaveChannel");
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid) {
            VideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onRejoinChannelSuccess "
                    + "channel: " + channel
                    + " uid: " + uid
                    + "presenter == null: " + (presenter == null), true);
            if (presenter != null) {
                presenter.view.showConnected();
                presenter.stopDetectOfflineCountDown();
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            VideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onFirstRemoteVideoDecoded uid:" + uid + "presenter == null: " + (presenter == null), true);
            AgoraManager.getInstance().enableVideo();
            if (presenter != null) {
                presenter.view.showRemoteVideo(uid);
                presenter.view.setRemoteUid(uid);
                presenter.startElapsedTimer();
            }
        }

        @Override
        public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        }

        @Override
        public void onVolumeIndication(final int uid, final int volume, final int totalVolume) {
            final VideoCallPresenter presenter = presenterRef.get();
            if (presenter != null) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.view.updateVolume(volume, totalVolume);
                    }
                });
            }
        }

        @Override
        public void onAudioPermissionDenied() {
            final VideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onAudioPermissionDenied presenter == null: " + (presenter == null), true);
            if (presenter != null) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.setMuted(true);
                        presenter.view.showPermissionDenied();
                    }
                });
            }
        }

        @Override
        public void onServerError(int code) {
            FileLogger.info(TAG, "onServerError ,code:" + code);
        }

        @Override
        public void onRemoteVideoStats(final IRtcEngineEventHandler.RemoteVideoStats stats) {
            final VideoCallPresenter presenter = presenterRef.get();
            FileLogger.info(TAG, "onRemoteVideoStats presenter == null: " + (presenter == null), true);
            if (presenter != null) {
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        FileLogger.debug(TAG, stats.delay + "//" + stats.receivedBitrate + "//" + stats.receivedFrameRate);
                        presenter.view.updateStats(stats.delay, stats.width, stats.height, stats.receivedBitrate, stats.receivedFrameRate);
                    }
                });
            }
        }


        /**
         * Called from applyChannelInfo, so later server reports use the ids of the current
         * channel.
         */
        void updateChannelInfo(long userId, long toId, String sessionId, String channelKey,
                               int agoraFromId, int agoraToId) {
            this.userId = userId;
            this.toId = toId;
            this.sessionId = sessionId;
            this.channelKey = channelKey;
            this.agoraFromId = agoraFromId;
            this.agoraToId = agoraToId;
        }
    }

    /**
     * Final teardown: clears the tracker peer, releases the ringtone and vibrator, and cancels the
     * elapsed timer. It then drops the bus subscriber and all countdowns, leaves the engine
     * channel and unregisters the phone receiver if close() has not already done so. closing is
     * cleared here, which re-enables peer-leave handling.
     */
    @Override
    public void release() {
        CallTracker.getInstance().setPeerId(-1);
        CallRingtonePlayer.getInstance().release();
        VibratorHelper.getInstance().release();

        elapsedTimer.cancel();
        eventSubscriber.unsubscribe();
        eventSubscriber = null;
        closing = false;

        CallRingtonePlayer.getInstance().release();
        VibratorHelper.getInstance().release();

        stopRequestCountDown();
        stopWaitForCreatorCountDown();
        stopDetectOfflineCountDown();
        AgoraManager.getInstance().leaveChannel();

        //recyle the phoneCallReceiver
        if (phoneCallReceiver != null && context != null) {
            context.unregisterReceiver(phoneCallReceiver);
            phoneCallReceiver = null;
        }
    }

    @Override
    public int getMode() {
        return mode;
    }

    /**
     * Adds 1000 per one-second tick and posts the total to the view. The early return keeps a
     * second call from scheduling a duplicate task once the first tick has run.
     */
    public void startElapsedTimer() {
        if (elapsedSeconds > 0) return;
        elapsedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                elapsedSeconds += 1000;
                FileLogger.debug(TAG, "time " + elapsedSeconds);
                ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        view.updateTimer(elapsedSeconds);
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public void toggleSpeaker() {
        // Ignored until the elapsed timer has ticked, that is, until remote video has been decoded
        // for about a second.
        if (elapsedSeconds<=0)return;

        speakerOn=!speakerOn;
        view.setSpeakerOn(speakerOn);
    }

}
