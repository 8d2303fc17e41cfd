/*
 * Profile for the ":wms" process. start4 names the process. onReady sets up images, statistics,
 * BootImManager and notification channels, then configures PushNotifier with the launch activity,
 * an icon, a message string and a sound.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.renvozo.uue.R;
import com.renvozo.uue.app.startup.activity.PreSplashActivity;

public class WmsProcessApplication extends BaseProfile {
    private static WmsProcessApplication instance;

    public WmsProcessApplication() {
        instance = this;
    }

    public static String getWmsProcessName(Context context) {
        // For example, the package "com.example.app" gives "com.example.app:wms".
        return context.getPackageName() + ":wms";
    }

    @Override
    public void start4() {
        super.start4();
        AppConfig.setProcessName(getWmsProcessName(application));
    }

    @Override
    protected void onReady() {
        initImageModule(application);
        Context appContext = application.getApplicationContext();
        StatisticAgentHelper.init(application, false, AppConfig2.isDebug());
        BootImManager.getInstance().init(
                appContext,
                120,
                RuntimeConfig.isDebug(),
                RuntimeConfig.isDebug()
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.getInstance().createChannels(appContext);
        }
        final int iconRes;
        // API level 21 is Lollipop. From there on a separate notification icon is used, and
        // earlier versions get the plain one.
        if (Build.VERSION.SDK_INT >= 21) {
            iconRes = R.drawable.ic_notification_lollipop;
        } else {
            iconRes = R.drawable.ic_notification;
        }
        PushNotifier.configure(
                PreSplashActivity.class.getName(),
                iconRes,
                R.string.notification_backoff_got_new_message,
                R.raw.push1
        );
    }
}
