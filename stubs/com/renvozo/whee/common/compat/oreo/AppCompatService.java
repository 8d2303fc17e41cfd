// Stand-in for the maker's common library service base (com.renvozo.whee.common.compat.oreo):
// a Service that, from Android O on, shows a foreground notification on the channel the
// subclass names when it is started.
package com.renvozo.whee.common.compat.oreo;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

public abstract class AppCompatService extends Service {

    public abstract String getNotificationChannelId();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(this, getNotificationChannelId())
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .build();
            startForeground(getClass().getName().hashCode(), notification);
        }
        return START_NOT_STICKY;
    }
}
