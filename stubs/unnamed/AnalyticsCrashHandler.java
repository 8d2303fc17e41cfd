// Stand-in for the maker's analytics SDK crash hook (not served): it tells the lifecycle the app
// stopped, then hands the crash to the handler that was there before.
package unnamed;

public class AnalyticsCrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private final ActivityLifecycleTracker tracker;

    public AnalyticsCrashHandler(AnalyticsConfig config, ActivityLifecycleTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        tracker.notifyAppStop();
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
