package unnamed;

/**
 * The name of the process this profile runs in, and the app's own (main process) name.
 */
public class AppConfig {
    private static volatile String processName;

    public static void setProcessName(String name) {
        processName = name;
    }

    /**
     * The main process is named after the package.
     */
    public static String getAppName() {
        return ForegroundTracker.getInstance().getContext().getPackageName();
    }
}
