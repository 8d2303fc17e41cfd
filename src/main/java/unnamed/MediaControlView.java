package unnamed;

import android.view.View;

/**
 * Playback controls over a player: play/pause, progress, buffering.
 */
public interface MediaControlView {
    /** What the controls drive. */
    interface PlayerControl {
        void start();

        void pause();

        boolean isPlaying();

        void seekTo(long position);

        long getCurrentPosition();

        long getDuration();
    }

    void setPlayer(PlayerControl player);

    void hide();

    void showDefault();

    void setTouchListener(View.OnTouchListener listener);

    void togglePlayPause();

    void setPlayingState(boolean playing);

    void onPlayStateChanged(boolean playing);

    void showBuffering(int percent);

    void hideBuffering();

    void setSeekEnabled(boolean enabled);
}
