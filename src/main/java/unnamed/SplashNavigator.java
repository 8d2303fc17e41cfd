package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Remembers whether the splash screen ran in this process, and sends a screen that was restored
 * into a fresh process back through the launcher screen.
 */
public class SplashNavigator {
    private static volatile boolean splashShown;

    public static void markSplashShown() {
        splashShown = true;
    }

    /**
     * True until the splash screen has run in this process.
     */
    public static boolean isFirstLaunch() {
        return !splashShown;
    }

    /**
     * Starts the launcher screen and finishes the activity when the splash has not run in this
     * process and the activity belongs to the main process. Returns whether it did.
     */
    public static boolean startPreSplash(Activity activity, boolean subProcess) {
        if (splashShown || subProcess) {
            return false;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    /**
     * There are no start-up checks left to run, so the callback comes at once.
     */
    public static void runStartupChecks(TaskChecker.Callback callback) {
        callback.onFinished();
    }
}
