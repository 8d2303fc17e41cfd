package unnamed;

import android.app.Application;

/**
 * The start-up calls every process makes once its profile has run: logging, storage, crash
 * handling, the HTTP client and its server-error events, downloads and uploads.
 */
public class AppInitializer {

    public static void init(Application application) {
        boolean debug = AppConfig2.isDebug();
        FileLogger.init(application, AppInfo2.getVersionName(application), "uue", debug);
        DebugHelper.setEnabled(debug);
        CrashHandler.getInstance().init(application);
        StorageUtils2.init(application);

        ApiClient apiClient = ApiClient.getInstance();
        apiClient.init(application, application.getPackageName(), debug);
        apiClient.setChannel(AppConfig2.getAccountToken());
        apiClient.setEventSink(new ResponseHandler());
        HttpCallbackManager.getInstance().init(application);
        UploadManager3.getInstance().init(application, application.getPackageName(), false, debug);
    }
}
