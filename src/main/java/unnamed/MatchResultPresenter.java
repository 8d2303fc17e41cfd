/*
 * Drives the screen shown after a random match: it keeps the match operation handed in by
 * handleRtvOperation, shows the matched user when start runs, and runs a 25-second countdown whose
 * ticks update the view's progress bar. A nested subscriber listens on the EventBus for operations
 * from the same session and for code 3 events. A peer join arms a tip that shows once when 10 s or
 * less remain, operation 7 ends the match, and operation 6 opens the video call.
 * handleRtvOperation must come before start for the user to appear, and stop unregisters the
 * subscriber and cancels the timer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.webcam.entity.RtvOperationEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.randomcall.data.entity.MatchUserEntity;
import com.renvozo.uue.app.videocall.activity.MatchVideoCallActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 匹配成功后提供操作.
 */

public class MatchResultPresenter implements MatchResultContract.MatchResultPresenter {

    private Context context;
    private MatchResultContract.MatchResultView view;
    private String roomId;
    private Timer countdownTimer;
    private int countdown;
    private boolean counting;
    /**
     * Receives this presenter's EventBus events on the main thread; registered in the constructor
     * and unregistered in stop.
     */
    private final BusSubscriber eventSubscriber;

    /**
     * The match operation from handleRtvOperation, read by start, the chat and change actions and
     * operation 6; set to null when the countdown ends or the user changes.
     */
    private RtvOperationEntity result;
    /**
     * Set when operation 2 arrives for the current room and reset by start; the matching tip shows
     * only after it is set.
     */
    private boolean peerJoined;
    private MatchUserEntity matchUser;
    /**
     * Keeps the matching tip to at most one showing per countdown; reset when the countdown ends,
     * on change, on stop and on entering the call.
     */
    private boolean warned;

    /**
     * The subscriber is registered here, not in start, so bus events can arrive before start has
     * run.
     */
    public MatchResultPresenter(MatchResultContract.MatchResultView view, Context context) {
        this.view = view;
        this.context = context;
        view.setPresenter(this);
        eventSubscriber = new BusSubscriber();
        eventSubscriber.register();
    }

    @Override
    public void start() {
        view.setChatButtonVisible(true);
        // Without a prior handleRtvOperation, roomId keeps its old value and no user is shown, yet
        // the countdown still starts.
        if (result != null) {
            roomId = result.getSessionId();
            matchUser = MatchUserEntity.fromOperation(result);
            view.showMatchUser(matchUser);
            peerJoined = false;
        }
        startCountdown();
    }

    private void startCountdown() {
        // counting is set true here and never cleared in this class, so only the first call builds
        // a timer and later calls leave the running one alone.
        if (!counting) {
            FileLogger.debug("MatchResultPresenter", "startCount");
            counting = true;
            // The timer ticks every 50 ms starting after 50 ms, so 25000 lasts 500 ticks, about 25
            // s. Because 25000 is a multiple of 50, the value reaches exactly 0; the end reads
            // each tick's own value, as the main thread may run a tick's task after later ticks.
            countdown = 25000;
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Decrements on the timer thread and captures the new value for the posted
                    // task; for example the 500th tick gives 25000 - 500 * 50 = 0.
                    final int left = countdown -= 50;
                    FileLogger.debug("MatchResultPresenter", "time " + countdown);
                    // Only the countdown arithmetic runs on the timer thread; all view work is
                    // handed to the executor's post.
                    ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // End of countdown: stop the timer, hide the dialog, drop the stored
                            // match and post code 1 on the bus.
                            if (left == 0) {
                                countdownTimer.cancel();
                                warned = false;
                                view.hideDialog();
                                result = null;
                                EventBus.getDefault().post(IntCodeEvent.create(1));
                            } else if (countdown <= 10000 && peerJoined
                                    && !warned) {
                                view.showMatchingTip();
                                warned = true;
                            }
                            // Progress runs from 0 to 100 and uses the live field rather than
                            // left; at 10000 ms remaining it is (1 - 10000 / 25000) * 100 = 60.
                            view.setProgress((1.0f - (float) countdown / 25000) * 100);
                        }
                    });
                }
            }, 50, 50);
        }
    }

    @Override
    public void onChangeClicked() {
        MatchTracker.trackOther();
        // With a stored match, CallApi is told to change channel with the match's ids, session
        // type 3, session id and channel key; the steps after this run either way.
        if (result != null) {
            CallApi.getInstance().changeChannel(result.getReceiverId(), result
                    .getSenderId(), result.getAgoraReceiverId(),
                    result.getAgoraSenderId(), 3, result.getSessionId
                            (), result.getChannelKey());
        }
        // Assumes startCountdown has already created the timer.
        countdownTimer.cancel();
        EventBus.getDefault().post(IntCodeEvent.create(1));
        warned = false;
        result = null;
    }

    @Override
    public void stop() {
        // Unregistering first stops bus events from reaching this presenter once it is stopped.
        eventSubscriber.unregister();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        warned = false;
    }

    @Override
    public void handleRtvOperation(RtvOperationEntity result) {
        // Only stores the operation; start and the button handlers read it later.
        this.result = result;
    }

    @Override
    public void onChatClicked() {
        MatchTracker.trackAccept();
        // A local copy of the field, used for both the null check and the join call.
        RtvOperationEntity result = this.result;
        if (result != null) {
            // The user passed to joinChannel carries the match's receiver id plus two values read
            // from UserManager.
            UserEntity user = new UserEntity();
            user.setUserId(result.getReceiverId());
            user.setPeerKey(UserManager.getInstance().getLocation());
            user.setNickname(UserManager.getInstance().getArUrl());
            CallApi.getInstance().joinChannel(user, result
                            .getSenderId(), result.getAgoraReceiverId(),
                    result.getAgoraSenderId(), 3, true, 3000L, result
                            .getSessionId(), result
                            .getChannelKey());
        }
        // The chat button is hidden whether or not a match was stored.
        view.setChatButtonVisible(false);
    }

    /**
     * Runs on operation 6: builds the call intent from the given match, the current user's avatar
     * and the matchUser made in start, stops the countdown and hands the intent to the view.
     */
    private void enterVideoCall(RtvOperationEntity result) {
        UAvatarEntity raw = UserManager.getInstance().loadAvatar(
                UserManager.getInstance().getUserId(),
                UserManager.getInstance().getAvatarUrl());
        Intent intent = MatchVideoCallActivity
                .createIntent(context, result, raw, matchUser);
        countdownTimer.cancel();
        warned = false;
        view.startIntent(intent);
    }

    public class BusSubscriber {

        public void register() {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        public void unregister() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(MatchRtvEvent holder) {

            RtvOperationEntity result = holder.getOperation();
            if (result == null) {
                return;
            }
            // Only operations for this room with session type 3 are handled; getSessionId must not
            // be null, or equals throws.
            if (result.getSessionId().equals(
                    roomId)
                    && result.getSessionType() == 3) {
                switch (result.getOperation()) {
                    case 2:
                        FileLogger.debug("MatchResultPresenter", "peer join ");
                        peerJoined = true;
                        break;
                    case 7:
                        // Operation 7 stops the countdown and posts code 1, but leaves result and
                        // warned as they are.
                        countdownTimer.cancel();
                        EventBus.getDefault().post(IntCodeEvent.create(1));
                        break;
                    case 6:
                        // Uses the stored match rather than the operation carried by this event.
                        enterVideoCall(MatchResultPresenter.this.result);
                        break;
                    default:
                        break;
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(IntCodeEvent event) {
            // A code 3 event behaves exactly like a tap on change.
            if (event.getType() == 3) {
                onChangeClicked();
            }
        }
    }
}
