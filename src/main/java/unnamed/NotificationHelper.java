/*
 * Badge helpers that delegate to BadgeUtil, plus notifyWithCount, which sets a message count on
 * the notification's extraNotification object by reflection and then posts the notification. The
 * two steps sit in separate try blocks, so a device without that field still gets the notification
 * posted.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {
    /**
     * 设置角标数
     */
    public static void setBadgeCount(Context context, int count) {
        BadgeUtil.applyBadgeCount(context, count);
    }

    public static void clearBadge(Context context) {
        BadgeUtil.applyBadge(context);
    }

    /**
     * 小米修改角标
     */
    public static void notifyWithCount(Context context, int notify, Notification notification, int messageCount) {
        final NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        try {
            // The field and its setMessageCount method are looked up reflectively, and any failure
            // is printed and ignored.
            Object extraNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            // 设置信息数
            extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class).invoke(extraNotification, messageCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A SecurityException from posting is printed rather than thrown to the caller.
            manager.notify(notify, notification);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
