/*
 * Sends the count and target component as extras on an unread-changed launcher broadcast. Because
 * it claims no packages, BadgeUtil only picks it through the manufacturer fallback.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renvozo.destopcorner.BadgeException;

import java.util.ArrayList;
import java.util.List;

public class DakeleBadger implements Badger {

    @Override
    public void applyCount(Context context, ComponentName componentName, int badgeCount) throws BadgeException {
        FileLogger.debug("DakeleBadger", "dakele used");
        // A null class name ends the call quietly, without an exception, so BadgeUtil reports
        // success.
        String className = componentName.getClassName();
        if (className == null) {
            FileLogger.debug("DakeleBadger", "Main activity is null");
            return;
        }
        Intent intent = new Intent("com.dakele.launcher.intent.action.UNREAD_CHANGED");
        intent.putExtra("com.dakele.launcher.intent.extra.UNREAD_NUMBER", badgeCount);
        intent.putExtra("com.dakele.launcher.intent.extra.UNREAD_COMPONENT", componentName);
        context.sendBroadcast(intent);
        context.sendBroadcast(intent);
        // The broadcast is sent twice before this check and once more in either branch; if the
        // check fails, BadgeException is thrown after that send.
        boolean success = BadgeIntentHelper.canResolveBroadcast(context, intent);

        if (!success) {
            context.sendBroadcast(intent);
            throw new BadgeException("unable to resolve intent: " + intent.toString());
        } else {
            context.sendBroadcast(intent);
        }

    }

    @Override
    public List<String> getSupportedPackages() {
        return new ArrayList<>(0);
    }
}
