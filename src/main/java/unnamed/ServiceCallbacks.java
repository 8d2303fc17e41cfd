/*
 * Mirrors Service lifecycle hooks (onStartCommand, onBind, onTaskRemoved, onDestroy) and adds an
 * intent filter, a ratio getter and a context attach method.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public interface ServiceCallbacks {

    boolean shouldHandleIntent(Intent intent);

    int onStartCommand(Intent intent, int flags, int startId);

    IBinder onBind(Intent intent);

    void onTaskRemoved(Intent rootIntent);

    void onDestroy();

    double getRatio();

    void attachContext(Context context);
}
