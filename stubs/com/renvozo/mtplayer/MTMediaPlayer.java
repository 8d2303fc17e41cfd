// Stand-in for the maker's native player (com.renvozo.mtplayer.MTMediaPlayer, an ijk-style player
// with its own decoders). It hands playback on to the platform's android.media.MediaPlayer; the
// native options and log level are kept but change nothing.
package com.renvozo.mtplayer;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unnamed.BasePlayer;

public class MTMediaPlayer extends BasePlayer {
    /** Play states as getPlayState reports them. */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    /** Started: playing or paused. */
    public static final int STATE_STARTED = 3;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_STOPPED = 6;

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, Long> options = new HashMap<>();
    private volatile int playState = STATE_IDLE;
    private boolean autoPlay = true;
    private float playbackRate = 1f;

    public MTMediaPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setPlayState(STATE_PREPARED);
                if (playbackRate != 1f) {
                    player.setPlaybackParams(new PlaybackParams().setSpeed(playbackRate));
                }
                if (autoPlay) {
                    MTMediaPlayer.this.start();
                }
                notifyonPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlayState(STATE_COMPLETED);
                notifyOnCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setPlayState(STATE_STOPPED);
                return notifyOnError(what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyOnBufferingUpdate(percent);
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                notifyOnVideoSizeChanged(width, height);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                notifyOnSeekComplete();
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return notifyOnInfo(what, extra);
            }
        });
    }

    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
        options.put(category + "/" + name, value);
    }

    public void setDataSource(String path) {
        try {
            player.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            setPlayState(STATE_STOPPED);
            notifyOnError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void prepareAsync() {
        if (playState == STATE_STOPPED) {
            return;
        }
        setPlayState(STATE_PREPARING);
        player.prepareAsync();
    }

    public void start() {
        player.start();
        setPlayState(STATE_STARTED);
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        if (playState != STATE_IDLE && playState != STATE_STOPPED) {
            player.stop();
        }
        setPlayState(STATE_STOPPED);
    }

    public void release() {
        player.release();
        setPlayState(STATE_STOPPED);
    }

    public boolean isPlaying() {
        return playState == STATE_STARTED && player.isPlaying();
    }

    public int getPlayState() {
        return playState;
    }

    public void seekTo(long position) {
        player.seekTo((int) position);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setPlaybackRate(float rate) {
        playbackRate = rate;
    }

    public void setAudioVolume(float volume) {
        player.setVolume(volume, volume);
    }

    /** The native player redraws its last frame; the platform player needs nothing. */
    public void requestForceRefresh() {
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        player.setDisplay(sh);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder sh) {
        player.setDisplay(sh);
        player.setScreenOnWhilePlaying(screenOn);
    }

    private void setPlayState(int state) {
        if (playState != state) {
            playState = state;
            notifyOnPlayStateChange(state);
        }
    }
}
