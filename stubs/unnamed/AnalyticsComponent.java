// Stand-in base for the maker's analytics SDK pipeline parts (not served): each part hears the
// app's lifecycle transitions and does nothing with them unless it overrides one.
package unnamed;

public abstract class AnalyticsComponent implements SdkStateObserver {
    protected final AnalyticsConfig config;
    protected AnalyticsUploader uploader;

    protected AnalyticsComponent(AnalyticsConfig config) {
        this.config = config;
    }

    public void setUploader(AnalyticsUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onEnterForeground() {
    }

    @Override
    public void onAppFinish() {
    }

    @Override
    public void onEnterBackground() {
    }

    @Override
    public void onTrimMemoryComplete() {
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onAppStop() {
    }
}
