/*
 * Supplies category data and runs remote transfers for the modeling screen. Constructing it opens
 * the texture database for the given user. Category loads run on a worker pool and return the
 * in-memory list. Model and feature transfers go through UploadManager3, and on success
 * saveDownloadedAvatar writes the resulting path into the account, stores the returned user and
 * reports it to the caller. Failures and cancels both end in the caller's onError.
 */
package unnamed;

import android.content.Context;

import com.renvozo.uue.app.common.user.entity.MyUserEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据提供类，负责处理一些和网络相关的基础ui数据
 */
public class ModelingDataManager implements ModelingDataProvider {

    /**
     * Starts empty and nothing in this class adds to it, so loadCategories reports an empty list
     * unless a subclass fills it.
     */
    protected List<TextureCategoryEntity> categories = new ArrayList<>();

    public ModelingDataManager(Context context, long userId) {
        // The database is opened per user id at construction, before any load or save can run.
        TextureDbHelper.getInstance().openDatabase(context, userId);
    }

    /**
     * 将任务提交到非UI线程池
     */
    protected void post(ThreadPoolTaskExecutor.PriorityTask task) {
        ThreadPoolTaskExecutor.getInstance().execute(task);
    }

    @Override
    public void loadCategories(int itemActionId, Callback<TextureCategoryEntity> callback) {
        // The callback runs on the pool thread, not the UI thread, so callers must switch threads
        // before touching views.
        post(new ThreadPoolTaskExecutor.PriorityTask() {
            @Override
            public void doWork() {
                // Hands over the live list itself rather than a copy, so a caller that modifies it
                // changes this manager's state.
                callback.onSuccess(categories);
            }
        });
    }

    @Override
    public void loadFeatures(String categoryZipName, String categoryName, int itemActionId, Callback<TextureCategoryEntity> callback) {

    }

    @Override
    public void downloadModel(String url, String urlMd5, UploadCallback2 callback) {
        // The finished file path fills the model slot of the account update and the JSON slot
        // stays null. Progress events are only logged.
        UploadManager3.getInstance().uploadFile(url, urlMd5, new AbstractUploadListener() {
            @Override
            public void onStart(String id) {
                FileLogger.info("UAvatarModelingDataManager", "onStart " + id);
            }

            @Override
            public void onProgress(String id, int progress) {
                FileLogger.info("UAvatarModelingDataManager", "onProgress " + id + ", " + progress);
            }

            @Override
            public void onSuccess(String id, String outFile) {
                FileLogger.info("UAvatarModelingDataManager", "onSuccess " + id + ", " + outFile);
                saveDownloadedAvatar(url, outFile, null, callback);
            }

            @Override
            public void onFailure(String id, String error) {
                FileLogger.info("UAvatarModelingDataManager", "onFailure " + id + ", " + error);
                // Cancel and failure both arrive as onError with the error text, so a caller
                // cannot tell them apart through this callback.
                callback.onError(error);
            }

            @Override
            public void onCancel(String id, String error) {
                FileLogger.info("UAvatarModelingDataManager", "onCancel " + id + ", " + error);
                callback.onError(error);
            }
        });
    }

    @Override
    public void startDownload(String url, String urlMd5, AbstractUploadListener uploadListener) {
        // Unlike downloadModel, the caller's listener receives every event directly, and no
        // account update follows.
        UploadManager3.getInstance().uploadFile(url, urlMd5, uploadListener);
    }

    @Override
    public void downloadFeature(String url, String urlMd5, UploadCallback2 callback) {
        // Uses the JSON transfer. On success the path fills the JSON slot of the account update
        // instead of the model slot.
        UploadManager3.getInstance().uploadJson(url, urlMd5, new AbstractUploadListener() {

            @Override
            public void onStart(String id) {
                FileLogger.info("UAvatarModelingDataManager", "onStart " + id);
            }

            @Override
            public void onProgress(String id, int progress) {
                FileLogger.info("UAvatarModelingDataManager", "onProgress " + id + ", " + progress);
            }

            @Override
            public void onSuccess(String id, String outFile) {
                FileLogger.info("UAvatarModelingDataManager", "onSuccess " + id + ", " + outFile);
                saveDownloadedAvatar(url, null, outFile, callback);
            }

            @Override
            public void onFailure(String id, String error) {
                FileLogger.info("UAvatarModelingDataManager", "onFailure " + id + ", " + error);
                callback.onError(error);
            }

            @Override
            public void onCancel(String id, String error) {
                FileLogger.info("UAvatarModelingDataManager", "onCancel " + id + ", " + error);
                callback.onError(error);
            }
        });
    }

    @Override
    public void resumeDownload(String url, String urlMd5, AbstractUploadListener uploadListener) {
        // Forwards the caller's listener directly to the manager's JSON transfer, with no logging
        // or account update.
        UploadManager3.getInstance().uploadJson(url, urlMd5, uploadListener);
    }

    @Override
    public void cancelDownload(String url, String urlMd5, AbstractUploadListener uploadListener) {
        // Forwards the caller's listener directly to the manager's zip transfer for this url and
        // md5.
        UploadManager3.getInstance().uploadZip(url, urlMd5, uploadListener);
    }

    /**
     * The two download paths each set exactly one of modelUrl and jsonUrl and pass null for the
     * other. The updated user is saved locally before the caller's onSuccess runs, so the caller
     * already sees stored state. An update error is passed through unchanged.
     */
    public void saveDownloadedAvatar(String originUrl, String modelUrl, String jsonUrl, UploadCallback2 callback) {
        UserManager.updateAccount(originUrl, null, null, modelUrl, jsonUrl, 0L, new ResultCallback<MyUserEntity>() {
            @Override
            public void onSuccess(MyUserEntity result) {
                UserManager.getInstance().saveUserEntity(result);
                callback.onSuccess(result);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });
    }

}
