/*
 * Drives an on-screen playback overlay whose views are looked up under a root view: a tap on the
 * root toggles the overlay, and the play and pause buttons toggle playback. A seek bar scaled
 * 0..1000 is mapped onto the player's duration. One Handler carries two messages: FADE_OUT hides
 * the overlay after a timeout, and SHOW_PROGRESS refreshes the times and the bar, re-posting
 * itself each second while the overlay is visible, playing and not being dragged. Most paths call
 * the player directly, so setPlayer has to run before the overlay is shown or tapped; only
 * updateProgress tolerates a null player.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

public class MediaController implements MediaControlView {

    private MediaControlView.PlayerControl player;
    /**
     * Default auto-hide delay in milliseconds, used by showDefault and when playback resumes in
     * onPlayStateChanged.
     */
    private int timeoutMs = 3000;
    /**
     * True while the user holds the seek thumb; updateProgress then returns early and the
     * SHOW_PROGRESS loop stops, so periodic refreshes don't pull the thumb back.
     */
    private boolean dragging;
    /**
     * Tracks overlay visibility on its own, so show and hide stay consistent even when the layout
     * has no control group view.
     */
    private boolean showing;

    private View pauseButton;
    private View playButton;
    private ProgressBar playProgress;
    private ProgressBar bufferProgress;
    private TextView durationText;
    private TextView currentTimeText;
    private TextView bufferText;
    private View controlGroup;
    private StringBuilder timeBuilder;
    private Formatter formatter;

    /**
     * Optional listener from setTouchListener; it gets the first look at each ACTION_UP before the
     * overlay is toggled.
     */
    private View.OnTouchListener userTouchListener;
    private View.OnTouchListener rootTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true for every event, including ACTION_DOWN, keeps the gesture routed to
            // this listener so the ACTION_UP that toggles the overlay arrives.
            boolean consume = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // If the user listener reports the up event as handled, this listener returns
                    // false and leaves the overlay as it is; otherwise a tap hides a visible
                    // overlay or shows a hidden one.
                    if (userTouchListener != null && userTouchListener.onTouch(v, event)) {
                        consume = false;
                    } else if (showing) {
                        hide();
                    } else {
                        showDefault();
                    }
                    break;
            }
            return consume;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayPause();
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the overlay up during the drag; show posts a SHOW_PROGRESS,
            // and the removal two steps later cancels it again, so the thumb is left to the user.
            show(3600000);
            dragging = true;
            handler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Only user moves update the previewed time; the setProgress calls made by
            // updateProgress also land here and are ignored.
            if (!fromuser) {
                return;
            }
            final long duration = player.getDuration();
            // The bar is per-mille of the duration: with a 200000 ms duration, progress 250
            // previews 50000 ms, shown as 00:50.
            final long newPos = (duration * progress) / 1000L;
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime((int) newPos));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            dragging = false;
            long duration = player.getDuration();
            // The seek is applied only on release, using the same per-mille scale, after which the
            // progress loop and a 3-second hide timer are restarted.
            long position = (duration * bar.getProgress()) / 1000L;
            player.seekTo((int) position);
            updateProgress();
            updatePlayPauseButtons();
            show(3000);
            handler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * The no-argument Handler binds to the Looper of the thread constructing this controller, so
     * construction has to happen on a thread with a Looper, normally the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    long pos = updateProgress();
                    if (!dragging && showing && player.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // The delay lines ticks up with whole seconds of playback: at position
                        // 12340 ms the next tick comes in 660 ms, near 13000. The loop ends once
                        // hidden, dragging or paused; show, onStopTrackingTouch and
                        // onPlayStateChanged restart it.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    public MediaController(View root) {
        bindViews(root);
    }

    @Override
    public void hide() {
        // Repeated calls do nothing; hiding also cancels pending progress ticks.
        if (showing) {
            handler.removeMessages(SHOW_PROGRESS);
            showing = false;
            if (controlGroup != null) {
                controlGroup.setVisibility(View.GONE);
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * The argument goes to scheduleHide as a millisecond delay, and zero or a negative value
     * leaves the overlay up with no hide timer. Every call refreshes the buttons, posts a progress
     * tick and restarts the timer, even when already visible.
     */
    public void show(int timeUs) {
        if (!showing) {
            if (controlGroup != null) {
                controlGroup.setVisibility(View.VISIBLE);
            }
            updateProgress();
            showing = true;
        }
        updatePlayPauseButtons();
        handler.sendEmptyMessage(SHOW_PROGRESS);
        scheduleHide(timeUs);
    }

    private void scheduleHide(int timeoutMs) {
        // Removing the pending FADE_OUT first means each call replaces the previous timer rather
        // than adding a second one; show(-1) from onPlayStateChanged thus cancels auto-hide
        // entirely.
        handler.removeMessages(FADE_OUT);
        if (timeoutMs > 0) {
            Message msg = handler.obtainMessage(FADE_OUT);
            handler.sendMessageDelayed(msg, timeoutMs);
        }
    }

    @Override
    public void showDefault() {
        show(timeoutMs);
    }

    /**
     * Any lookup may return null, and every later use of these views checks for null, so a layout
     * can leave out any of the controls.
     */
    protected void bindViews(View root) {
        root.setOnTouchListener(rootTouchListener);

        pauseButton = root.findViewById(AppResources.Ids.media_controller_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(clickListener);
        }

        playButton = root.findViewById(AppResources.Ids.media_controller_play);
        if (playButton != null) {
            playButton.setOnClickListener(clickListener);
        }

        playProgress = (ProgressBar) root.findViewById(AppResources.Ids.media_controller_play_progress);
        if (playProgress != null) {
            // Only a SeekBar gets the seek listener; a plain ProgressBar just displays. The max of
            // 1000 sets the per-mille scale used by the seek listener and updateProgress.
            if (playProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) playProgress;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            playProgress.setMax(1000);
        }

        bufferProgress = (ProgressBar) root.findViewById(AppResources.Ids.media_controller_buffering_progress);
        bufferText = (TextView) root.findViewById(AppResources.Ids.media_controller_progress_text);
        hideBuffering();

        durationText = (TextView) root.findViewById(AppResources.Ids.media_controller_duration);
        currentTimeText = (TextView) root.findViewById(AppResources.Ids.media_controller_time_current);

        // The formatter writes into timeBuilder, which formatTime clears before each use; the
        // String it returns is a separate object.
        timeBuilder = new StringBuilder();
        formatter = new Formatter(timeBuilder, Locale.getDefault());

        controlGroup = root.findViewById(AppResources.Ids.media_controller_group);
        if (controlGroup != null) {
            // The overlay starts hidden, matching showing being false.
            controlGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTouchListener(View.OnTouchListener l) {
        userTouchListener = l;
    }

    @Override
    public void togglePlayPause() {
        // Uses the player without a null check, so setPlayer must have been called.
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    private void updatePlayPauseButtons() {
        setPlayingState(player.isPlaying());
    }

    @Override
    public void setPlayingState(boolean playing) {
        if (playing) {
            if (playButton != null) {
                playButton.setVisibility(View.GONE);
            }
            if (pauseButton != null) {
                pauseButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }
            if (pauseButton != null) {
                pauseButton.setVisibility(View.GONE);
            }
            // Switching to the paused state also clears any buffering spinner and percentage.
            hideBuffering();
        }
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        // On pause or stop the overlay is shown with no hide timer. On play it is touched only if
        // already visible: ticks restart after 500 ms and the default hide timer is re-armed.
        if (!playing) {
            show(-1);
        } else {
            if (isShowing()) {
                handler.removeMessages(SHOW_PROGRESS);
                handler.sendEmptyMessageDelayed(SHOW_PROGRESS, 500);
                scheduleHide(timeoutMs);
            }
        }

        setPlayingState(playing);
    }

    @Override
    public void showBuffering(int percent) {
        if (bufferProgress != null && bufferProgress.getVisibility() != View.VISIBLE) {
            bufferProgress.setVisibility(View.VISIBLE);
        }
        // The spinner appears for any percent, but the text is updated only for positive values,
        // so 0 keeps whatever text was shown before.
        if (bufferText != null && percent > 0) {
            bufferText.setText(percent + "%");
        }
    }

    @Override
    public void hideBuffering() {
        if (bufferProgress != null && bufferProgress.getVisibility() == View.VISIBLE) {
            bufferProgress.setVisibility(View.GONE);
        }
        if (bufferText != null) {
            bufferText.setText("");
        }
    }

    private String formatTime(long timeMs) {
        // Fractions of a second are dropped; hours appear only when nonzero: 3725000 ms gives
        // 1:02:05 and 65000 ms gives 01:05.
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        timeBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private long updateProgress() {
        // Returning 0 here leaves every view untouched; a SHOW_PROGRESS caller then computes a
        // full 1000 ms delay from it.
        if (player == null || dragging) {
            return 0;
        }

        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        if (playProgress != null) {
            if (duration > 0) {
                // A position of 30000 ms in 120000 ms gives progress 250; a duration of zero or
                // less disables the bar instead of dividing by it.
                final long pos = 1000L * position / duration;
                playProgress.setProgress((int) pos);
            } else {
                setSeekEnabled(false);
            }
        }

        if (durationText != null) {
            durationText.setText(formatTime(duration));
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
        }
        return position;
    }

    @Override
    public void setSeekEnabled(boolean enabled) {
        if (playProgress != null) {
            playProgress.setEnabled(enabled);
        }
    }

    @Override
    public void setPlayer(MediaControlView.PlayerControl player) {
        // Syncs the play and pause buttons to the new player's state right away.
        this.player = player;
        updatePlayPauseButtons();
    }

}
