/*
 * Forwards nearly every analytics callback to UploadManager with one shared condition, so each
 * event, session or track call can start an upload; onStop and onDestroy do nothing. The condition
 * always accepts on first launch. Otherwise it accepts only when records exist and the configured
 * upload interval has passed since the last successful upload.
 */
package unnamed;

import java.util.Map;

/**
 * 按首次启动或上传间隔决定是否上传的策略
 */
@Deprecated
public class LogUploadStrategy implements AnalyticsListener {
    private static final String logTag = LogUploadStrategy.class.getSimpleName();

    private AnalyticsConfig config;
    private UploadManager uploader;

    /**
     * First launch accepts even an empty record list. UploadManager clears the first-launch flag
     * and stamps the last upload time only after a "T" reply. Example: with an interval of 60,000
     * ms, a last upload 90,000 ms ago and 3 records, the condition returns true. With 0 records,
     * or with only 30,000 ms elapsed, it returns false.
     */
    private UploadManager.UploadCondition condition = new UploadManager.UploadCondition() {
        @Override
        public boolean accept(AnalyticsDataEntity entity) {
            if (config.isFirstLaunch()) {
                // 首次启动，必然上传
                AnalyticsLog.Report.info(config, logTag, "Upload log by init.");
                return true;
            } else {
                long lastUploadTime = config.getLastUploadDataTime();
                long currentTime = System.currentTimeMillis();
                long interval = currentTime - lastUploadTime;

                long intervalToUpload = config.getUploadInterval();
                int recordSize = 0;
                if (entity != null) {
                    recordSize = entity.getRecords().size();
                }

                if (interval > intervalToUpload && recordSize > 0) {
                    // 两次上传超过设置间隔
                    AnalyticsLog.Report.info(config, logTag, "Upload log by interval.");
                    return true;
                } else {
                    return false;
                }
            }
        }
    };

    public LogUploadStrategy(AnalyticsConfig config, UploadManager uploader) {
        this.config = config;
        this.uploader = uploader;
    }

    @Override
    public void onStart() {
        uploader.upload(condition);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onEvent(DurationRecord event) {
        uploader.upload(condition);
    }

    @Override
    public void onEventFinish(DurationRecord event) {
        uploader.upload(condition);
    }

    @Override
    public void onSession(SessionEntity2 entity) {
        uploader.upload(condition);
    }

    @Override
    public void onTrack(String aid) {
        uploader.upload(condition);
    }

    @Override
    public void onTrackWithParams(String aid, Map<String, String> params) {
        uploader.upload(condition);
    }

    @Override
    public void onTrackFinish(String aid) {
        uploader.upload(condition);
    }

    @Override
    public void onDestroy() {
    }
}
