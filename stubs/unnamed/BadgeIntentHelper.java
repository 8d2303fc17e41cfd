// Stand-in for the maker's launcher-badge library's intent helper (not served).
package unnamed;

import android.content.Context;
import android.content.Intent;

public class BadgeIntentHelper {
    public static boolean canResolveBroadcast(Context context, Intent intent) {
        return !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty();
    }
}
