package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Starts one of the app's own services. A start the system refuses (a background start from
 * Android O on) is logged and dropped.
 */
public class ServiceLauncher {

    public static void start(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            FileLogger.error("ServiceLauncher", e);
        }
    }
}
