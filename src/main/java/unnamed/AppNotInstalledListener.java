package unnamed;

/**
 * Told when a share intent cannot be sent because the target app is not installed.
 */
public interface AppNotInstalledListener {
    void onAppNotInstalled();
}
