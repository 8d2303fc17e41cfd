/*
 * Posts a single new-message notification that opens a target activity when tapped. configure sets
 * static defaults for the activity class name, small icon, title and sound. Each unset or
 * non-positive value falls back to the main activity, the app icon, defaultTitle or the default
 * notification sound. showNotification briefly wakes the screen, then builds and posts the
 * notification under a fixed id, and cancelNotification removes it by that same id.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

/**
 * 系统接收消息，notification通知给用户，有消息到了!
 */
public class PushNotifier {
    public static String defaultTitle = "收到新消息！";
    public static String targetClassName;
    public static int smallIconRes;
    public static int titleRes;
    public static int soundRes;

    public static void configure(String targetClassName, int smallIconRes, int titleRes, int soundRes) {
        PushNotifier.targetClassName = targetClassName;
        PushNotifier.smallIconRes = smallIconRes;
        PushNotifier.titleRes = titleRes;
        PushNotifier.soundRes = soundRes;
    }

    public static void cancelNotification(Context context) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(48967);
    }

    /**
     * 显示通知给用户
     */
    public static void showNotification(Context context) {
        // An empty targetClassName falls back to the main activity resolved by AppInfo2; if no
        // class loads, nothing is shown.
        String className = targetClassName;
        if (TextUtils.isEmpty(className)) {
            className = AppInfo2.getMainActivityName(context, context.getPackageName());
        }
        Class<?> activityClass = null;
        try {
            activityClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (activityClass == null) {
            return;
        }
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        // A dim-screen wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on while the
        // notification is posted, and it is released right after notify.
        PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "com.prirara.msg.boot.CoreService");
        wakeLock.acquire();

        String packageName = context.getPackageName();

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id_chat");
        final Intent toFeedsIntent = new Intent(context, activityClass);

        // The request code and the notification id share one number, and FLAG_UPDATE_CURRENT makes
        // a repeated call reuse and update the existing PendingIntent instead of creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 48967, toFeedsIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);
        if (smallIconRes > 0) {
            builder.setSmallIcon(smallIconRes);
        } else {
            builder.setSmallIcon(context.getApplicationInfo().icon);
        }

        PackageManager manager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String applicationName = manager.getApplicationLabel(applicationInfo).toString();
        String title = titleRes > 0 ? context.getString(titleRes) : defaultTitle;
        // The app label becomes the title, and the configured or default text becomes both the
        // body and the ticker.
        builder.setContentTitle(applicationName).setContentText(title).setTicker(title);
        if (soundRes > 0) {
            String prefix = "android.resource://" + packageName + "/";
            Uri soundUri = Uri.parse(prefix + soundRes);
            builder.setSound(soundUri, AudioManager.STREAM_SYSTEM);
        } else {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        builder.setVibrate(new long[]{100, 200, 230, 250});
        builder.setAutoCancel(true);
        final Notification notification = builder.build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(48967, notification);
        
        wakeLock.release();
    }
}
