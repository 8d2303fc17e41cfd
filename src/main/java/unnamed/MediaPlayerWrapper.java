package unnamed;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * A player as the render views and the player's listeners see it.
 */
public interface MediaPlayerWrapper {
    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder sh);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder sh);

    interface OnPreparedListener {
        void onPrepared(MediaPlayerWrapper mp);
    }

    /** Returns whether the completion was handled. */
    interface OnCompletionListener {
        boolean onCompletion(MediaPlayerWrapper mp);
    }

    /** Returns whether the error was handled. */
    interface OnErrorListener {
        boolean onError(MediaPlayerWrapper mp, int what, int extra);
    }

    /** percent 0..100; 100 when buffering is done. */
    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayerWrapper mp, int percent);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayerWrapper mp, int width, int height);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerWrapper mp);
    }

    interface OnPlayStateChangeListener {
        void onPlayStateChange(MediaPlayerWrapper mp, int state);
    }

    interface OnInfoListener {
        boolean onInfo(MediaPlayerWrapper mp, int what, int extra);
    }
}
