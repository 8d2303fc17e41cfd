/*
 * Plays notification tones on one reused MediaPlayer and frees the player after 15 seconds of
 * silence. Each play cancels the pending release. When a tone finishes, onCompletion posts a
 * delayed message to ReplayHandler, which calls release and drops the player, so the next play
 * builds a new one.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class SoundPlayer implements MediaPlayer.OnCompletionListener {

    private Context context;

    private ReplayHandler handler;
    private MediaPlayer player;

    SoundPlayer(Context context) {
        this.context = context.getApplicationContext();
        // The Handler binds to the looper of the thread that constructs it, so SoundPlayer must be
        // created on a thread that has one.
        this.handler = new ReplayHandler(this);
    }

    /**
     * Preparation is synchronous, so this blocks until the tone is loaded. An IOException is
     * logged and nothing plays.
     */
    public synchronized void play(Uri uri) {
        handler.removeMessages(1);

        if (player == null) {
            player = new MediaPlayer();
            // STREAM_NOTIFICATION makes the tone follow the notification volume.
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setOnCompletionListener(this);
            try {
                player.reset();
                player.setDataSource(context, uri);
                player.prepare();
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                player.reset();
                player.setDataSource(context, uri);
                player.prepare();
                player.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void stopPlayback() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets player to null only when both reset and release succeed.
     */
    public synchronized void release() {

        stopPlayback();
        if (player != null) {
            try{
                player.reset();
                player.release();
                player = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Message 1 is the delayed release that play cancels.
        handler.sendEmptyMessageDelayed(1, 15 * 1000);
    }

    static class ReplayHandler extends Handler {

        /**
         * Held weakly, so a pending message does not keep the SoundPlayer alive.
         */
        private WeakReference<SoundPlayer> playerRef;

        ReplayHandler(SoundPlayer player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            SoundPlayer player = playerRef.get();
            if (player != null) {
                player.release();
            }
        }
    }
}
