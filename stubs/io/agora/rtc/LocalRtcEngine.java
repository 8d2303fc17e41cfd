/*
 * Stand-in for the RTC SDK's engine behind io.agora.rtc.RtcEngine.create (the RTC service can't be
 * had). It sends no media: it reports the join and the leave on the thread that created it, and
 * the peers that the local IM server has put in the same channel (localserver.MediaChannels),
 * feeding each peer's remote renderer a solid I420 picture about 15 times a second.
 */
package io.agora.rtc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.AgoraVideoFrame;
import localserver.MediaChannels;

final class LocalRtcEngine extends RtcEngineEx implements MediaChannels.Listener {
    private static final int FRAME_WIDTH = 120;
    private static final int FRAME_HEIGHT = 160;
    private static final long FRAME_INTERVAL_MS = 66;

    private final IRtcEngineEventHandler eventHandler;
    private final Handler handler;
    private final Map<Integer, IVideoSink> sinks = new HashMap<>();
    private final Set<Integer> peers = new HashSet<>();
    private final Set<Integer> started = new HashSet<>();

    private volatile String channel;
    private volatile boolean externalSource;
    private int uid;
    private long joinedAt;

    private final Runnable feeder = new Runnable() {
        @Override
        public void run() {
            for (int peer : started) {
                feed(peer, sinks.get(peer));
            }
        }
    };
    /** Paces the frames by the wall clock and hands each round to the engine's thread. */
    private ScheduledExecutorService pacer;

    LocalRtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public int setChannelProfile(int profile) {
        return 0;
    }

    @Override
    public int setParameters(String parameters) {
        return 0;
    }

    @Override
    public int setLogFilter(int filter) {
        return 0;
    }

    @Override
    public int setLogFile(String filePath) {
        return 0;
    }

    @Override
    public int enableVideo() {
        return 0;
    }

    @Override
    public boolean isTextureEncodeSupported() {
        return true;
    }

    @Override
    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
        externalSource = enable;
    }

    @Override
    public int setVideoQualityParameters(boolean preferFrameRateOverImageQuality) {
        return 0;
    }

    @Override
    public int setEncryptionMode(String encryptionMode) {
        return 0;
    }

    @Override
    public int setEncryptionSecret(String secret) {
        return 0;
    }

    @Override
    public int setClientRole(int role) {
        return 0;
    }

    @Override
    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    /** -2: no channel name; -17: already in a channel. */
    @Override
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        if (channel != null) {
            return -17;
        }
        final String joined = channelName;
        final int ownUid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        channel = joined;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!joined.equals(channel)) {
                    return;
                }
                uid = ownUid;
                joinedAt = SystemClock.elapsedRealtime();
                eventHandler.onJoinChannelSuccess(joined, ownUid, 0);
                List<Integer> members = MediaChannels.watch(joined, LocalRtcEngine.this);
                for (int member : members) {
                    peerEntered(member);
                }
            }
        });
        return 0;
    }

    @Override
    public synchronized int leaveChannel() {
        final String left = channel;
        if (left == null) {
            return 0;
        }
        channel = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                MediaChannels.unwatch(left, LocalRtcEngine.this);
                int seconds = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
                stopAll();
                IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
                stats.totalDuration = seconds;
                stats.users = 1;
                eventHandler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    @Override
    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        return frame != null && externalSource && channel != null;
    }

    @Override
    public int setRemoteVideoRenderer(final int peer, final IVideoSink render) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopSink(peer);
                if (render == null) {
                    sinks.remove(peer);
                    return;
                }
                sinks.put(peer, render);
                if (peers.contains(peer)) {
                    startSink(peer);
                }
            }
        });
        return 0;
    }

    @Override
    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    @Override
    public void onEnter(final int member) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                peerEntered(member);
            }
        });
    }

    @Override
    public void onExit(final int member) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (channel != null && peers.remove(member)) {
                    stopSink(member);
                    // Reason 0: the peer quit.
                    eventHandler.onUserOffline(member, 0);
                }
            }
        });
    }

    /** Called by RtcEngine.destroy (on the engine's thread, whose looper is ending): no more events. */
    synchronized void release() {
        if (channel != null) {
            MediaChannels.unwatch(channel, this);
            channel = null;
        }
        handler.removeCallbacksAndMessages(null);
        stopAll();
        sinks.clear();
    }

    private void peerEntered(int member) {
        if (channel == null || member == uid || !peers.add(member)) {
            return;
        }
        int elapsed = (int) (SystemClock.elapsedRealtime() - joinedAt);
        eventHandler.onUserJoined(member, elapsed);
        eventHandler.onFirstRemoteVideoDecoded(member, FRAME_WIDTH, FRAME_HEIGHT, elapsed);
        if (sinks.containsKey(member)) {
            startSink(member);
        }
    }

    private void startSink(int peer) {
        IVideoSink sink = sinks.get(peer);
        if (sink == null || started.contains(peer)) {
            return;
        }
        sink.onInitialize();
        sink.onStart();
        started.add(peer);
        if (pacer == null) {
            pacer = Executors.newSingleThreadScheduledExecutor();
            pacer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    handler.post(feeder);
                }
            }, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    private void stopSink(int peer) {
        if (started.remove(peer)) {
            IVideoSink sink = sinks.get(peer);
            sink.onStop();
            sink.onDispose();
        }
        if (started.isEmpty() && pacer != null) {
            pacer.shutdownNow();
            pacer = null;
            handler.removeCallbacks(feeder);
        }
    }

    private void stopAll() {
        for (Integer peer : started.toArray(new Integer[0])) {
            stopSink(peer);
        }
        peers.clear();
    }

    /** One solid picture in the peer's own colour, in the buffer type the sink asks for. */
    private void feed(int peer, IVideoSink sink) {
        int ySize = FRAME_WIDTH * FRAME_HEIGHT;
        byte[] frame = new byte[ySize * 3 / 2];
        Arrays.fill(frame, 0, ySize, (byte) (64 + (peer & 0x7f)));
        Arrays.fill(frame, ySize, ySize + ySize / 4, (byte) (peer >> 7));
        Arrays.fill(frame, ySize + ySize / 4, frame.length, (byte) (peer >> 15));
        int format = MediaIO.PixelFormat.I420.intValue();
        long now = SystemClock.elapsedRealtime();
        if (sink.getBufferType() == MediaIO.BufferType.BYTE_ARRAY.intValue()) {
            sink.consumeByteArrayFrame(frame, format, FRAME_WIDTH, FRAME_HEIGHT, 0, now);
        } else if (sink.getBufferType() == MediaIO.BufferType.BYTE_BUFFER.intValue()) {
            sink.consumeByteBufferFrame(ByteBuffer.wrap(frame), format, FRAME_WIDTH, FRAME_HEIGHT, 0, now);
        }
    }
}
