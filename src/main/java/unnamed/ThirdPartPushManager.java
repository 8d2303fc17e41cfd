/*
 * Wraps the push SDK for the app: init starts it for three vendor channels, and bindUid and
 * unbindUid attach or detach the user id. bindUid stores the time of each bind in shared
 * preferences, and when the previous bind is more than an hour old it uses the rebinding call
 * instead of a plain bind. One shared instance is reached through getInstance.
 */
package unnamed;

import android.content.Context;

import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;

/**
 * 厂商推送管理
 */
public class ThirdPartPushManager {

    private static volatile ThirdPartPushManager instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static ThirdPartPushManager getInstance() {
        if (instance == null) {
            synchronized (ThirdPartPushManager.class) {
                if (instance == null) {
                    instance = new ThirdPartPushManager();
                }
            }
        }
        return instance;
    }

    private static void saveBindTime(Context context, long time) {
        SharedPrefsUtils.putLong(context, "ThirdPartPushConfig", "last_time", time);
    }

    private static long readBindTime(Context context, long defValue) {
        return SharedPrefsUtils.getLong(context, "ThirdPartPushConfig", "last_time", defValue);
    }

    public void init(Context context, boolean isTest, boolean isDebug) {
        // The app icon is passed in as the small notification icon.
        MeituPush.initContextAndSmallIcon(context.getApplicationContext(), context.getApplicationInfo().icon);
        final InitOptions initOptions = new InitOptions();
        initOptions.setShowLog(isDebug);
        initOptions.setOpenTest(isTest);
        // The channel added here is set up for lazy initialisation, while all three channels are
        // passed to initAsync.
        initOptions.addLazyInit(PushChannel.HUA_WEI);
        MeituPush.initAsync(initOptions, isTest, new PushChannel[]{PushChannel.HUA_WEI, PushChannel.XIAO_MI, PushChannel.MEI_ZU});
    }

    public void bindUid(Context context, long uid) {
        FileLogger.info("ThirdPartPushManager", "bindUid " + uid,true);
        // Ids of 0 or below are rejected before anything is stored.
        if (uid <= 0) {
            FileLogger.warn("ThirdPartPushManager", "bindUid invalid uid " + uid,true);
            return;
        }
        final boolean shouldBindForcibly = shouldBindForcibly(context);
        FileLogger.info("ThirdPartPushManager", "bindUid shouldBindForcibly = " + shouldBindForcibly,true);
        if (shouldBindForcibly) {
            bindUidAndRebindToken(uid);
        } else {
            MeituPush.bindUid(context, uid);
        }
        // The time is saved after either path, so a forced rebind happens only once more than an
        // hour has passed since the latest bind.
        saveBindTime(context, System.currentTimeMillis());
    }

    public void bindUidAndRebindToken(long uid) {
        FileLogger.info("ThirdPartPushManager", "bindUidAndRebindToken " + uid,true);
        if (uid <= 0) {
            FileLogger.warn("ThirdPartPushManager", "bindUidAndRebindToken invalid uid " + uid,true);
            return;
        }
        // Unlike bindUid, this path does not record the bind time.
        MeituPush.bindUid(uid, true);
    }

    public void unbindUid() {
        FileLogger.info("ThirdPartPushManager", "unbindUid ",true);
        // The saved bind time is left in place, so the next bindUid still compares against it.
        MeituPush.unbindUid();
    }

    /**
     * 清除通知栏上的推送
     */
    public void clearNotifications() {
        FileLogger.info("ThirdPartPushManager", "clearNotification ");
        MeituPush.clearNotification();
    }


    /**
     * 是否强制绑定uid
     * 有上次绑定时间且距离上次绑定已超过1小时，则强制重新绑定
     */
    private boolean shouldBindForcibly(Context context) {
        long lastBindTimeMillis = readBindTime(context, -1);
        // Example: a bind 90 minutes ago is 5,400,000 ms, which is more than 3,600,000, so the
        // rebind is forced; a stored -1 (never bound) never forces it.
        return lastBindTimeMillis > 0 && System.currentTimeMillis() - lastBindTimeMillis > 3600_000;
    }




}
