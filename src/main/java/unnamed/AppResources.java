package unnamed;

import com.renvozo.uue.R;

/**
 * The player controls' resource ids, as the controls look them up.
 */
public final class AppResources {
    public static final class Ids {
        public static final int media_controller_group = R.id.media_controller_group;
        public static final int media_controller_pause = R.id.media_controller_pause;
        public static final int media_controller_play = R.id.media_controller_play;
        public static final int media_controller_play_progress = R.id.media_controller_play_progress;
        public static final int media_controller_buffering_progress = R.id.media_controller_buffering_progress;
        public static final int media_controller_progress_text = R.id.media_controller_progress_text;
        public static final int media_controller_duration = R.id.media_controller_duration;
        public static final int media_controller_time_current = R.id.media_controller_time_current;

        private Ids() {
        }
    }

    private AppResources() {
    }
}
