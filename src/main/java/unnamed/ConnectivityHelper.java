package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Hands connectivity news on inside the app: as an app-internal broadcast, or by starting the core
 * service with the connectivity action (it then reconnects or logs in again).
 */
public class ConnectivityHelper {

    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void wakeUp(Context context) {
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        intent.setClassName(context, "com.prirara.msg.boot.CoreService");
        ServiceLauncher.start(context, intent);
    }
}
