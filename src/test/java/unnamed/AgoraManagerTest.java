package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.agora.rtc.IRtcEngineEventHandler;
import localserver.MediaChannels;

/**
 * Job 4 of the call area: the RTC engine on its own looper joins and leaves a channel, renders the
 * peer that the IM server put in it (as the API server reports it), mutes, and forwards the engine's events to the presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class AgoraManagerTest {

    /** The presenter's side: what arrived, and whether it came on the engine's thread. */
    static class Recorder implements VideoCallEventHandler, ChannelErrorListener {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        private void add(String event) {
            events.add(event + (Thread.currentThread().getName().equals("RtcEngine events") ? "" : " (off the engine)"));
        }

        String next() throws InterruptedException {
            String event = events.poll(5, TimeUnit.SECONDS);
            return event == null ? "nothing" : event;
        }

        @Override public void onUserJoined() { add("user joined"); }
        @Override public void onServerError(int code) { add("server error " + code); }
        @Override public void onVolumeIndication(int uid, int volume, int totalVolume) { add("quality " + uid + " " + volume + " " + totalVolume); }
        @Override public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) { add("first video " + uid + " " + width + "x" + height); }
        @Override public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) { add("local stats"); }
        @Override public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) { add("remote stats"); }
        @Override public void onRejoinChannelSuccess(String channel, int uid) { add("rejoined"); }
        @Override public void onUserOffline(boolean dropped) { add("user offline dropped=" + dropped); }
        @Override public void onConnectionLost() { add("connection lost"); }
        @Override public void onConnectionInterrupted() { add("interrupted"); }
        @Override public void onJoinChannelSuccess() { add("joined"); }
        @Override public void onLeaveChannel() { add("left"); }
        @Override public void onAudioPermissionDenied() { add("audio denied"); }
        @Override public void onCreateChannelError(int code) { add("join refused " + code); }
    }

    @After
    public void destroyEngine() {
        AgoraManager.getInstance().destroy();
    }

    @Test
    public void joinsRendersThePeerMutesAndLeaves() throws Exception {
        // The engine asks the local API server (the setting names it) who is in its channel.
        LocalApiServer.get();
        Context context = RuntimeEnvironment.getApplication();
        Recorder presenter = new Recorder();
        AgoraManager agora = AgoraManager.getInstance();
        // As the call presenters: init, callbacks, then join with the channel key and the session id.
        agora.init(context);
        agora.setCallback(presenter);
        agora.setErrorCallback(presenter);
        assertEquals(0, agora.enableVideo());

        agora.joinChannel("key-7", "session-7", 101);
        assertEquals("joined", presenter.next());

        // The IM server puts the peer (RTC uid 202) into the channel.
        MediaChannels.enter("session-7", 202);
        assertEquals("user joined", presenter.next());
        assertEquals("first video 202 120x160", presenter.next());

        TextureView view = new TextureView(context);
        view.setSurfaceTexture(new SurfaceTexture(0));
        final List<Integer> drawn = new ArrayList<>();
        TextureRenderer renderer = new TextureRenderer(view) {
            @Override
            public synchronized void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long timestamp) {
                super.consumeByteArrayFrame(data, format, width, height, rotation, timestamp);
                int[] argb = new int[width * height];
                TextureRenderer.i420ToArgb(data, width, height, argb);
                synchronized (drawn) {
                    drawn.add(argb[0]);
                    drawn.notifyAll();
                }
            }
        };
        agora.setRemoteVideoRenderer(202, renderer);
        synchronized (drawn) {
            long until = System.currentTimeMillis() + 5000;
            while (drawn.size() < 3 && System.currentTimeMillis() < until) {
                drawn.wait(100);
            }
        }
        assertTrue("frames reached the renderer: " + drawn.size(), drawn.size() >= 3);

        assertEquals(0, agora.muteLocalAudio(true));
        assertTrue(agora.pushVideoFrame(new io.agora.rtc.video.AgoraVideoFrame()));

        // The peer hangs up: the server takes it out of the channel.
        MediaChannels.exit("session-7", 202);
        assertEquals("user offline dropped=false", presenter.next());

        agora.leaveChannel();
        assertEquals("left", presenter.next());
    }

    @Test
    public void aRefusedJoinReachesTheErrorListener() throws Exception {
        Recorder presenter = new Recorder();
        AgoraManager agora = AgoraManager.getInstance();
        agora.init(RuntimeEnvironment.getApplication());
        agora.setCallback(presenter);
        agora.setErrorCallback(presenter);
        // No session id yet: the engine refuses the join (-2), the presenter hears of it from the worker.
        agora.joinChannel("key", null, 101);
        assertEquals("join refused -2 (off the engine)", presenter.next());
        // Before init and after destroy there is no engine to mute.
        agora.destroy();
        assertEquals(-1, agora.muteLocalAudio(true));
    }

    @Test
    public void engineEventsAreSortedForThePresenter() throws Exception {
        Recorder presenter = new Recorder();
        RtcEventHandler handler = new RtcEventHandler();
        handler.onError(5);
        handler.setCallback(presenter);
        handler.onError(1027);
        handler.onError(18);
        handler.onError(110);
        handler.onUserOffline(202, 1);
        handler.onNetworkQuality(202, 2, 3);
        List<String> heard = new ArrayList<>();
        presenter.events.drainTo(heard);
        assertEquals("[audio denied (off the engine), server error 110 (off the engine), "
                + "user offline dropped=true (off the engine), quality 202 2 3 (off the engine)]", heard.toString());
    }
}
