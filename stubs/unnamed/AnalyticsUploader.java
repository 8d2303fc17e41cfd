// Stand-in for the maker's analytics SDK upload part (not served): it drives the app's
// UploadManager through the upload strategies, and starts the gid refresh and the monitor upload
// when the app starts.
package unnamed;

import java.util.Map;

public class AnalyticsUploader extends AnalyticsComponent {
    private final UploadManager uploadManager;
    private final InitUploadStrategy initStrategy;
    private final LogUploadStrategy logStrategy;
    private final MonitorUploader monitorUploader;

    public AnalyticsUploader(AnalyticsConfig config, StatusReporter reporter) {
        super(config);
        uploadManager = new UploadManager(config, reporter);
        initStrategy = new InitUploadStrategy(config, uploadManager);
        logStrategy = new LogUploadStrategy(config, uploadManager);
        monitorUploader = new MonitorUploader(config);
    }

    @Override
    public void onAppStart() {
        if (PermissionChecker.hasPermission(config.getContext(), "android.permission.INTERNET")
                && NetworkChecker.isAvailable(config.getContext())) {
            TaskExecutor.getInstance().execute(GidRefresher.create(config).getRefreshTask());
        }
        initStrategy.onStart();
        monitorUploader.upload();
    }

    @Override
    public void onEnterBackground() {
        logStrategy.onStart();
    }

    public void onTrack(String eventId, Map<String, String> params) {
        logStrategy.onTrackWithParams(eventId, params);
    }
}
