package unnamed;

/**
 * On error report.
 */
public abstract class CrashReporter {
    /**
     * TbsLoader passes saved crash text here under the tag TBS_CRASH.
     */
    public abstract void report(String tag, String msg);
}
