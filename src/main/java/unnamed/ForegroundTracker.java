package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The running Application and whether one of its activities is started (in the foreground).
 * getInstance() registers the activity callbacks on the running Application when first asked.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static volatile ForegroundTracker instance;

    private final Application application;
    private int startedCount;
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private ForegroundTracker(Application application) {
        this.application = application;
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * The tracker of the running Application (a new one when the Application has changed, as
     * under a test host that starts one per test).
     */
    public static ForegroundTracker getInstance() {
        Application current = currentApplication();
        if (instance == null || (current != null && instance.application != current)) {
            synchronized (ForegroundTracker.class) {
                if (instance == null || (current != null && instance.application != current)) {
                    instance = new ForegroundTracker(current);
                }
            }
        }
        return instance;
    }

    /**
     * Sets the tracker up for this Application before anything asks for it (the Application's
     * attachBaseContext, when the running Application is not yet known).
     */
    public static void init(Application application) {
        synchronized (ForegroundTracker.class) {
            if (instance == null || instance.application != application) {
                instance = new ForegroundTracker(application);
            }
        }
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public static boolean isAppInForeground() {
        return getInstance().startedCount > 0;
    }

    /**
     * The activity last resumed and not yet paused, or null.
     */
    Activity getResumedActivity() {
        return resumedActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumedActivity.get() == activity) {
            resumedActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
