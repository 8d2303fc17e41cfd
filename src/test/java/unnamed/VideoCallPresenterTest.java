package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.prirara.msg.db.entity.SessionEntity;
import com.prirara.msg.db.entity.UserEntity;
import com.prirara.msg.protobuf.helper.EntityChangeEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An outgoing 1:1 call (mode 0) driven as its fragment drives it: nobody answers, so after its
 * ring time the call ends as unanswered and leaves a call entry in the session list.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallPresenterTest {

    /** The fragment's side of the contract: records what the presenter shows. */
    static class FakeView implements VideoCallContract.VideoCallView {
        final List<String> shown = new ArrayList<>();
        VideoCallContract.Presenter presenter;

        @Override public void setPresenter(VideoCallContract.Presenter presenter) { this.presenter = presenter; }
        @Override public void prepareView() { }
        @Override public void setPeerName(String name) { shown.add("name " + name); }
        @Override public void setPeerKey(String peerKey) { }
        @Override public boolean canAccept() { return true; }
        @Override public void setMuted(boolean muted) { }
        @Override public void showChannelInfo(int agoraFromId, int agoraToId, String sessionId, long timestamp) { }
        @Override public void showMode(int mode) { shown.add("mode " + mode); }
        @Override public void showCancelled() { shown.add("no answer"); }
        @Override public void showRejected() { shown.add("rejected"); }
        @Override public void showNoAnswer() { shown.add("no response"); }
        @Override public void showCallEnded() { shown.add("ended"); }
        @Override public void resetView() { shown.add("reset"); }
        @Override public void showPeerBusy() { }
        @Override public void showPeerRejected() { }
        @Override public void showHangUp() { }
        @Override public void showPeerOffline() { }
        @Override public void showPeerName(String name) { }
        @Override public void showChannelError() { shown.add("channel error"); }
        @Override public void showUserOffline() { }
        @Override public void showConnectionLost() { }
        @Override public void showConnected() { }
        @Override public void startPreview() { }
        @Override public void showRemoteVideo(int uid) { }
        @Override public void setRemoteUid(int uid) { }
        @Override public void updateVolume(int volume, int totalVolume) { }
        @Override public void showPermissionDenied() { }
        @Override public void updateStats(int delay, int width, int height, int receivedBitrate, int receivedFrameRate) { }
        @Override public void updateTimer(long elapsed) { }
        @Override public void setSpeakerOn(boolean speakerOn) { }
    }

    /**
     * User 1001 with the IM engine the call signalling goes through and her database; Ben (1002)
     * is the peer.
     */
    private static UserEntity signInWithPeerBen(Application app) {
        LoginManager2.getInstance().init(app);
        BootImManager.getInstance().init(app, 120, false, false);
        DbManager.getInstance().init(app, 1001);
        UserEntity ben = new UserEntity();
        ben.setUserId(1002L);
        ben.setNickname("Ben");
        ben.setPeerKey("ben-key");
        return ben;
    }

    private static void startAsTheScreenDoes(Application app, FakeView view) {
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // As VideoCallActivity: the ringtone and the vibrator first.
        CallRingtonePlayer.getInstance().init(app);
        VibratorHelper.getInstance().init(app);
        // As VideoCallFragment.onViewCreated: the engine first, then the presenter.
        AgoraManager.getInstance().init(app);
        view.presenter.start();
    }

    @Test
    public void anUnansweredCallEndsAfterItsRingTimeWithASessionEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Not logged in to IM: the create request fails and the call rings on.
        UserEntity ben = signInWithPeerBen(app);
        FakeView view = new FakeView();
        // As VideoCallActivity builds it for an outgoing call (mode 0, video and audio).
        VideoCallPresenter presenter = new VideoCallPresenter(app, view, 1001L, ben, 1002L, 0, true, true);
        startAsTheScreenDoes(app, view);
        try {
            assertEquals(1, view.presenter.getMode());
            // The ring countdown ticks on its own timer thread once a second; the end is posted
            // to the main looper.
            long deadline = System.currentTimeMillis() + 75_000;
            while (!view.shown.contains("no answer") && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(view.shown.toString(), view.shown.contains("no answer"));
            assertEquals("reset", view.shown.get(view.shown.size() - 1));
            assertEquals(0, view.presenter.getMode());

            SessionEntity entry = SessionManager.getInstance().getCachedSession(
                    EntityChangeEngine.getSessionKey(1002L, 0));
            assertNotNull(entry);
            assertEquals("Ben", entry.getPeerName());
        } finally {
            presenter.release();
            ImManager.getInstance().stopHeartbeat();
            DbManager.getInstance().close();
            SessionManager.getInstance().reset();
        }
    }

    @Test
    public void anAcceptedCallHungUpBeforeThePeerJoinsEndsOnlyOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserEntity ben = signInWithPeerBen(app);
        FakeView view = new FakeView();
        // As VideoCallActivity builds it for an incoming webcam call (type 2) from Ben.
        VideoCallPresenter presenter = new VideoCallPresenter(app, view, 1001L, ben, 2, true, true,
                1002L, 1001L, 2002, 2001, "session-1", "channel-key");
        startAsTheScreenDoes(app, view);
        try {
            // The user taps accept; once this side has joined the channel (the engine's join
            // shows the in-call mode again) and before Ben has, the user hangs up.
            view.presenter.acceptCall();
            long until = System.currentTimeMillis() + 5_000;
            while (Collections.frequency(view.shown, "mode 3") < 2 && System.currentTimeMillis() < until) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            view.presenter.hangUp();
            // The wait-for-creator watchdog would close the call about 21 s after the accept.
            until = System.currentTimeMillis() + 23_000;
            while (System.currentTimeMillis() < until) {
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(view.shown.toString(), 1, Collections.frequency(view.shown, "ended"));
            assertEquals(view.shown.toString(), 1, Collections.frequency(view.shown, "reset"));
            List<SessionEntity> sessions = SessionManager.getInstance().getSessions();
            assertEquals(1, sessions.size());
            assertEquals("Ben", sessions.get(0).getPeerName());
        } finally {
            presenter.release();
            ImManager.getInstance().stopHeartbeat();
            DbManager.getInstance().close();
            SessionManager.getInstance().reset();
        }
    }
}
