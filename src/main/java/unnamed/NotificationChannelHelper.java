/*
 * Registers the app's four notification channels, whose IDs AppNotifier passes to
 * NotificationCompat.Builder. createChannels stores the application context and then creates each
 * channel through NotificationManager, so it must run before notifications are posted on these
 * IDs.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class NotificationChannelHelper {

    /**
     * Channel ID constants. These strings are what the system stores, so changing one creates a
     * new channel.
     */
    public static final String CHANNEL_ID_CHAT = "channel_id_chat";
    public static final String CHANNEL_ID_DOWNLOAD = "channel_id_download";
    public static final String CHANNEL_ID_AD = "channel_id_ad";
    public static final String CHANNEL_ID_OTHER = "channel_id_other";

    private static NotificationChannelHelper instance;

    private Context context;

    public static NotificationChannelHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationChannelHelper.class) {
                if (instance == null) {
                    instance = new NotificationChannelHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Chat and download use high importance and the promotional channel uses default importance.
     * The last channel uses minimum importance with its badge turned off.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void createChannels(Context context) {
        this.context = context.getApplicationContext();

        createChannel(CHANNEL_ID_CHAT,
                "聊天消息",
                NotificationManager.IMPORTANCE_HIGH,
                true
        );

        createChannel(CHANNEL_ID_DOWNLOAD,
                "下载更新",
                NotificationManager.IMPORTANCE_HIGH,
                true
        );

        createChannel(CHANNEL_ID_AD,
                "运营推广",
                NotificationManager.IMPORTANCE_DEFAULT,
                true
        );

        createChannel(CHANNEL_ID_OTHER,
                "其他",
                NotificationManager.IMPORTANCE_MIN,
                false
        );

    }

    /**
     * Registering an ID that already exists does not create a duplicate channel. The call is
     * skipped silently when the NotificationManager service is unavailable.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String id, String name, int importance, boolean showBadge) {
        NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
        notificationChannel.setShowBadge(showBadge);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

}
