/*
 * Profile for the app's ":tools" process. start4 names the process and binds the global service.
 * Once connected, it registers a callback, tagged with this process's name, that answers
 * foreground queries through ForegroundTracker. onReady sets up images, statistics, an SDK and the
 * login manager for this process.
 */
package unnamed;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public class ToolsProcessApplication extends BaseProfile {
    private static final String tag = ToolsProcessApplication.class.getSimpleName();

    /**
     * Assigned in the constructor, so it holds the most recently built profile.
     */
    private static ToolsProcessApplication instance;

    public static String getToolsProcessName(Context context) {
        // Appends ":tools" to the package name. For example, "com.example.app" becomes
        // "com.example.app:tools".
        return context.getPackageName() + ":tools";
    }

    public ToolsProcessApplication() {
        instance = this;
    }

    @Override
    public void start4() {
        super.start4();
        AppConfig.setProcessName(AppConfig.getAppName() + ":tools");
        bindToolsService(application);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    @Override
    protected void onReady() {
        initImageModule(application);
        StatisticAgentHelper.init(application, false, AppConfig2.isDebug());
        SdkInitializer.init(application, AppConfig2.isDebug());
        LoginManager2.getInstance().attachContext(application);
    }

    private void bindToolsService(final Application application) {
        GlobalServiceBinder.bindGlobalService(
                application.getApplicationContext(),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                        // asInterface turns the raw binder into the AIDL interface, whether the
                        // service runs in this process or another one.
                        GlobalService2 toolsService = GlobalService2.Stub.asInterface(iBinder);
                        ApplicationCallback callback = new ApplicationCallback.Stub() {
                            @Override
                            public boolean isInForeground() throws RemoteException {
                                // Evaluated in this process each time the service calls the
                                // callback.
                                return ForegroundTracker.isAppInForeground();
                            }
                        };
                        try {
                            toolsService.registerAppCallbackWithTag(
                                    callback,
                                    getToolsProcessName(application)
                            );
                        } catch (RemoteException e) {
                            // A failed registration is only printed, with no retry.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {

                    }
                }
        );
    }
}
