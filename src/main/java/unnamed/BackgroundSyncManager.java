/*
 * Keeps the local background database in line with the server list and fetches missing background
 * packages. syncFromServer requests the list on a worker thread. handleServerList replaces the
 * stored rows with the server entries, keeping each row's download flag by backgroundId. It then
 * starts a download for every entry that is not downloaded or whose resource file is gone. Each
 * package is saved as a zip next to its target path and unpacked in the onPause callback, after
 * which the stored row is marked as downloaded.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.LongSparseArray;

import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 联网数据和本地数据比对
 */
public class BackgroundSyncManager {
	private BackgroundDaoHelper    dao;
	private static volatile BackgroundSyncManager instance;

	public static BackgroundSyncManager getInstance(@NonNull Context context) {
		if (instance == null) {
			synchronized (BackgroundSyncManager.class){
				if (instance == null){
					// Only the context from the first getInstance call is used; later calls return
					// the existing instance.
					instance = new BackgroundSyncManager(context);
				}
			}
		}
		return instance;
	}

	private BackgroundSyncManager(Context context) {
		super();
		dao = BackgroundDaoHelper.getInstance(context);
	}

	/**
	 * 从服务器拿到背景数据并进行上下载、删除操作
	 */
	public void syncFromServer() {
		ThreadPoolTaskExecutor.getInstance().execute(new ThreadPoolTaskExecutor.PriorityTask() {
			@Override
			public void doWork() {
				// The token and the Unity build version are read when the task runs, not when
				// syncFromServer is called.
				BackgroundApi.fetchBackgroundList(UserManager.getInstance().getAccessToken(), String.valueOf(UnityManager.getInstance().getUnityBuildVersion()),
						new SuccessCallback<String>() {
							@Override
							public void onSuccess(String data) {
								ResponseParser.parseResponse(data, new ResponseParser.ResponseCallback() {
									@Override
									public void onSuccess(JSONObject jsonObject) {
										handleServerList(jsonObject);
									}

									// A failed request or an error response leaves the database
									// and downloads unchanged.
									@Override
									public void onError(int code, String msg, String errorCode) {
									}
								});
							}
						}, new ErrorCallback() {
							@Override
							public void onError(Exception e) {
							}
						});
			}
		});
	}

	private void handleServerList(JSONObject object) {
		List<BackgroundEntity> serverList = ModelingJsonParser.parseBackgrounds(object);
		// A null or empty server list stops here, before mergeLocalSelection, so the stored rows
		// are kept.
		if (serverList == null || serverList.size() == 0) {
			return;
		}
		mergeLocalSelection(serverList);
		int size = serverList.size();
		for (int i = 0; i < size; i++) {
			BackgroundEntity entity = serverList.get(i);
			if (entity != null) {
				// hasDownload here is the flag that mergeLocalSelection carried over from the
				// matching local row.
				if (!entity.getHasDownload()) {
					downloadBackground(entity, null);
				} else {
					String resourcePath = entity.getResourcePath();
					File file = new File(resourcePath);
					// A row marked as downloaded whose resource file has disappeared is first
					// marked not downloaded in the database, then fetched again.
					if (!file.exists()) {
						entity.setHasDownload(false);
						dao.updateEntity(entity);
						downloadBackground(entity, null);
					}
				}
			}
		}
	}

	/**
	 * Replaces the whole table with serverList. Example: local rows 7 (downloaded) and 8, server
	 * entries 7 and 9. The map holds 7→true and 8→false, rows 7 and 8 are deleted, 7 is inserted
	 * as downloaded, 9 as not downloaded, and 8 is gone.
	 */
	private void mergeLocalSelection(List<BackgroundEntity> serverList) {
		if (serverList != null && serverList.size() != 0) {
			List<BackgroundEntity> localList = dao.cancelCloseTimer();
			LongSparseArray<Boolean> localPair = new LongSparseArray<>();
			if (localList != null) {
				int localSize = localList.size();
				for (int i = 0; i < localSize; i++) {
					BackgroundEntity entity = localList.get(i);
					if (entity != null) {
						localPair.put(entity.getBackgroundId(), entity.getHasDownload());
					}
				}
				dao.deleteEntities(localList);
			}
			int serverSize = serverList.size();
			for (int i = 0; i < serverSize; i++) {
				BackgroundEntity entity = serverList.get(i);
				if (entity != null) {
					// Ids that had no local row default to false.
					entity.setHasDownload(localPair.get(entity.getBackgroundId(), false));
				}
			}
			dao.insertEntities(serverList);
		} else {
			dao.scheduleClose();
		}
	}

	/**
	 * 下载背景素材
	 */
	public void downloadBackground(final BackgroundEntity entity, final SyncListener listener) {
		// Entities without an Android package URL are ignored, and the listener is never called
		// for them.
		if (entity != null && entity.getAndroidPackageUrl() != null) {
			String resPath = entity.getResourcePath();
			startDownload(entity, resPath, listener);
		}
	}

	/**
	 * Same as the other overload, but parentPath replaces the entity's resource path as the
	 * download target.
	 */
	public void downloadBackground(BackgroundEntity entity, String parentPath, final SyncListener listener) {
		if (entity != null && entity.getAndroidPackageUrl() != null) {
			String resPath = parentPath;
			startDownload(entity, resPath, listener);
		}
	}

	private void startDownload(@NonNull final BackgroundEntity entity, String resPath, final SyncListener listener) {
		// The archive is saved next to the target; for example, a target of /x/bg1 downloads to
		// /x/bg1.zip.
		final String zipPath = resPath + ".zip";
		HttpCallbackManager.getInstance().download(entity.getAndroidPackageUrl(), zipPath, new DownloadCallbackAdapter() {
			@Override
			public void onStart(DownloadInfo downloadInfo) {
			}

			@Override
			public void onPause(DownloadInfo downloadInfo) {
				TextureDataUtil.unzipAndDelete(downloadInfo);
				// The row is looked up again by backgroundId because mergeLocalSelection may have
				// replaced it since the download started. If no row exists, only the listener is
				// told.
				BackgroundEntity innerEntity = dao.findById(entity.getBackgroundId());
				if (innerEntity != null) {
					innerEntity.setHasDownload(true);
					dao.updateEntity(innerEntity);
				}
				if (listener != null) {
					listener.onSyncSuccess();
				}
			}

			@Override
			public void onError(DownloadInfo downloadInfo, Throwable throwable) {
				if (listener != null) {
					listener.onSyncFailure();
				}
			}
		});
	}

	public interface SyncListener {
		void onSyncSuccess();

		void onSyncFailure();
	}
}
