/*
 * Turns pushed JSON messages into local notifications, alert sounds, vibration and app icon badge
 * counts; the messages cover chat, video calls, friend requests and operational instructions.
 * setContext must be called first, because every path reads the stored application context. Each
 * notify method checks ForegroundTracker: in the foreground it usually only calls the no-argument
 * showNotification, which plays a short alert, and in the background it builds a PendingIntent and
 * a titled notification. All paths meet in buildAndShow, which may hold a wake lock, applies the
 * shared two-second throttle kept in lastNotifyTime, and posts through postNotification or
 * notifyCompat.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.renvozo.uue.R;
import com.renvozo.uue.app.camera.TakePhotoActivity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.videocall.activity.VideoCallActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppNotifier {

    /**
     * Lazily created singleton; see getInstance.
     */
    private static AppNotifier instance;

    /**
     * Application context stored by setContext; it stays null until then, and clearAll and
     * updateBadge then do nothing.
     */
    private Context context;

    /**
     * Wall-clock time in ms of the last alert that passed isThrottled; it starts at zero, so the
     * first alert is never throttled.
     */
    private long lastNotifyTime;
    private int throttleMillis = 2000;  // 2 sec

    /**
     * Created on the first sound in playAlert and reused after that.
     */
    private SoundPlayer soundPlayer;

    private AppNotifier() {
    }

    /**
     * Double-checked locking, so only the first call builds the instance.
     */
    public static AppNotifier getInstance() {
        if (instance == null) {
            synchronized (AppNotifier.class) {
                if (instance == null) {
                    instance = new AppNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the application context rather than the one passed in, so an Activity handed in here
     * is not held by the singleton.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Cancels every notification this app has posted, then clears the badge and the third-party
     * push notifications; the badge and push steps are skipped when setContext has not run.
     */
    public void clearAll() {

        cancelNotifications();

        if (context != null) {
            NotificationHelper.clearBadge(context);
        }

        if (context != null) {
            ThirdPartPushManager.getInstance().clearNotifications();
        }

    }

    private void cancelNotifications() {
        if (context != null) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            try {
                notificationManager.cancelAll();
            } catch (SecurityException e) {
                // Only logged, so clearAll still goes on to clear the badge.
                e.printStackTrace();
            }
        }
    }

    /**
     * Refreshes the badge from the current unread count; does nothing before setContext.
     */
    public void updateBadge() {
        if (context != null) {
            updateBadge(context);
        }
    }

    /**
     * Request codes and notification IDs are the current time in ms modulo 86,400,000 (one day),
     * which gives 0 to 86,399,999 and fits in an int; for example, a time of 86,400,005 ms yields
     * 5. Two calls in the same millisecond get the same value.
     */
    private int nextRequestCode() {
        return (int) (System.currentTimeMillis() % 86400000);
    }

    /**
     * Parses a chat push and hands it to notifyChat. msg_type and session_type are required, so a
     * payload missing either throws JSONException here, is logged, and shows nothing; the ids
     * default to 0 when absent.
     */
    public void handleMessage(String content) {
        // 新的消息；
        try {

            JSONObject msg = new JSONObject(content);
            long msgID = msg.optLong("msg_id");
            int msgType = msg.getInt("msg_type");
            long fromId = msg.optLong("from_id");
            long toId = msg.optLong("to_id");
            int sessionType = msg.getInt("session_type");
            boolean needPush = msg.optBoolean("need_push", false);
            // If both from_id and to_id are missing, both are 0, so notifyChat treats the message
            // as self-sent and returns.
            notifyChat(msgID, msgType, fromId, toId, sessionType, msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyChat(long msgID, int msgType, long fromId, long toId, int sessionType, JSONObject msg) {

        if (toId == fromId) {
            // 自己发给自己的消息，不需要提示。
            return;
        }

        // In the foreground only the short alert plays, whatever the type. In the background only
        // type 1029 produces a visible notification, and every other type is dropped.
        if (ForegroundTracker.isAppInForeground()) {
            showNotification(context, NotificationChannelHelper.CHANNEL_ID_CHAT, nextRequestCode());
        } else {
            if (msgType == 1029) {
                String nickName = msg.optString("user_nick_name");
                final JSONArray tags = msg.optJSONArray("comment_tag_records");

                // The PendingIntent uses this request code, while the notification ID comes from a
                // second nextRequestCode call below.
                int requestCode = nextRequestCode();
                Intent intent = SchemeIntents.createIntent(context, SchemeIntents.openAppUri.toString());
                PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                String title = TextUtils.isEmpty(nickName) ? context.getString(R.string.notification_title_default) : nickName;

                // Each tag is followed by a space, so ["a","b"] gives "a b "; a missing array
                // gives an empty string.
                int n = tags == null ? 0 : tags.length();
                StringBuilder sb = new StringBuilder(n);
                for (int i = 0; i < n; ++i) {
                    sb.append(tags.optString(i)).append(" ");
                }
                // The joined tags fill the format argument of the string resource, and the same
                // text serves as both the content text and the ticker.
                String ticker = context.getString(R.string.notification_comments_received, sb.toString());
                String text = ticker;

                showNotification(context, NotificationChannelHelper.CHANNEL_ID_CHAT, nextRequestCode(),
                        pendingIntent, title, text, ticker
                );
            }
        }

    }

    /**
     * Parses an incoming call push and opens either the call UI or, when the receiving user has no
     * saved avatar, the photo capture screen. Every webcam_ field except the from-user entity is
     * required; a missing one throws JSONException, which is logged, and nothing starts.
     */
    public void notifyVideoCall(String msg) {
        FileLogger.debug("Notifier", "recv video call ");
        try {
            JSONObject json = new JSONObject(msg);
            long fromId = json.getLong("webcam_from_id");
            long toId = json.getLong("webcam_to_id");
            int agoraFromId = json.getInt("webcam_agora_from_id");
            int agoraToId = json.getInt("webcam_agora_to_id");
            int sessionType = json.getInt("webcam_session_type");
            String channelName = json.getString("webcam_channel_name");
            String channelKey = json.getString("webcam_channel_key");

            JSONObject fromUserEntityJson = json.optJSONObject("webcam_from_user_entity");

            // The value from getAvatarUrl is passed to loadAvatar as its second argument together
            // with toId; a null result selects the capture branch.
            String accessToken = UserManager.getInstance().getAvatarUrl();
            UAvatarEntity selfEntity = UserManager.getInstance().loadAvatar(toId, accessToken);
            if (selfEntity == null) {
                // 还没有设置自己的形象, 重定向到采集自己的形象的界面.
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is needed because context is the application context, not
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("extra_from", 1);
                intent.setClass(context, TakePhotoActivity.class);
                context.startActivity(intent);
            } else {

                Intent videoCallIntent = VideoCallActivity.createWebcamIntent(context, fromId, toId,
                        agoraFromId, agoraToId, sessionType, channelName, channelKey, fromUserEntityJson, selfEntity);
                videoCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The call intent is not started here; CallTracker receives it along with the ids,
                // the channel name and the key.
                CallTracker.getInstance().showIncomingCall(context, videoCallIntent, fromId, toId, channelName, channelKey);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * In the foreground this only plays the short alert. In the background it requires
     * user_nick_name and notify_extra_invitation_status: status 1 and status 6 each post a
     * notification with their own ticker string, and any other status posts nothing.
     */
    public void notifyFriendRequest(String msg) {

        if (ForegroundTracker.isAppInForeground()) {
            showNotification(context, NotificationChannelHelper.CHANNEL_ID_CHAT, nextRequestCode());
        } else {
            try {
                JSONObject json = new JSONObject(msg);
                String nickName = json.getString("user_nick_name");
                int invitationStatus = json.getInt("notify_extra_invitation_status");

                String title = TextUtils.isEmpty(nickName) ? context.getString(R.string.notification_title_default) : nickName;
                String text = context.getString(R.string.notification_friend_request_default_text);

                switch (invitationStatus) {
                    case 1: {
                        String ticker = context.getString(R.string.notification_friend_request_received);
                        // Both cases open the app through the same scheme URI; only the ticker
                        // resource differs.
                        Intent intent = SchemeIntents.createIntent(context, SchemeIntents.openAppUri.toString());
                        int requestCode = nextRequestCode();
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                        showNotification(context, NotificationChannelHelper.CHANNEL_ID_CHAT, requestCode, pendingIntent,
                                title, ticker, text
                        );
                        break;
                    }
                    case 6: {
                        String ticker = context.getString(R.string.notification_friend_request_accepted);
                        Intent intent = SchemeIntents.createIntent(context, SchemeIntents.openAppUri.toString());
                        int requestCode = nextRequestCode();
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                        showNotification(context, NotificationChannelHelper.CHANNEL_ID_CHAT, requestCode, pendingIntent,
                                title, ticker, text
                        );
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows operational pushes only while the app is in the background, on the AD channel with the
     * default title.
     */
    public void notifyInstruction(String msg) {
        if (ForegroundTracker.isAppInForeground()) {
            // 前台收到的运营信息，不提示。
        } else {
            try {
                JSONObject json = new JSONObject(msg);
                // instruction_type is read with getInt, so a payload without it throws and nothing
                // is shown.
                int instructionType = json.getInt("instruction_type");
                String content = json.optString("instruction_content");
                boolean needPush = json.optBoolean("instruction_need_push", false);

                // Nothing is shown unless instruction_need_push is true and the content is
                // non-empty.
                if (!needPush || TextUtils.isEmpty(content)) {
                    return;
                }

                Intent intent;
                String url = json.optString("instruction_url");
                // A non-empty instruction_url is opened through SchemeIntents; otherwise the
                // intent just opens the app.
                if (!TextUtils.isEmpty(url)) {
                    intent = SchemeIntents.createIntent(context, url);
                } else {
                    intent = SchemeIntents.createOpenAppIntent(context);
                }

                int requestCode = nextRequestCode();
                PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

                String title = context.getString(R.string.notification_title_default);

                showNotification(context, NotificationChannelHelper.CHANNEL_ID_AD, requestCode, pendingIntent, title, content, content);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Foreground path: calls buildAndShow with stickyOnly set and no intent, title or text.
     */
    private void showNotification(Context context, String tag, int notifyID) {
        buildAndShow(context, null, tag, notifyID, null, null, null, null, true);
    }

    /**
     * Only positive unread counts are pushed to the badge, so a count of zero leaves the badge as
     * it was.
     */
    private void updateBadge(Context context) {
        int unread = ContactManager.getInstance().getUnreadCount();
        if (unread > 0) {
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                NotificationHelper.setBadgeCount(context, unread);
            } else {
                NotificationHelper.setBadgeCount(context, unread);
            }
        }
    }

    /**
     * Background path: a full notification with a click intent, title, text and ticker, posted on
     * the given channel under ID notifyID.
     */
    public void showNotification(
            Context context, String tag, int notifyID,
            PendingIntent pendingIntent, String title, String text, String ticker
    ) {
        buildAndShow(context, null, tag, notifyID, pendingIntent, title, text, ticker, false);
    }

    /**
     * Builds and posts one notification, or, on API 23 and later with stickyOnly set, just plays
     * the alert. The wake lock, when taken, is released on both return paths.
     */
    private void buildAndShow(
            Context context, String extrasJson, String tag, int notifyID,
            PendingIntent pendingIntent, String title, String text, String ticker, boolean stickyOnly
    ) {

        PowerManager.WakeLock wakeLock = null;
        if (shouldAcquireWakeLock()) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // SCREEN_DIM_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at dim level as
            // soon as the lock is acquired.
            wakeLock = pm.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Notifier");
            wakeLock.acquire();
        }

        // On API 23 and later a stickyOnly call posts nothing. It plays the second tone through
        // SoundPlayer, without vibration, unless the call falls inside the throttle window.
        if (stickyOnly && Build.VERSION.SDK_INT >= 23) {
            if (!isThrottled()) {
                playAlert(context, true);
            }
            if (wakeLock != null) {
                wakeLock.release();
            }
            return;
        }

        // tag is used as the notification channel ID and is one of NotificationChannelHelper's
        // constants.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, tag);

        // A stickyOnly build, reached only below API 23, carries no intent, icon, title or text;
        // only sound and auto-cancel are set on it.
        if (!stickyOnly) {
            builder.setContentIntent(pendingIntent);
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setSmallIcon(R.drawable.ic_notification_lollipop);
            } else {
                builder.setSmallIcon(R.drawable.ic_notification);
            }

            // In debug builds the title is prefixed with "[Local]".
            builder.setContentTitle(AppConfig2.isDebug() ? "[Local]" + title : title).setContentText(text);

            builder.setTicker(ticker);
        }

        // Sound and vibration are attached only when the throttle allows; a throttled notification
        // is still posted, just silently.
        if (!isThrottled()) {

            String defaultSoundStr = "android.resource://" + context.getPackageName() + "/";

            Uri newMessageTone = Uri.parse(defaultSoundStr + R.raw.newmessage);
            Uri newMessage2Tone = Uri.parse(defaultSoundStr + R.raw.newmessage2);

            if (UserManager.getInstance().isMessageVoice()) {
                builder.setSound(!stickyOnly ? newMessageTone : newMessage2Tone);
            }
            if (!stickyOnly && UserManager.getInstance().isMessageVibration()) {
                // Vibration pattern in ms: wait 100, vibrate 200, pause 230, vibrate 250.
                builder.setVibrate(new long[]{100, 200, 230, 250});
            }

        }

        builder.setAutoCancel(true);

        Notification notification = builder.build();
        // stickyOnly notifications skip the badge handling in postNotification.
        if (stickyOnly) {
            notifyCompat(context, notifyID, notification);
        } else {
            postNotification(context, notifyID, notification);
        }

        if (wakeLock != null) {
            wakeLock.release();
        }

    }

    /**
     * Returns false and records now as the new lastNotifyTime when more than throttleMillis has
     * passed or the clock moved backwards; otherwise it returns true without updating. For
     * example, with last = 10,000, now = 11,500 gives 1,500 and is throttled, while now = 12,001
     * gives 2,001, is allowed, and sets last to 12,001. Every call that returns false counts as a
     * new alert, so call it once per alert.
     */
    private boolean isThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastNotifyTime > throttleMillis || now < lastNotifyTime) {
            lastNotifyTime = System.currentTimeMillis();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Plays the alert without a notification. Sound uses the second tone and depends on the
     * UserManager setting, and the shared SoundPlayer is built on the application context.
     * Vibration is skipped when stickyOnly is true, which is how buildAndShow calls it.
     */
    private void playAlert(Context context, boolean stickyOnly) {
        if (UserManager.getInstance().isMessageVoice()) {
            String defaultSoundStr = "android.resource://" + context.getPackageName() + "/";
            Uri newMessageTone = Uri.parse(defaultSoundStr + R.raw.newmessage2);

            if (soundPlayer == null) {
                soundPlayer = new SoundPlayer(this.context);
            }
            soundPlayer.play(newMessageTone);
        }

        if (!stickyOnly && UserManager.getInstance().isMessageVibration()) {
            Vibrator vibrator = null;
            try {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    // A repeat index of -1 plays the pattern once.
                    vibrator.vibrate(new long[]{100, 200, 230, 250}, -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a notification and syncs the badge to the unread count. For one manufacturer,
     * NotificationHelper posts with the count attached, except for ID 0x1004, which is posted
     * plainly. On every other device the notification is posted and then the badge count is set.
     */
    private void postNotification(Context context, int notifyID, Notification notification) {
        int unreadCount = ContactManager.getInstance().getUnreadCount();
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            if (notifyID == 0x1004) {
                notifyCompat(context, notifyID, notification);
            } else {
                NotificationHelper.notifyWithCount(
                        this.context,
                        notifyID, notification,
                        unreadCount);
            }
        } else {
            notifyCompat(context, notifyID, notification);
            NotificationHelper.setBadgeCount(context, unreadCount);
        }
    }

    /**
     * Posting failures of any kind are logged and swallowed, so nothing is thrown from here to the
     * notify methods.
     */
    private void notifyCompat(Context context, int notifyID, Notification notification) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        try {
            notificationManager.notify(notifyID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No wake lock is taken on the two device families DeviceUtils checks for; on every other
     * device one is taken.
     */
    private boolean shouldAcquireWakeLock() {
        return !DeviceUtils.isOppoDevice() && !DeviceUtils.isMeituDevice();
    }

}
