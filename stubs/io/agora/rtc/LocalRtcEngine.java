/*
 * Stand-in for the RTC SDK's engine behind io.agora.rtc.RtcEngine.create (the RTC service can't be
 * had). It sends no media: it reports the join and the leave on a thread of its own, as the SDK
 * does, and the peers that the local IM server has put in the same channel, which it asks the
 * local API server named by the app's setting for (/rtc/members.json) five times a second while in
 * one, feeding each peer's remote renderer a solid I420 picture about 15 times a second.
 */
package io.agora.rtc;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.MediaIO;
import io.agora.rtc.video.AgoraVideoFrame;
import unnamed.AppConfig2;

final class LocalRtcEngine extends RtcEngineEx {
    private static final int FRAME_WIDTH = 120;
    private static final int FRAME_HEIGHT = 160;
    private static final long FRAME_INTERVAL_MS = 66;
    private static final long MEMBERS_INTERVAL_MS = 200;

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
    /** Asks the local servers who is in the channel while in one. */
    private ScheduledExecutorService watcher;

    LocalRtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
        HandlerThread events = new HandlerThread("RtcEngine events");
        events.start();
        handler = new Handler(events.getLooper());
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
                watch(joined);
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
                unwatch();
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

    /** Called by RtcEngine.destroy: no more events. */
    synchronized void release() {
        channel = null;
        unwatch();
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        stopAll();
        sinks.clear();
    }

    private void watch(final String joined) {
        watcher = Executors.newSingleThreadScheduledExecutor();
        watcher.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                final Set<Integer> members = members(joined);
                if (members == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        update(joined, members);
                    }
                });
            }
        }, 0, MEMBERS_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private void unwatch() {
        if (watcher != null) {
            watcher.shutdownNow();
            watcher = null;
        }
    }

    /** The channel's members as the local API server reports them; null when it can't be asked. */
    private static Set<Integer> members(String channel) {
        Set<Integer> members = new HashSet<>();
        try (InputStream in = new URL(AppConfig2.getApiHost() + "/rtc/members.json?channel="
                + URLEncoder.encode(channel, "UTF-8")).openStream()) {
            JSONArray data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                members.add(data.getInt(i));
            }
        } catch (IOException | JSONException e) {
            return null;
        }
        return members;
    }

    /** Peers new to the channel join; those gone from it leave (reason 0: the peer quit). */
    private void update(String joined, Set<Integer> members) {
        if (!joined.equals(channel)) {
            return;
        }
        for (int member : members) {
            peerEntered(member);
        }
        for (Integer peer : peers.toArray(new Integer[0])) {
            if (!members.contains(peer)) {
                peers.remove(peer);
                stopSink(peer);
                eventHandler.onUserOffline(peer, 0);
            }
        }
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
        // Near uids (the local IM server counts them up) get far apart colours.
        Arrays.fill(frame, 0, ySize, (byte) (96 + (peer * 53 & 0x3f)));
        Arrays.fill(frame, ySize, ySize + ySize / 4, (byte) (64 + (peer * 37 & 0x7f)));
        Arrays.fill(frame, ySize + ySize / 4, frame.length, (byte) (64 + (peer * 91 & 0x7f)));
        int format = MediaIO.PixelFormat.I420.intValue();
        long now = SystemClock.elapsedRealtime();
        if (sink.getBufferType() == MediaIO.BufferType.BYTE_ARRAY.intValue()) {
            sink.consumeByteArrayFrame(frame, format, FRAME_WIDTH, FRAME_HEIGHT, 0, now);
        } else if (sink.getBufferType() == MediaIO.BufferType.BYTE_BUFFER.intValue()) {
            sink.consumeByteBufferFrame(ByteBuffer.wrap(frame), format, FRAME_WIDTH, FRAME_HEIGHT, 0, now);
        }
    }
}
