package unnamed;

/**
 * Switch and output of the IM client's debug log.
 */
class ImLog {
    static boolean enabled;

    static void log(String msg) {
        FileLogger.debug("ImClient", msg);
    }
}
