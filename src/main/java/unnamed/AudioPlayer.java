/*
 * Plays one raw audio resource through MediaPlayer while holding audio focus. play() asks for
 * focus on every call, then creates the player or prepares the existing one again. The focus
 * listener pauses, resumes or stops playback as other apps take and return focus, and the
 * completion listener gives focus back when a clip that is not looping ends. stop() releases the
 * player and nulls it, so the next play() starts from a new MediaPlayer.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {
    /**
     * Holds the application context, taken in the constructor, so the player keeps no reference to
     * the activity or fragment context passed in.
     */
    private Context context;
    private AudioManager audioManager;
    private MediaPlayer player;
    private int audioResId;

    /**
     * Only three focus changes are handled. Any other value, such as a transient loss that allows
     * ducking, leaves playback as it is.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pausePlayback();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                resumePlayback();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                audioManager.abandonAudioFocus(focusListener);
                stop();
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Focus is kept while the player loops, since playback carries on.
            if (!mp.isLooping()) {
                audioManager.abandonAudioFocus(focusListener);
            }
        }
    };

    public AudioPlayer(Context context, int audioResId) {
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.audioResId = audioResId;
    }

    /**
     * Requests focus rather than only checking it. Each call registers focusListener for the music
     * stream and returns true only on AUDIOFOCUS_REQUEST_GRANTED, so a denied request makes play()
     * do nothing.
     */
    private boolean hasAudioFocus() {
        int result = audioManager.requestAudioFocus(
                focusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
        );
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void resumePlayback() {
        if (player != null) {
            player.start();
        }
    }

    private void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Focus is abandoned even when no player exists, so stop() can be called any number of
        // times.
        audioManager.abandonAudioFocus(focusListener);
    }

    /**
     * Does nothing without focus. The first call creates an already-prepared player. Later calls
     * try to prepare the existing one again; stop() releases the player, so the next call creates a new one.
     */
    public void play() {
        if (hasAudioFocus()) {
            if (player == null) {
                player = MediaPlayer.create(context, audioResId);
            } else {
                try {
                    player.prepare();
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    FileLogger.error("audio", "onError" + what + "," + extra);
                    // Returning false lets MediaPlayer go on to call the completion listener,
                    // which then releases focus for a clip that is not looping.
                    return false;
                }
            });
            // Only a player that is not already playing is started, so a repeated play() leaves
            // running playback alone.
            if (!player.isPlaying()) {
                player.start();
            }
        }
    }
}
