/*
 * Wraps a native player instance that is created lazily and rebuilt on reset, bridging it to a
 * render view, an optional data source resolver and the listener notifications of BasePlayer.
 * Settings such as rate, volume, looping and autoplay are cached in fields so createPlayer
 * reapplies them to every new instance. prepare resolves the source, waits in 50 ms steps for a
 * surface when the decoder needs one, applies options and starts asynchronous preparation;
 * onPrepared then applies any pending seek and reports buffering complete. Errors that
 * notifyOnError reports unhandled, or code 802, rebuild the player and remember the position for
 * the next preparation.
 */
package unnamed;

import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.renvozo.mtplayer.MTMediaPlayer;

public class NativeMediaPlayer extends BasePlayer
        implements DataSourceResolver.Callback,
        MediaPlayerWrapper.OnBufferingUpdateListener,
        MediaPlayerWrapper.OnCompletionListener,
        MediaPlayerWrapper.OnErrorListener,
        MediaPlayerWrapper.OnPreparedListener,
        MediaPlayerWrapper.OnVideoSizeChangedListener {

    private static final String TAG = NativeMediaPlayer.class.getSimpleName();

    /**
     * Bound to the constructing thread's Looper; the prepare retry, the buffering timer and the
     * second refresh all run there.
     */
    private Handler handler = new Handler();

    /**
     * Posted by prepare while the surface is missing; release removes it so it cannot rebuild a
     * player afterwards.
     */
    private final Runnable prepareRetryTask = new Runnable() {
        @Override
        public void run() {
            prepare();
        }
    };

    private MTMediaPlayer mediaPlayer;
    private PlayerView renderView;
    private DataSourceResolver sourceResolver;

    /**
     * Selects one of three option sets in applyOptions; value 1 also stops onPrepared and onError
     * from saving or restoring a seek position.
     */
    private int streamType = 0;
    /**
     * Applied through a static call in createPlayer, so setLogLevel only takes effect for players
     * created afterwards.
     */
    private int logLevel = 8;
    private String dataSource;
    /**
     * -1 means no pending seek; onError stores the current position here and onPrepared consumes
     * it.
     */
    private long pendingSeekMs = -1;
    /**
     * Zero disables the buffering timer that turns a stall into error 806.
     */
    private long retryDelayMs = 0;
    private boolean buffering;
    /**
     * Set when a refresh is requested without a usable surface; setSurface and setDisplay retry
     * the refresh once a non-null surface arrives.
     */
    private boolean pendingRefresh;
    private boolean completed;
    private float playbackRate = 1.f;
    private float audioVolume = 1.f;
    private boolean looping = false;
    private boolean autoPlay = true;

    /**
     * The view is registered with this player only when a native player exists; createPlayer calls
     * this again for a stored view, and prepare registers it as well. The video size is pushed
     * only when both dimensions are known.
     */
    public void attachRenderView(PlayerView renderView) {
        this.renderView = renderView;
        MTMediaPlayer player = mediaPlayer;
        if (player != null) {
            renderView.setPlayer(this);
            if (player.getVideoWidth() > 0 && player.getVideoHeight() > 0) {
                this.renderView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
            }
        }
    }

    public void setSourceResolver(DataSourceResolver sourceResolver) {
        this.sourceResolver = sourceResolver;
    }

    private void createPlayer() {
        this.mediaPlayer = new MTMediaPlayer();

        // Each setter stores its value and forwards it to the new instance, which is how the
        // cached settings survive reset.
        MTMediaPlayer.native_setLogLevel(logLevel);
        setPlaybackRate(playbackRate);
        setAudioVolume(audioVolume);
        setLooping(looping);
        setAutoPlay(autoPlay);

        if (this.renderView != null) {
            attachRenderView(this.renderView);
        }

        // These five callbacks go to this object; the seek, play-state and info listeners are
        // attached separately in applyListeners on every prepare.
        attachPlayerListeners();
    }

    private void attachPlayerListeners() {
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        this.mediaPlayer.setOnErrorListener(this);
    }

    /**
     * Installs the inherited listener fields on the native player; fields that are null at this
     * point are installed as null.
     */
    private void applyListeners(MTMediaPlayer player) {
        if (player != null) {
            player.setOnSeekCompleteListener(mOnSeekCompleteListener);
            player.setOnPlayStateChangeListener(mOnPlayStateChangeListener);
            player.setOnInfoListener(mOnInfoListener);

        }
    }

    private void clearListeners() {
        mOnSeekCompleteListener = null;
        mOnPlayStateChangeListener = null;
        mOnInfoListener = null;
        // The inherited fields are nulled first, then resetListeners runs.
        resetListeners();
    }

    @Override
    public void onPrepared(MediaPlayerWrapper wrapper) {
        // Only a saved position above zero is restored, and never for stream type 1; clearing it
        // afterwards keeps later preparations from seeking again.
        if (streamType != 1 && pendingSeekMs > 0) {
            seekTo(pendingSeekMs);
            pendingSeekMs = -1;
        }
        notifyonPrepared();
        // Reporting 100 after notifying clears the buffering flag and cancels the buffering timer
        // started when prepare reported 0.
        onBufferingUpdate(wrapper, 100);
    }

    public void prepare() {

        if (this.sourceResolver != null) {
            // The resolver may rewrite the source; until isResolved reports true, prepare returns
            // without creating or preparing a player.
            this.dataSource = this.sourceResolver.resolve(this.dataSource, this);
            if (!this.sourceResolver.isResolved())
                return;
        }

        if (this.mediaPlayer == null) {
            createPlayer();
        }

        final MTMediaPlayer player = this.mediaPlayer;

        if (this.renderView != null) {
            // Each retry runs prepare from the top, including the resolver step. A render view has
            // to be attached before prepare, since without one the player is created but never
            // prepared.
            if (DecoderFlags.requiresSurface() && !this.renderView.isSurfaceAvailable()) {
                FileLogger.warn(TAG, "retry: prepareAsync but surface is null");
                handler.postDelayed(prepareRetryTask, 50);
            } else {

                applyListeners(player);

                // Reporting 0 before preparing marks the player as buffering and, with
                // retryDelayMs above zero, arms the timer that turns a stalled preparation into
                // error 806.
                onBufferingUpdate(NativeMediaPlayer.this, 0);
                this.completed = false;

                applyOptions(player);

                this.renderView.setPlayer(this);

                player.setDataSource(this.dataSource);

                player.prepareAsync();
            }
        }
    }

    private void applyOptions(MTMediaPlayer player) {
        // Hardware decoding for the two codecs follows DecoderFlags codec 1 and 2, as 1 or 0.
        player.setOption(4, "mediacodec-avc", DecoderFlags.isCodecEnabled(1) ? 1 : 0);
        player.setOption(4, "mediacodec-hevc", DecoderFlags.isCodecEnabled(2) ? 1 : 0);

        // 针对直播优化
        if (this.streamType == 1) {
            player.setOption(1, "fpsprobesize", 0);
            player.setOption(4, "realtime-stream", 1);
            player.setOption(4, "first-high-water-mark-ms", 0);
            player.setOption(4, "next-high-water-mark-ms", 0);
            player.setOption(4, "last-high-water-mark-ms", 0);
            // Allows 51200 bytes; the stream type 2 branch below allows 262144.
            player.setOption(4, "high-water-mark-in-bytes", 1024 * 50);
            player.setOption(4, "buffering-check-per-ms", 150);
            player.setOption(4, "buffer-progress-frames", 5);
        } else if (this.streamType == 2) {
            player.setOption(4, "first-high-water-mark-ms", 0);
            player.setOption(4, "next-high-water-mark-ms", 0);
            player.setOption(4, "last-high-water-mark-ms", 0);
            player.setOption(4, "high-water-mark-in-bytes", 1024 * 256);
            player.setOption(4, "exact-seek", 1);
        } else {
            player.setOption(4, "exact-seek", 1);
        }

    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void stop() {
        final MTMediaPlayer player = this.mediaPlayer;
        // With completed cleared, the next start resumes only if the play state is 3 and otherwise
        // goes through prepare again.
        this.completed = false;
        if (player != null) {
            player.stop();
        }
    }

    public void start() {
        final MTMediaPlayer player = this.mediaPlayer;
        // Resumes when playback finished or the play state is 3; otherwise a set data source
        // triggers a full prepare, and without one nothing happens.
        if (this.completed || this.isPlaybackActive()) {
            this.completed = false;
            player.start();
        } else if (dataSource != null) {
            prepare();
        }
    }

    public void pause() {
        final MTMediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        MTMediaPlayer player = this.mediaPlayer;
        // A finished playback reports not playing whatever the native player says.
        return !this.isCompleted() && player != null && player.isPlaying();
    }

    public boolean isReady() {
        MTMediaPlayer player = this.mediaPlayer;
        boolean ready = false;
        if (player != null) {
            int st = player.getPlayState();
            // Ready means a player exists and its play state is none of 0, 1 and 6.
            ready = st != 1 && st != 0 && st != 6;
        }
        return ready;
    }

    public boolean isPlaybackActive() {
        MTMediaPlayer player = this.mediaPlayer;
        return player != null && player.getPlayState() == 3;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public boolean isIdle() {
        // Idle when no player exists or its play state is 0 or 6.
        boolean ready = true;
        MTMediaPlayer player = this.mediaPlayer;
        if (player != null) {
            int ps = player.getPlayState();
            if (ps != 6 && ps != 0) {
                ready = false;
            }
        }
        return ready;
    }

    public void seekTo(long pos) {
        MTMediaPlayer player = this.mediaPlayer;
        if (player != null) {
            long duration = this.mediaPlayer.getDuration();
            // Seeks are clamped to 300 ms before the end: with a 60000 ms duration, a request for
            // 65000 becomes 59700.
            if (pos > duration - 300) {
                pos = duration - 300;
            }

            player.seekTo(pos);
        }
    }

    public long getCurrentPosition() {
        return this.mediaPlayer != null ? this.mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return this.mediaPlayer != null ? this.mediaPlayer.getDuration() : 0;
    }

    public void release() {
        // The retry is cancelled first so a queued prepare cannot create a new player after the
        // old one is gone.
        handler.removeCallbacks(prepareRetryTask);
        releaseRenderView();
        releasePlayer();
        clearListeners();
    }

    private void releasePlayer() {
        final MTMediaPlayer playerToRelease = this.mediaPlayer;
        // Only removed when retryDelayMs is above zero, which is the only case in which
        // onBufferingUpdate posts it.
        if (retryDelayMs > 0) {
            handler.removeCallbacks(forceRefreshTask);
        }
        // The native release runs on its own thread so the caller isn't blocked; the captured
        // local keeps that thread working on the old instance while the field is cleared below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (playerToRelease != null) {
                    playerToRelease.release();
                }
            }
        }, "MTMediaPlayer Release").start();

        if (this.sourceResolver != null) {
            this.sourceResolver.release();
        }

        this.mediaPlayer = null;
        this.completed = false;
    }

    private void releaseRenderView() {
        if (this.renderView != null) {
            this.renderView.releasePlayer();
        }
    }

    /**
     * Gives a fresh player carrying the cached settings but no data source; it is not prepared
     * until prepare or start runs.
     */
    public void reset() {
        if (this.mediaPlayer != null)
            releasePlayer();

        createPlayer();
    }

    @Override
    public void setSurface(Surface surface) {
        MTMediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.setSurface(surface);
            // A refresh deferred for lack of a surface is retried as soon as a non-null one is
            // set.
            if (this.pendingRefresh && surface != null) {
                this.requestRefresh();
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        MTMediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.setDisplay(sh);
            if (this.pendingRefresh && sh != null) {
                this.requestRefresh();
            }
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        MTMediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.setScreenOnWhilePlaying(screenOn);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder sh) {
        MTMediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.setScreenOnWhilePlaying(screenOn, sh);
        }
    }

    public void setLooping(boolean looping) {
        MTMediaPlayer player = this.mediaPlayer;
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayerWrapper wrapper, int percent) {
        // Values below 0 or at 100 and above count as done and are clamped to 100: -1 becomes 100
        // with buffering false.
        if (percent >= 0 && percent < 100) {
            this.buffering = true;
        } else {
            this.buffering = false;
            percent = 100;
        }

        // The timer is armed at 0 and cancelled at 100; percentages in between leave it running,
        // and each further 0 posts another copy.
        if (retryDelayMs > 0 && percent == 0) {
            handler.postDelayed(forceRefreshTask, retryDelayMs);
        }

        if (retryDelayMs > 0 && percent == 100) {
            handler.removeCallbacks(forceRefreshTask);
        }

        notifyOnBufferingUpdate(percent);
    }

    public boolean isBuffering() {
        return this.buffering;
    }

    @Override
    public boolean onCompletion(MediaPlayerWrapper wrapper) {
        this.completed = true;
        return notifyOnCompletion();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayerWrapper wrapper, int width, int height) {
        if (this.renderView != null) {
            this.renderView.setVideoSize(width, height);
        }

        notifyOnVideoSizeChanged(width, height);
    }

    @Override
    public boolean onError(MediaPlayerWrapper wrapper, int what, int extra) {
        boolean handled = notifyOnError(what, extra);
        // On an unhandled error or code 802 the position is saved, except for stream type 1 or
        // position 0, and the player is rebuilt. For 802 the codec fallback flag is set and start
        // runs to resume or re-prepare; other errors leave the fresh player unprepared. The result
        // is true in every case.
        if (!handled || what == 802) {
            if (this.mediaPlayer != null
                    && this.streamType != 1
                    && this.mediaPlayer.getCurrentPosition() > 0) {
                this.pendingSeekMs = this.mediaPlayer.getCurrentPosition();
            }
            reset();
            if (what == 802) {
                DecoderFlags.codecFallback = 1L;
                start();
            }
        }
        return true;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setRetryDelayMs(long retryDelayMs) {
        this.retryDelayMs = retryDelayMs;
    }

    public void setPlaybackRate(float rate) {
        MTMediaPlayer player = this.mediaPlayer;
        this.playbackRate = rate;
        if (player != null) {
            player.setPlaybackRate(rate);
        }
    }

    public void setAudioVolume(float volume) {
        MTMediaPlayer player = this.mediaPlayer;
        this.audioVolume = volume;
        if (player != null) {
            player.setAudioVolume(volume);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        MTMediaPlayer player = this.mediaPlayer;
        this.autoPlay = autoPlay;
        if (player != null) {
            player.setAutoPlay(autoPlay);
        }
    }

    // Reports error 806 when buffering has not finished within retryDelayMs.
    private Runnable forceRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Uses whatever player is current when the timer fires, and goes through the same
            // recovery as errors from the native player.
            onError(mediaPlayer, 806, 0);
        }
    };

    public void markPendingRefresh() {
        pendingRefresh = true;
    }

    public void requestRefresh() {
        // Refreshing is allowed only while the play state is 3, playback has finished or the
        // player is playing; otherwise the request is dropped without marking it pending.
        if (canRefresh() && mediaPlayer != null) {
            if (this.renderView != null && this.renderView.isSurfaceAvailable()) {
                // Two refreshes 50 ms apart; pendingRefresh is cleared only after the second one
                // runs.
                mediaPlayer.requestForceRefresh();

                // request a second refresh after a short delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            mediaPlayer.requestForceRefresh();
                        }
                        pendingRefresh = false;
                    }
                }, 50);
            } else {
                markPendingRefresh();
            }
        }
    }

    private boolean canRefresh() {
        return this.isPlaybackActive() || isCompleted() || isPlaying();
    }
}
