/*
 * Process profile for the app's main process. The constructor stores the instance statically, and
 * initSdks returns it. start4 names the process. onReady sets up a series of libraries and
 * managers with the application context, binds the in-process GlobalService and creates
 * notification channels. The bound service is kept in globalService, which preloadAsyncTask reads,
 * and onRelease tears down the notification hub and the login helper that onReady created.
 */
package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.net.TrafficStats;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.prirara.msg.boot.remote.CoreServiceProxy;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.uue.app.notification.CoreNotificationHub;
import com.renvozo.uue.app.remote.service.GlobalService;
import com.renvozo.uue.unity.sdk.UnityManager;

public class MainApplication extends BaseProfile {
    /**
     * Assigned in the constructor, so it holds the most recently built profile and stays null
     * until one is built.
     */
    private static MainApplication instance;

    private LoginHelper loginHelper;
    private GlobalService globalService;

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public MainApplication() {
        instance = this;
    }

    public static MainApplication initSdks() {
        return instance;
    }

    @Override
    public void start4() {
        super.start4();
        Log.d("MainProfile ", "onCreate");
        AppConfig.setProcessName(AppConfig.getAppName());
    }

    @Override
    public void onRelease() {
        super.onRelease();
        CoreNotificationHub.getInstance().release();
        // loginHelper is only created in onReady, so this call relies on onReady having run first.
        loginHelper.unregister();
        TrafficStats.setThreadStatsTag(10000);
    }

    @Override
    protected void onReady() {
        final Context appContext = application.getApplicationContext();
        MTAccount.a(AppConfig2.getMtAccountApiVersion());
        if (AppConfig2.isDebug()) {
            // Initialised only when AppConfig2 reports a debug build.
            MsSdk.init(application);
        }
        MTAccount.a(AppConfig2.isDebug());
        MTAccount.a(application, AppConfig2.getAccountToken());
        CoreNotificationHub.getInstance().init(application);
        AppNotifier.getInstance().setContext(appContext);
        MasterManager.getInstance().init(
                appContext,
                120,
                RuntimeConfig.isDebug(),
                RuntimeConfig.isDebug()
        );
        CoreServiceProxy.instance().init(appContext);
        // The proxy is given the application context by init before bindService is called on it.
        CoreServiceProxy.instance().bindService();
        // Cache warming runs on its own thread, so onReady does not wait for it to finish.
        new Thread() {
            @Override
            public void run() {
                CacheWarmer.warm(appContext);
            }
        }.start();
        StatisticAgentHelper.init(application, true, AppConfig2.isDebug());
        FileLogger.setDebug(AppConfig2.isDebug());
        ThirdPartPushManager.getInstance().init(
                application,
                AppConfig2.isPushKitDebug(),
                AppConfig2.isDebug()
        );
        loginHelper = new LoginHelper(application);
        GlobalServiceBinder.bindLocalService(application, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Only the local binder type is accepted. If the cast fails, the exception is
                // printed and globalService keeps its previous value.
                try {
                    GlobalService.LocalBinder binder = (GlobalService.LocalBinder) iBinder;
                    globalService = binder.getService();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // Clearing the reference makes preloadAsyncTask return false until the service
                // connects again.
                globalService = null;
            }
        });
        int screenHeight = DisplayUtils.getScreenHeight(application);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(application);
        int navigationBarHeight = DisplayUtils.getNavigationBarHeight(application);
        // The display height is the screen height minus the status and navigation bar heights,
        // e.g. 1920 - 72 - 126 = 1722.
        UnityManager.getInstance().init(
                AvatarPathHelper.getAvatarPath(),
                DisplayUtils.getPreviewSize(application),
                screenHeight - statusBarHeight - navigationBarHeight,
                AppConfig2.isDebug()
        );
        // Notification channels exist only from API 26 (O), so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelHelper.getInstance().createChannels(application);
        }
    }

    /**
     * Static, so it works with any Application passed in and does not use this profile's fields.
     */
    public static void init3(Application application) {
        initImageModule(application);
        UserManager.getInstance().setContext(application);
    }

    public boolean preloadAsyncTask() {
        // True only while the service is bound and reports its sub-process running in the
        // foreground. Before binding, or after a disconnect, it is false.
        return globalService != null && globalService.isSubProcessRunningForeground();
    }
}
