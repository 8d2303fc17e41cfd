/*
 * Requests an upload of stored analytics data each time the analyzer starts and each time a
 * session is reported. Its condition accepts every entity, so only UploadManager's permission,
 * network, data and running checks can stop the upload.
 */
package unnamed;

/**
 * 分析器开启上传策略.
 */
public class InitUploadStrategy extends AnalyticsCallbackAdapter {

    private AnalyticsConfig config;
    private UploadManager uploader;

    private final UploadManager.UploadCondition condition = new UploadManager.UploadCondition() {
        @Override
        public boolean accept(AnalyticsDataEntity entity) {
            return true;
        }
    };

    public InitUploadStrategy(AnalyticsConfig config, UploadManager uploader) {
        this.config = config;
        this.uploader = uploader;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.uploader.upload(this.condition);
    }

    @Override
    public void onSession(SessionEntity2 entity) {
        this.uploader.upload(this.condition);
    }
}
