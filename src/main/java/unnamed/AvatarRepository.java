/*
 * Loads a user's avatar configuration and makes sure the files it refers to are on disk, reporting
 * the outcome through an AvatarCallback. loadAvatar reads the cached config, or downloads it
 * first, and parses it into a UAvatarEntity. prepareDirectory and downloadUserAvatarPackage then
 * fetch and unzip the avatar package, unless its directory already holds files. downloadResources
 * queues one task per sticker, one per feature and one for the background; each finds its files
 * present or downloads them, then marks itself done through notifyResultOk. Downloads go through
 * the shared HttpCallbackManager, and the work that follows each finished download runs in the
 * listener's onPause.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 捏脸相关配置文件的处理
 */
public class AvatarRepository implements AvatarService {

    /**
     * Log tag for every FileLogger call here, including those in the static nested listener.
     */
    private static final String TAG = "UAvatarDataManagerDelegate";

    /**
     * Package-private and stateless, so instances are created only inside this package.
     */
    AvatarRepository() {

    }

    @Override
    public void prefetchAvatar(Context context, long userModelId, String modelId, String modelUrl,
                               String templateId, String templateUrl, AvatarCallback callback) {

    }

    @Override
    public void downloadAvatar(Context context, long userModelId, String modelId, String modelUrl,
                               String templateId, String templateUrl, AvatarCallback callback) {

    }

    /**
     * When readConfig returns null no parsing happens and the result is true; only a config text
     * that throws JSONException gives false.
     */
    @Override
    public boolean isConfigValid(long userModelId, String templateId) {
        String configJson = AvatarPathUtils.readConfig(userModelId, templateId);
        if (configJson != null) {
            try {
                UAvatarJson.fromJson(configJson);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null both when no config text is found and when it fails to parse, so callers cannot
     * tell the two cases apart.
     */
    @Override
    public UAvatarEntity getEntity(long userModelId, String templateId) {
        String configJson = AvatarPathUtils.readConfig(userModelId, templateId);
        if (configJson != null) {
            try {
                return UAvatarJson.fromJson(configJson);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Example: config id 7, version 2, stored entries {7,3,A}, {7,5,B}, {7,4,C}: A is taken and
     * the bar becomes 3, B is taken and the bar becomes 5, C is rejected, so B is returned. With
     * no newer matching entry the result is null.
     */
    @Override
    public String getPackageUrl(long userModelId, String templateId) {
        String packageUrl = null;
        // 获取模板的最新基模
        String pmData = UserPreferences.getUavatarBaseArList(userModelId);
        if (!TextUtils.isEmpty(pmData)) {
            try {
                // A malformed array string throws here and ends in the catch below.
                JSONArray jsonArray = new JSONArray(pmData);
                String configJson = AvatarPathUtils.readConfig(userModelId, templateId);
                if (!TextUtils.isEmpty(configJson)) {
                    UAvatarEntity entity = UAvatarJson.fromJson(configJson);
                    int baseVersion = entity.getVersion();
                    int baseId = entity.getId();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Elements that are not JSON objects come back as null and are skipped.
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject != null) {
                            // optInt yields 0 for a missing key, so an entry without ar_id can
                            // match only a config whose id is 0.
                            int arId = jsonObject.optInt("ar_id");
                            int version = jsonObject.optInt("version");
                            // optString yields an empty string for a missing key, so a qualifying
                            // entry without package_url makes the result empty rather than null.
                            String url = jsonObject.optString("package_url");
                            // Only an entry with the config's ar_id and a strictly higher version
                            // qualifies, and the version != test adds nothing beyond the > test.
                            // Each qualifying entry raises the bar to its own version, so the
                            // highest version wins whatever the array order.
                            if (baseId == arId && version != baseVersion && version > baseVersion) {
                                packageUrl = url;
                                baseVersion = version;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Only the array constructor and fromJson can throw, and both run before the loop,
                // so the result is null here.
                e.printStackTrace();
            }
        }
        return packageUrl;
    }

    /**
     * The cached config is looked up by templateUrl. With no cached config the config is
     * downloaded and the later steps get downloadResource true; with a cached one they get false,
     * and that flag ends up as the value passed to callback.onFinish.
     */
    public void loadAvatar(final Context context, final long userModelId, final String modelId,
                           final String templateUrl, final String modelUrl, final String configPath,
                           final String dirPath, final String zipUrl,
                           final AvatarCallback callback) {
        String acJson = AvatarPathUtils.readConfig(userModelId, templateUrl);
        if (acJson == null) {
            downloadConfigFile(context, userModelId, templateUrl, configPath, dirPath, callback, true);
        } else {
            try {
                final UAvatarEntity uAvatarEntity = UAvatarJson.fromJson(acJson);
                if (uAvatarEntity != null) {
                    prepareDirectory(context, userModelId, uAvatarEntity, dirPath, callback, false);
                } else {
                    // A null entity from a successful parse is reported as onFailure, not onError.
                    FileLogger.error(TAG, "uAvatarEntity should not be null, please check...");
                    callback.onFailure();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A config that fails to parse reports onError, which is distinct from onFailure.
                callback.onError();
            }
        }
    }

    /**
     * An empty URL reports onEmptyConfigUrl without starting a download; otherwise the config is
     * written to configPath and parsed from there once the download ends.
     */
    private void downloadConfigFile(final Context context, final long userModelId, final String templateUrl, final String configPath, final String dirPath, final AvatarCallback callback, final boolean downloadResource) {
        if (TextUtils.isEmpty(templateUrl)) {
            FileLogger.error(TAG, "config url is empty, please check again.");
            callback.onEmptyConfigUrl();
        } else {
            HttpCallbackManager.getInstance().download(templateUrl, configPath, new DownloadCallbackAdapter() {

                @Override
                public void onStart(DownloadInfo downloadInfo) {
                }

                @Override
                public void onPause(DownloadInfo downloadInfo) {
                    // The file is read from configPath, not from the path inside downloadInfo.
                    UAvatarEntity uAvatarEntity = null;
                    try {
                        // A missing or empty file makes parseConfigFile return null, which the
                        // else branch below reports as onFailure. A JSON or read error reaches the
                        // catch, which reports onError and stops.
                        uAvatarEntity = parseConfigFile(configPath, callback);
                    } catch (Exception e) {
                        callback.onError();
                        e.printStackTrace();
                        return;
                    }
                    if (uAvatarEntity != null) {
                        FileLogger.error(TAG, "onComplete:" + downloadInfo.getFilePath() + "," + downloadInfo.getUrl());
                        prepareDirectory(context, userModelId, uAvatarEntity, dirPath, callback, downloadResource);
                    } else {
                        FileLogger.error(TAG, "uAvatarEntity should not be null..");
                        callback.onFailure();
                    }
                }

                // A failed config download reports onFailure; the logged message may read null
                // when no error object is given.
                @Override
                public void onError(DownloadInfo downloadInfo, Throwable error) {
                    FileLogger.error(TAG, "downloadArAvatar download fail: "
                            + ((error != null) ? error.getMessage() : null));
                    callback.onFailure();
                }

            });
        }
    }

    /**
     * A null dirPath reports onFailure at once. The entity's name serves as the package URL, and
     * the package directory is derived from userModelId and that name; an empty name reports
     * onFailure.
     */
    private void prepareDirectory(final Context context, final long userModelId, final UAvatarEntity uAvatarEntity, String dirPath, final AvatarCallback callback, final boolean downloadResource) {

        if (dirPath == null) {
            FileLogger.error(TAG, "uavatarDirPath is null");
            notifyFailure(callback);
            return;
        }

        File directory = new File(dirPath);
        if (!directory.exists()) {
            // The mkdirs result is not checked; a failure here only shows up in later file steps.
            directory.mkdirs();
        }

        String packageUrl = uAvatarEntity.getName();
        // getPackageDir runs even when the name is empty; its result is then not used.
        final String targetPath = AvatarPathUtils.getPackageDir(userModelId, packageUrl);
        if (!TextUtils.isEmpty(packageUrl)) {
            downloadUserAvatarPackage(context, packageUrl, uAvatarEntity, targetPath, callback, downloadResource);
        } else {
            notifyFailure(callback);
        }
    }

    /**
     * A package directory that already lists at least one entry counts as unpacked, so the
     * download is skipped and resources are fetched directly.
     */
    private void downloadUserAvatarPackage(final Context context, String packageUrl,
                                           final UAvatarEntity uAvatarEntity,
                                           final String dirPath, final AvatarCallback callback,
                                           final boolean downloadResource) {

        boolean hasFiles = false;
        File targetDirectory = new File(dirPath);
        // getTotalSpace reports the size of the partition, not of the directory's contents, while
        // list returns null when the path is not a readable directory.
        if (targetDirectory.exists() && targetDirectory.getTotalSpace() > 0) {
            String[] fileArray = targetDirectory.list();
            if (fileArray != null && fileArray.length > 0) {
                hasFiles = true;
            }
        }

        if (!hasFiles) {
            // The zip is saved inside the same directory it is unpacked into, under a generated
            // name, and deleted after unzipping.
            final String targetPath = dirPath + File.separator + AvatarPathUtils.generateFileName()
                    + AvatarPathUtils.getFileSuffix();
            // The name slot is null because only url and targetPath reach the downloader.
            DownloadRequest request = new DownloadRequest(packageUrl, targetPath, null);
            downloadFile(request, new DownloadCallbackAdapter() {

                @Override
                public void onStart(DownloadInfo downloadInfo) {
                }

                @Override
                public void onPause(DownloadInfo downloadInfo) {
                    try {
                        // The path comes from downloadInfo, which is where the downloader reports
                        // the saved file.
                        String packagePath = downloadInfo.getFilePath();
                        // unzip
                        File zipFile = new File(packagePath);
                        ZipUtils.unzipFile(packagePath, dirPath);
                        // Reached only when unzipFile returned normally. An IOException skips the
                        // resource step and clears the directory so the next load downloads again.
                        zipFile.delete();
                        downloadResources(context, uAvatarEntity, callback, downloadResource);
                    } catch (IOException e) {
                        FileUtils.deleteDirectory(new File(dirPath));
                        callback.onIoError();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(DownloadInfo downloadInfo, Throwable error) {
                    FileLogger.error(TAG, "downloadUserAvatar fail: "
                            + ((error != null) ? error.getMessage() : null));
                    // A failed package download also wipes the directory, so a partial file cannot
                    // make the next load think the package is present.
                    FileUtils.deleteDirectory(new File(dirPath));
                    notifyFailure(callback);
                }

            });
        } else {
            downloadResources(context, uAvatarEntity, callback, downloadResource);
        }

    }


    /**
     * Tasks are added in the order stickers, features, background, then the queue is started. Each
     * task reports success through notifyResultOk; its failure paths call the callback directly
     * and leave the task unreported. needDownload is stored in the queue and passed to
     * callback.onFinish.
     */
    private void downloadResources(final Context context, final UAvatarEntity uAvatarEntity,
                                   final AvatarCallback callback, final boolean needDownload) {

        AvatarTaskQueue taskQueue = new AvatarTaskQueue(callback, needDownload);
        final List<StickerEntity> stickers = uAvatarEntity.getStickers();
        if (stickers != null && stickers.size() > 0) {
            for (int i = 0; i < stickers.size(); i++) {
                // The loop variable is copied into a final local so each anonymous task keeps its
                // own index.
                final int index = i;
                taskQueue.add(new ResultOkTask() {
                    @Override
                    public void onRun() {
                        FileLogger.debug(TAG, stickers.get(index).getResourceId() + "," + this);
                        // Inside the anonymous task, this is the task itself, passed on as self so
                        // the download can mark it done.
                        downloadSticker(stickers.get(index), callback, this);
                    }
                });
            }
        }

        final List<FeatureEntity> features = uAvatarEntity.getFeatures();
        if (features != null) {
            for (int i = 0; i < features.size(); i++) {
                final int index = i;
                taskQueue.add(new ResultOkTask() {
                    @Override
                    public void onRun() {
                        FileLogger.debug(TAG, features.get(index).getResourceId() + "," + this);
                        downloadFeature(features.get(index), callback, this);
                    }
                });
            }
        }

        final BackgroundEntity background = uAvatarEntity.getBackground();
        if (background != null) {
            taskQueue.add(new ResultOkTask() {
                @Override
                public void onRun() {
                    FileLogger.debug(TAG, background.getThumbnailUrl() + "," + this);
                    downloadBackground(context, background, callback, this);
                }
            });
        }
        taskQueue.start();
    }


    /**
     * With a resource id, the target is that resource's directory and the zip is saved beside it
     * as the same path plus .zip. Without one, the target is built from the image path and URL,
     * and the zip goes to that path plus .zip. An existing target completes the task at once; a
     * URL not starting with http reports onError and leaves the task unreported.
     */
    private void downloadSticker(final StickerEntity stickerEntity, final AvatarCallback callback, final ResultOkTask self) {
        String resourceId = stickerEntity.getResourceId();
        String imgPath = stickerEntity.getImagePath();
        if (!TextUtils.isEmpty(resourceId)) {
            // parts
            String resourceDir = AvatarPathUtils.getResourceDir(resourceId);
            File targetDir = new File(resourceDir);
            if (!targetDir.exists()) {
                String packageVolume = stickerEntity.getPackageUrl();
                if (!TextUtils.isEmpty(packageVolume) && (packageVolume.startsWith("http") || packageVolume.startsWith("https"))) {
                    DownloadRequest zipRequest = new DownloadRequest(packageVolume, resourceDir + ".zip", imgPath);
                    // Here this is the repository, which the listener uses to complete the task or
                    // report failure.
                    downloadFile(zipRequest, new TextureDownloadListener(zipRequest, this, callback, self));
                } else {
                    callback.onError();
                }
            } else {
                completeTask(self);
            }
        } else {
            String stickerUrl = stickerEntity.getPackageUrl();
            String stickerTargetPath = AvatarPathUtils.buildPath(stickerEntity.getImagePath(), stickerUrl);
            if (!TextUtils.isEmpty(stickerUrl) && (stickerUrl.startsWith("http") || stickerUrl.startsWith("https"))) {
                File stickerTargetFile = new File(stickerTargetPath);
                if (!stickerTargetFile.exists()) {
                    final String targetPath = AvatarPathUtils.buildPath(stickerEntity.getImagePath(), stickerUrl);
                    DownloadRequest stickerRequest = new DownloadRequest(stickerUrl, targetPath + ".zip", imgPath);
                    downloadFile(stickerRequest, new TextureDownloadListener(stickerRequest, this, callback, self));
                } else {
                    completeTask(self);
                }
            } else {
                callback.onError();
            }
        }
    }


    /**
     * Follows the same rules as downloadSticker, applied to a FeatureEntity.
     */
    private void downloadFeature(final FeatureEntity pletEntity, final AvatarCallback callback, final ResultOkTask self) {
        String resourceId = pletEntity.getResourceId();
        String imgPath = pletEntity.getImagePath();
        if (!TextUtils.isEmpty(resourceId)) {
            // parts
            String resourceDir = AvatarPathUtils.getResourceDir(resourceId);
            File targetDir = new File(resourceDir);
            if (!targetDir.exists()) {
                String packageVolume = pletEntity.getPackageUrl();
                if (!TextUtils.isEmpty(packageVolume) && (packageVolume.startsWith("http") || packageVolume.startsWith("https"))) {
                    DownloadRequest zipRequest = new DownloadRequest(packageVolume, resourceDir + ".zip", imgPath);
                    downloadFile(zipRequest, new TextureDownloadListener(zipRequest, this, callback, self));
                } else {
                    callback.onError();
                }
            } else {
                completeTask(self);
            }
        } else {
            String pletUrl = pletEntity.getPackageUrl();
            String targetPath = AvatarPathUtils.buildPath(pletEntity.getImagePath(), pletUrl);
            if (!TextUtils.isEmpty(pletUrl) && (pletUrl.startsWith("http") || pletUrl.startsWith("https"))) {
                File pletTargetFile = new File(targetPath);
                if (!pletTargetFile.exists()) {
                    DownloadRequest pletRequest = new DownloadRequest(pletUrl, targetPath + ".zip", imgPath);
                    downloadFile(pletRequest, new TextureDownloadListener(pletRequest, this, callback, self));
                } else {
                    completeTask(self);
                }
            } else {
                callback.onError();
            }
        }
    }

    /**
     * A null entity counts as done. The thumbnail URL acts as the resource id. Without it, the
     * entity's resource path is checked; with it, the resource directory built from it is checked.
     * An existing target or an empty Android package URL counts as done, and otherwise
     * BackgroundSyncManager downloads it, reporting onFailure on error without completing the
     * task.
     */
    private void downloadBackground(final Context context, final BackgroundEntity backgroundEntity, final AvatarCallback callback, final ResultOkTask self) {
        if (backgroundEntity == null) {
            self.notifyResultOk();
            return;
        }
        String resourceId = backgroundEntity.getThumbnailUrl();
        if (TextUtils.isEmpty(resourceId)) {
            String resourceFilePath = backgroundEntity.getResourcePath();
            File targetFile = new File(resourceFilePath);
            if (!targetFile.exists()) {
                String packageVolume = backgroundEntity.getAndroidPackageUrl();
                if (TextUtils.isEmpty(packageVolume)) {
                    self.notifyResultOk();
                } else {
                    BackgroundSyncManager.getInstance(context).downloadBackground(backgroundEntity, new BackgroundSyncManager.SyncListener() {

                        @Override
                        public void onSyncSuccess() {
                            self.notifyResultOk();
                        }

                        @Override
                        public void onSyncFailure() {
                            FileLogger.error(TAG, "doDownloadBackgroundIfNeeded download fail...");
                            callback.onFailure();
                        }

                    });
                }
            } else {
                self.notifyResultOk();
            }
        } else {
            String resourcePath = AvatarPathUtils.getResourceDir(resourceId);
            File targetFile = new File(resourcePath);
            if (!targetFile.exists()) {
                // exclude *.k
                if (resourcePath.endsWith(".k")) {
                    // The existence check above used the full path; for a path ending in .k, the
                    // download target becomes its parent directory, so .../bg/item.k is written
                    // into .../bg.
                    resourcePath = targetFile.getParent();
                }
                String packageVolume = backgroundEntity.getAndroidPackageUrl();
                if (TextUtils.isEmpty(packageVolume)) {
                    // ignore: take as download success
                    self.notifyResultOk();
                } else {
                    BackgroundSyncManager.getInstance(context).downloadBackground(backgroundEntity, resourcePath, new BackgroundSyncManager.SyncListener() {
                        @Override
                        public void onSyncSuccess() {
                            self.notifyResultOk();
                        }

                        @Override
                        public void onSyncFailure() {
                            FileLogger.error(TAG, "doDownloadBackgroundIfNeeded downloadPresetBackground download fail...");
                            callback.onFailure();
                        }

                    });
                }
            } else {
                self.notifyResultOk();
            }
        }
    }

    /**
     * Only FileNotFoundException is handled here; JSON and read errors propagate to the caller. A
     * missing or empty file yields null without any callback.
     */
    private UAvatarEntity parseConfigFile(@NonNull String configPath, final AvatarCallback listener) throws Exception {
        UAvatarEntity entity = null;
        String acJson;
        try {
            // The stream is closed once reading ends, whether or not it throws.
            FileInputStream fis = new FileInputStream(new File(configPath));
            try {
                acJson = readStream(fis);
            } finally {
                fis.close();
            }
            if (!TextUtils.isEmpty(acJson)) {
                entity = UAvatarJson.fromJson(acJson);
            }
        } catch (FileNotFoundException e) {
            FileLogger.error(TAG, "parseConfigFile fail" + e.getMessage());
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Only url and targetPath reach the downloader; the request's name and priority are not
     * passed.
     */
    private void downloadFile(final DownloadRequest request, DownloadCallbackAdapter listener) {
        HttpCallbackManager.getInstance().download(request.url, request.targetPath, listener);
    }

    /**
     * 简单更新完成事件通知
     */
    static class TextureDownloadListener extends DownloadCallbackAdapter {

        /**
         * The repository is held so this static listener can call the private completeTask and
         * notifyFailure.
         */
        private DownloadRequest request;
        private AvatarRepository manager;
        private AvatarService.AvatarCallback callback;
        private ResultOkTask task;

        /**
         * Private, yet callable from the enclosing class, which is the only code that creates
         * these listeners.
         */
        private TextureDownloadListener(DownloadRequest request, AvatarRepository manager, AvatarService.AvatarCallback callback, ResultOkTask task) {
            this.request = request;
            this.manager = manager;
            this.callback = callback;
            this.task = task;
        }

        @Override
        public void onStart(DownloadInfo downloadInfo) {
        }

        /**
         * The downloaded archive is unzipped and removed before the task is marked done, so the
         * next task never sees a half-written resource.
         */
        @Override
        public void onPause(DownloadInfo downloadInfo) {
            TextureDataUtil.unzipAndDelete(downloadInfo);
            // Without a repository the task is only logged and never marked done.
            if (null != manager) {
                manager.completeTask(task);
            } else {
                FileLogger.error(TAG, "avatar data manager is null...");
            }
        }

        /**
         * A failed resource download reports onFailure and leaves the task unreported.
         */
        @Override
        public void onError(DownloadInfo downloadInfo, Throwable error) {
            if (null != manager) {
                FileLogger.error(TAG, "TextureSimpleDownloadListener download fail: " + ((error != null) ? error.getMessage() : null)
                        + ",packageUrl:" + request.url + ",targetPath:" + request.targetPath);
                manager.notifyFailure(callback);
            }
        }
    }

    /**
     * Inner, non-static class, so each request is tied to a repository instance; the raw
     * Comparable means compareTo takes any Object.
     */
    class DownloadRequest implements Comparable {
        /**
         * Never assigned in the shown code, so it stays 0 and every pair of requests compares
         * equal.
         */
        int priority;
        String name;
        String url;
        String targetPath;

        private DownloadRequest(String url, String targetPath, String name) {
            this.url = url;
            this.targetPath = targetPath;
            this.name = name;
        }

        public int comparePriority(@NonNull DownloadRequest another) {
            // Negative when this request's priority is lower, giving ascending order by priority.
            return this.priority - another.priority;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            // Passing anything but a DownloadRequest throws ClassCastException.
            return comparePriority((DownloadRequest) o);
        }
    }

    /**
     * Appends a newline after every line, the last one included, and uses the platform default
     * charset; an empty stream yields an empty string. Closing the reader also closes the stream,
     * so the caller's later close is a repeat close, which FileInputStream allows.
     */
    private static String readStream(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line).append("\n");
        }
        reader.close();
        return builder.toString();
    }

    /**
     * Marks a resource task done; also used by TextureDownloadListener.
     */
    private void completeTask(ResultOkTask self) {
        self.notifyResultOk();
    }

    /**
     * Reports onFailure; shared with TextureDownloadListener so failures from the listener and the
     * repository go through one path.
     */
    private void notifyFailure(AvatarCallback callback) {
        callback.onFailure();
    }


    /**
     * Runs the queued tasks on the shared thread pool executor. The success field is the flag
     * given at construction and is not changed by task results in this code.
     */
    static final class AvatarTaskQueue extends MultiTaskResultChecker {

        private AvatarCallback callback;
        private boolean success;

        private AvatarTaskQueue(AvatarCallback callback, boolean success) {
            super(ThreadPoolTaskExecutor.getInstance().getExecutor());
            this.callback = callback;
            this.success = success;
        }

        @Override
        public void onFinish() {
            // Reports the stored flag, which is true only when loading began with a config
            // download.
            callback.onFinish(success);
        }

    }

}
