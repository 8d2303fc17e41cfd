/*
 * Turns activity lifecycle calls into app-level transitions for the observers registered through
 * StateObservable. Created, started, stopped and destroyed calls are posted to TaskExecutor and
 * change two counters under one lock. The create count reaching 1 or falling back to 0 means app
 * start or finish, and the start count doing the same means foreground or background. Each
 * transition calls markDispatching right before its notify method, because a notify only delivers
 * when that flag is set. Trim-memory and exit calls run on the caller's thread instead.
 */
package unnamed;

public class ActivityLifecycleTracker extends StateObservable {
    private static final String TAG = ActivityLifecycleTracker.class.getSimpleName();
    /**
     * -1 means no create has been counted yet; the first create lifts it to 0 and then straight to
     * 1, which fires app start.
     */
    private int createdCount = -1;
    /**
     * Guards both counters; observers are called while it is held, so a count cannot change
     * between its transition and that transition's notification.
     */
    private final Object lock = new Object();
    /**
     * Same -1 convention as createdCount; trace: -1 becomes 0 then 1 and fires foreground, a
     * second start makes 2 with no event, and two stops bring it back to 0 and fire background.
     */
    private int startedCount = -1;

    public void onActivityStarted() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ActivityLifecycleTracker.this.lock) {
                    if (ActivityLifecycleTracker.this.startedCount == -1) {
                        ActivityLifecycleTracker.this.startedCount = 0;
                    }
                    ActivityLifecycleTracker.this.startedCount++;
                    if (ActivityLifecycleTracker.this.startedCount == 1) {
                        ActivityLifecycleTracker.this.markDispatching();
                        ActivityLifecycleTracker.this.notifyEnterForeground();
                    }
                }
            }
        });
    }

    public void onActivityStopped() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ActivityLifecycleTracker.this.lock) {
                    ActivityLifecycleTracker.this.startedCount = ActivityLifecycleTracker.this.startedCount - 1;
                    if (ActivityLifecycleTracker.this.startedCount == 0) {
                        ActivityLifecycleTracker.this.markDispatching();
                        ActivityLifecycleTracker.this.notifyEnterBackground();
                    }
                }
            }
        });
    }

    public void onActivityCreated() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ActivityLifecycleTracker.this.lock) {
                    if (ActivityLifecycleTracker.this.createdCount == -1) {
                        ActivityLifecycleTracker.this.createdCount = 0;
                    }
                    ActivityLifecycleTracker.this.createdCount = ActivityLifecycleTracker.this.createdCount + 1;
                    if (ActivityLifecycleTracker.this.createdCount == 1) {
                        ActivityLifecycleTracker.this.markDispatching();
                        ActivityLifecycleTracker.this.notifyAppStart();
                    }
                }
            }
        });
    }

    public void onActivityDestroyed() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ActivityLifecycleTracker.this.lock) {
                    ActivityLifecycleTracker.this.createdCount = ActivityLifecycleTracker.this.createdCount - 1;
                    if (ActivityLifecycleTracker.this.createdCount == 0) {
                        ActivityLifecycleTracker.this.markDispatching();
                        ActivityLifecycleTracker.this.notifyAppFinish();
                    }
                }
            }
        });
    }

    /**
     * Fires only for level 80 while the start count is exactly 0, that is after activities were
     * started and all have stopped; a process that never started one still holds -1 and gets
     * nothing.
     */
    public void onTrimMemory(int level) {
        synchronized (this.lock) {
            // 80 is ComponentCallbacks2.TRIM_MEMORY_COMPLETE
            if (level == 80 && this.startedCount == 0) {
                markDispatching();
                notifyTrimMemoryComplete();
            }
        }
    }

    /**
     * Unlike the counted events, this marks and notifies on every call, with no count check.
     */
    public void onAppExit() {
        synchronized (this.lock) {
            markDispatching();
            notifyAppStop();
        }
    }
}
