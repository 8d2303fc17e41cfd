package unnamed;

/**
 * Start-up checks run before the splash screen.
 */
public class TaskChecker {

    public interface Callback {
        void onFinished();
    }
}
