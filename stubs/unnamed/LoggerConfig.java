// Stand-in for the push SDK's logger switch (the maker's push kit, which cannot be had).
package unnamed;

public class LoggerConfig {
    private static PushLogger logger;

    public static void setLogger(PushLogger pushLogger) {
        logger = pushLogger;
    }
}
