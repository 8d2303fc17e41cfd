/*
 * Plays a looping ringtone from a raw resource through one shared MediaPlayer. init stores the
 * application context and creates the player, so it must run before play. play either resumes the
 * player or, after a stop, re-prepares it asynchronously and starts from the beginning once
 * prepared. The stopped and preparing flags let stop be called during that preparation, and
 * release frees the player so the next play builds a new one.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import com.renvozo.uue.R;

public class CallRingtonePlayer {
    private static CallRingtonePlayer instance;

    private Context context;
    private MediaPlayer player;

    /**
     * True after stop(). A stopped MediaPlayer must be prepared again before start, so play() uses
     * this to pick its branch.
     */
    private boolean stopped = false;
    /**
     * True from prepareAsync until onPrepared runs; stop() checks it so it never calls stop on a
     * player that is still preparing.
     */
    private boolean preparing = false;

    private CallRingtonePlayer() {
    }

    public static CallRingtonePlayer getInstance() {
        if (instance == null) {
            synchronized (CallRingtonePlayer.class) {
                if (instance == null) {
                    instance = new CallRingtonePlayer();
                }
            }
        }
        return instance;
    }


    public void init(Context ct) {
        this.context = ct.getApplicationContext();
        ensurePlayer();
    }


    private void ensurePlayer() {
        if (this.player == null) {
            player = MediaPlayer.create(context, R.raw.video_call_push);
            player.setLooping(true);
            stopped = false;
        }
    }

    public void play() {
        ensurePlayer();
        if (player != null) {
            // After a stop the player needs a new prepare, so it is prepared asynchronously and
            // started from position 0 in the callback.
            if (stopped) {
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        preparing = false;
                        try {
                            // A stop() that arrived during preparation only set this flag, so the
                            // stop is carried out here.
                            if (stopped) {
                                mediaPlayer.stop();
                                return;
                            }
                            mediaPlayer.seekTo(0);
                            mediaPlayer.start();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                });
                try {
                    preparing = true;
                    this.player.prepareAsync();
                } catch (IllegalStateException e) {
                    preparing = false;
                    e.printStackTrace();
                }
                // Cleared right after prepareAsync returns, so a stop() issued before onPrepared
                // fires flips it back and the callback honours it.
                stopped = false;
            } else {
                try {
                    this.player.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void stop() {
        if (this.player != null && !this.stopped) {
            if (this.preparing) {
                this.stopped = true;
                return;
            }
            try {
                this.player.stop();
                this.stopped = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    private boolean isPlaying() {
        if (this.player != null) {
            try {
                return this.player.isPlaying();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public final void release() {
        if (this.player != null) {
            if (this.isPlaying()) {
                this.stop();
            }

            try {
                this.player.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                // Nulled even if release throws, so ensurePlayer() creates a fresh player on the
                // next play().
                this.player = null;
            }

        }
    }
}
