// Stand-in for the maker's daemon service base (the keep-alive part of its common library):
// a Service that, from Android O on, shows a foreground notification on the channel the subclass
// names when it is started, and asks to be restarted (START_STICKY).
package com.prirara.msg.boot.daemon;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

public abstract class AbsDaemonService extends Service {

    public abstract String getChannelId();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(this, getChannelId())
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .build();
            startForeground(getClass().getName().hashCode(), notification);
        }
        return START_STICKY;
    }
}
