/*
 * Process-wide static settings. The logging flag is read by BootLog on every message, the debug
 * flag and phase string are stored here, and setBaseUrls forwards host changes to
 * ApiUrls.configure.
 */
package unnamed;

public class RuntimeConfig {
    private static boolean isDebug = false;
    /**
     * Starts equal to isDebug, so logging stays off until setFlags or setLoggingEnabled turns it
     * on.
     */
    private static boolean loggingEnabled = isDebug;
    private static String phase = "setup";

    public static void setFlags(boolean debug, boolean logging) {
        isDebug = debug;
        loggingEnabled = logging;
    }

    public static void setPhase(String value) {
        phase = value;
    }

    public static void setBaseUrls(String apiHost, String routeHost) {
        ApiUrls.configure(apiHost, routeHost);
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }
}
