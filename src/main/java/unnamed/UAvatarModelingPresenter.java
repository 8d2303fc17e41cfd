/*
 * Drives the avatar dress-up screen. A DressUpPresenter reports each texture edit into textureMap,
 * and ModelingDataProvider loads categories and features for modelId. Saving is a chain of
 * asynchronous callbacks: Unity writes user data into uploadDir, those files are zipped and
 * uploaded, the returned URL names the avatar, and then the avatar JSON is written and uploaded.
 * CallStateManager is marked busy when the save starts and idle in the chain's success and failure
 * callbacks. With flag 3, local copies are deferred and a later image upload opens
 * RegisterActivity; other flags cache the avatar locally and broadcast a ChangeEvent once
 * downloadModel succeeds. start() must run before onRebuilt or onBackPressed, because it creates
 * textureLoader.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.prirara.msg.db.entity.UserEntity;
import com.renvozo.uue.app.common.user.uavatar.FeatureEntity;
import com.renvozo.uue.app.common.user.uavatar.StickerEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.register.activity.RegisterActivity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.AdapterTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.FeatureTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.StickerTextureEntity;
import com.renvozo.uue.app.uavatar.modeling.data.entity.TextureCategoryEntity;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter for the dress-up screen. textureMap holds every texture applied or removed in this
 * session, keyed by category type. onSave() merges those entries into a deep copy of the avatar,
 * uploads the Unity user data, then uploads the avatar JSON.
 */
public class UAvatarModelingPresenter implements DressUpContract.DressUpPresenter {
	private static final String TAG = "UAvatarModelingPresenter";

	/**
	 * Model whose categories and features are loaded; it is also the key under which
	 * TextureVersionHelper records the Unity build version.
	 */
	private final int modelId;
	private final Context context;
	/**
	 * Entry mode. 3 routes uploads to the registration flow, 2 additionally sets fromFlagTwo on
	 * save, and only 1 to 3 pass dispatchByFlag.
	 */
	private final int flag;
	private final long userId;
	private final DressUpContract.DressUpView2 view;
	private final ModelingDataProvider categoryModel;
	private final String uid;
	/**
	 * Folder that Unity's saveUserData writes into; its files are zipped for upload and, unless
	 * flag is 3, copied to the user's avatar folder and then cleared.
	 */
	private final String uploadDir;
	private final Gender gender;
	private DressUpPresenter textureLoader;
	private UAvatarEntity uAvatar;
	/**
	 * Holds one entry per category local dir, so a later edit in the same category replaces the
	 * earlier one; a non-empty map is what onBackPressed and onEvent treat as pending edits.
	 */
	private Map<String, AdapterTextureEntity> textureMap;
	/**
	 * Set once the first category load finishes, so later onRebuilt calls go straight to
	 * startUnityBuild.
	 */
	private boolean texturesLoaded = false;
	/**
	 * Becomes true only once onSave runs with flag 2; it is passed to the view's back-navigation
	 * calls.
	 */
	private boolean fromFlagTwo;
	/**
	 * Remote URL of the zipped user data, set by copyUserFiles and passed on to RegisterActivity.
	 */
	private String uAvatarName;
	/**
	 * Result of the flag 3 image upload. It reads uploadedUrl and uploadedKey, which only
	 * uploadCallback sets, so the JSON upload has to succeed first or RegisterActivity receives
	 * nulls.
	 */
	private AbstractUploadListener registerCallback = new AbstractUploadListener() {
		@Override
		public void onSuccess(String id, String url) {
			super.onSuccess(id, url);
			view.hideLoading();
			view.setPendingRebuild(false);
			Intent intent = RegisterActivity.createIntent(context, uploadedUrl, url, gender.getValue(), uploadedKey, uploadDir, uAvatarName);
			context.startActivity(intent);
		}

		@Override
		public void onCancel(String id, String url) {
			super.onCancel(id, url);
		}

		@Override
		public void onFailure(String id, String error) {
			super.onFailure(id, error);
			UAvatarModelingPresenter.this.showToast(error);
		}
	};
	/**
	 * Key and URL of the uploaded avatar JSON, filled by uploadCallback and read by
	 * registerCallback.
	 */
	private String uploadedUrl;
	private String uploadedKey;
	/**
	 * Result of the flag 3 JSON upload. It keeps the key and url for registerCallback and clears
	 * the busy state that onSave() set.
	 */
	private AbstractUploadListener uploadCallback = new AbstractUploadListener() {
		@Override
		public void onSuccess(String key, String url) {
			super.onSuccess(key, url);
			FileLogger.debug(TAG, "register upload uAvatar success");
			uploadedUrl = url;
			uploadedKey = key;
			CallStateManager.getInstance().markIdle();
			view.onShotComplete();
		}

		@Override
		public void onFailure(String id, String error) {
			super.onFailure(id, error);
			CallStateManager.getInstance().markIdle();
			FileLogger.debug(TAG, "onFailure" + error);
			view.onSaveError();
			view.setPendingRebuild(false);
		}
	};

	/**
	 * Registers itself with the view and takes gender from the avatar; textureLoader stays null
	 * until start().
	 */
	public UAvatarModelingPresenter(Context context, DressUpContract.DressUpView2 view, ModelingDataProvider categoryModel,
			int modelId, @NonNull UAvatarEntity uAvatar,
			String uploadDir, long userId, String uid, int flag) {
		this.context = context;
		this.view = view;
		view.setPresenter(this);
		this.categoryModel = categoryModel;
		this.modelId = modelId;
		this.uAvatar = uAvatar;
		gender = Gender.fromCode(uAvatar.getGender());
		this.flag = flag;
		this.userId = userId;
		this.uid = uid;
		this.uploadDir = uploadDir;
		textureMap = new HashMap<>();
	}

	@Override
	public void start() {
		// The guard matters because EventBus throws if the same subscriber registers twice, which
		// a second start() would otherwise do.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// A new loader is built on each start; initTextureLoader then replaces the
		// TextureListenerAdapter it was given with a listener that records edits.
		textureLoader = new DressUpPresenter(view.getDressUpView(), new TextureListenerAdapter(), true);
		initTextureLoader();
	}

	private void initTextureLoader() {
		// Applied features, removed features and applied stickers are all stored under their local
		// dir, so a removal also counts as an edit; onPathApplied drops the entry for that dir.
		textureLoader.setListener(new EmptyTextureListener() {
			@Override
			public void onFeatureRemoved(FeatureTextureEntity faceEntity) {
				textureMap.put(faceEntity.getLocalDir(), faceEntity);
			}

			@Override
			public void onStickerApplied(StickerTextureEntity stickerEntity) {
				textureMap.put(stickerEntity.getLocalDir(), stickerEntity);
			}

			@Override
			public void onFeatureApplied(FeatureTextureEntity faceEntity) {
				textureMap.put(faceEntity.getLocalDir(), faceEntity);
			}

			@Override
			public void onPathApplied(String path) {
				textureMap.remove(path);
			}
		});
	}

	/**
	 * Merges the session's edits into the given avatar in place, updating entries whose id matches
	 * the texture id and appending the rest.
	 */
	@Override
	public void applyAvatar(@NonNull UAvatarEntity uAvatarEntity) {
		// Only kind 1 (feature) and kind 2 (sticker) entries are merged. Unlike fillTextureLists,
		// a null list on the target is skipped rather than created.
		for (Map.Entry<String, AdapterTextureEntity> entry : textureMap.entrySet()) {
			AdapterTextureEntity entity = entry.getValue();
			if (null == entity) {
				continue;
			}
			switch (entity.getKind()) {
				case 1:
					List<FeatureEntity> features = uAvatarEntity.getFeatures();
					if (features != null) {
						applyFeatureTexture(features, entity);
					}
					break;
				case 2:
					List<StickerEntity> stickers = uAvatarEntity.getStickers();
					if (stickers != null) {
						applyStickerTexture(stickers, entity);
					}
					break;
			}
		}
	}

	@Override
	public void onRebuilt() {
		// The first rebuild loads categories before anything else; CategoryLoadCallback then calls
		// onCategoriesLoaded, which starts the build itself.
		if (!texturesLoaded) {
			categoryModel.loadCategories(modelId, new CategoryLoadCallback(this));
		} else {
			startUnityBuild();
		}
	}

	/**
	 * texturesLoaded is set only inside the posted task, so an onRebuilt that arrives before the
	 * task runs requests categories a second time.
	 */
	private void onCategoriesLoaded(final List<TextureCategoryEntity> categories) {
		ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				texturesLoaded = true;
				textureLoader.loadEntity(uAvatar);
				textureLoader.loadCategories(modelId, true, categories, uAvatar);
				startUnityBuild();
			}
		});
	}

	private void startUnityBuild() {
		if (view.isNetworkAvailable()) {
			// Records the running Unity build version for modelId and sends the same value as the
			// feature request's version.
			long currentBuildVersion = UnityManager.getInstance().getUnityBuildVersion();
			TextureVersionHelper.updateVersion(modelId, currentBuildVersion);
			// CategoryLoadListener passes the result to applyTextureCategories or to showError.
			categoryModel.loadFeatures(uid, String.valueOf(currentBuildVersion), modelId, new CategoryLoadListener(this));
		} else {
			view.showNetworkError();
		}
	}

	private void applyTextureCategories(final List<TextureCategoryEntity> categories) {
		ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				textureLoader.loadCategories(modelId, true, categories, uAvatar);
			}
		});
	}

	/**
	 * The message only goes to the log; the view shows a generic data-load error.
	 */
	private void showError(final String message) {
		FileLogger.debug(TAG, message);
		ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				view.showDataLoadError();
			}
		});
	}

	@Override
	public void onRetake() {
		view.showResetTips();
	}

	@Override
	public void destroy() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Without a connection the loading state is cleared so the screen can be used again.
	 */
	@Override
	public void onImagePicked(Context context, String url) {
		if (!NetworkUtils2.isConnected(context)) {
			view.showNetworkError();
			view.hideLoading();
			view.setPendingRebuild(false);
		} else {
			// flag 3: opened from registration
			if (flag == 3) {
				categoryModel.startDownload(uid, url, new WeakUploadListener(registerCallback));
				return;
			}
			requestAvatarLoad(url);
		}
	}

	/**
	 * Serializes the avatar to a JSON file named by the current time in milliseconds plus the JSON
	 * suffix, then uploads it. Flag 3 results go to uploadCallback; other flags go to
	 * UserAvatarSaveListener, which receives the file so it can move or delete it.
	 */
	public void uploadUAvatar(UAvatarEntity avatar) {
		String name = System.currentTimeMillis() + AvatarPathUtils.getJsonSuffix();
		String json = UAvatarJson.toJson(avatar);
		File file = new File(AvatarPathUtils.getJsonDir(), name);
		if (!file.exists()) {
			try {
				//noinspection ResultOfMethodCallIgnored
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileUtils.writeFile(json, AvatarPathUtils.getJsonDir(), name);
		String path = AvatarPathUtils.getJsonDir() + File.separator + name;
		FileLogger.error(TAG, "begin uploadUAvatar");
		if (flag == 3) {
			categoryModel.resumeDownload(uid, path, new WeakUploadListener(uploadCallback));
		} else {
			categoryModel.downloadFeature(uid, path, new UserAvatarSaveListener(this, avatar, file));
		}
	}

	/**
	 * Copies the uploaded JSON to the avatar path built from the current user id and the returned
	 * user's arAvatar, deletes the temporary file and caches the avatar under that name. A null
	 * path reports a save error and leaves the temporary file in place.
	 */
	private void saveDownloadedAvatar(@NonNull UserEntity user, File file, UAvatarEntity avatar) {
		String avatarPath = AvatarPathUtils.getAvatarPath(UserManager.getInstance().getUserId(), user.getArAvatar());
		if (avatarPath == null) {
			view.onSaveError();
			return;
		}
		File avatarFile = new File(avatarPath);
		if (!avatarFile.exists()) {
			try {
				//noinspection ResultOfMethodCallIgnored
				avatarFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileUtils.copyFile(file, avatarFile);
		file.delete();
		UserManager.getInstance().cacheAvatar(user.getArAvatar(), avatar);
		view.onShotComplete();
	}

	private void discardFile(File file) {
		file.delete();
		view.onSaveError();
	}

	public void scheduleUserDataSave(@NonNull UAvatarEntity uAvatar) {
		ThreadPoolTaskExecutor.getInstance().execute(new SaveUserDataTask(this, uAvatar));
	}

	private void saveUserHead(final UAvatarEntity uAvatar) {
		FileLogger.error(TAG, "begin UnityManager#saveUserData");
		// Unity writes the current avatar's user data into uploadDir. On success, every file
		// listed there is zipped into one archive under the zip dir and uploaded, and
		// AvatarUploadCallback continues the chain in copyUserFiles.
		UnityManager.getInstance().saveUserData(uploadDir, false, new UnityMethodInvokeCallback() {
			@Override
			public void onInvokeSuccess(Object result) {
				List<File> files = new ArrayList<>();
				for (String fileName : new File(uploadDir).list()) {
					files.add(new File(uploadDir, fileName));
				}
				String folder = AvatarPathUtils.getZipDir();
				// If there are no files or no zip dir, the save ends here with an error and the
				// busy state is cleared.
				if (files.size() > 0 && folder != null) {
					File file = new File(folder);
					if (!file.exists()) {
						file.mkdirs();
					}
					String filePath = AvatarPathUtils.getZipBaseName() + AvatarPathUtils.getZipSuffix();
					ZipUtils.zipFiles(files, folder + File.separator + filePath);
					FileLogger.error(TAG, "begin uploadUserAvatarBin");
					categoryModel.cancelDownload(uid, folder + File.separator + filePath, new AvatarUploadCallback(UAvatarModelingPresenter.this, uAvatar, files));
				} else {
					CallStateManager.getInstance().markIdle();
					view.onSaveError();
				}
			}

			@Override
			public void onInvokeFailure(int errorCode, String error) {
				FileLogger.error(TAG, "save user head error..");
				// The busy state is cleared at once; the view updates are posted to the executor.
				CallStateManager.getInstance().markIdle();
				ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
					@Override
					public void run() {
						DebugHelper.showToast(context, "save user head error...");
						view.onSaveError();
						view.setPendingRebuild(false);
					}
				});
			}
		});
	}

	/**
	 * The upload URL becomes the avatar's name before the JSON is written. For flags other than 3,
	 * files are copied only when the per-user folder did not exist yet and mkdirs succeeded, so an
	 * existing folder keeps its contents; uploadDir is then emptied. Flag 3 leaves uploadDir
	 * untouched.
	 */
	private void copyUserFiles(UAvatarEntity uAvatar, List<File> files, String remoteFilePath) {
		uAvatar.setName(remoteFilePath);
		uAvatarName = remoteFilePath;
		if (flag == 3) {
			FileLogger.debug(TAG, "do not copy, wait create user success");
		} else {
			String destPath = AvatarPathUtils.getUserAvatarDir(userId, remoteFilePath);
			File destDir = new File(destPath);
			if (!destDir.exists() && destDir.mkdirs()) {
				for (int i = 0; i < files.size(); i++) {
					File srcFile = files.get(i);
					FileUtils.copyFile(srcFile, new File(destPath, srcFile.getName()));
				}
				AvatarPathUtils.saveAvatarDir(userId, destPath);
			}
			FileUtils.clearDirectory(new File(uploadDir));
		}
		// Always continues to the JSON upload, whatever the copy step did.
		uploadUAvatar(uAvatar);
	}

	private void resetView() {
		view.onSaveError();
	}

	private void requestAvatarLoad(String arAvatarPath) {
		categoryModel.downloadModel(uid, arAvatarPath, new ModelingUserListener(this));
	}

	/**
	 * Ends the non-registration flow: clears loading, reports success and broadcasts a type 1
	 * ChangeEvent carrying the returned user.
	 */
	private void postUserEvent(@NonNull final UserEntity entity) {
		ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				view.hideLoading();
				view.setPendingRebuild(false);
				view.onSaveSuccess();
				ChangeEvent loginEvent = ChangeEvent.create(1);
				loginEvent.setUser(entity);
				EventBus.getDefault().post(loginEvent);
			}
		});

	}

	/**
	 * When a video call starts (id 2), the screen closes, asking for a reload if at least one edit
	 * is recorded.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(IdBoundFragment fragment) {
		if (fragment.getType() == 2) {
			view.finishFragment(textureMap.size() > 0);
		}
	}

	/**
	 * Shows the message through view.showError after clearing loading and the pending rebuild.
	 */
	private void showToast(final String message) {
		ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				view.hideLoading();
				view.setPendingRebuild(false);
				view.showError(message);
			}
		});
	}

	@Override
	public void onSave(final Context context) {
		// Without a connection the method returns before anything is marked busy or loading is
		// shown.
		if (!NetworkUtils2.isConnected(context)) {
			view.showNetworkError();
			return;
		}
		if (flag == 2) {
			fromFlagTwo = true;
		}
		view.showSubmitLoading();
		view.setPendingRebuild(true);
		try {
			CallStateManager.getInstance().markBusy();
			// The merge works on a deep copy, so uAvatar, which textureLoader was loaded with,
			// keeps its original lists.
			final UAvatarEntity copy = uAvatar.deepCopy();
			dispatchByFlag(copy);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			DebugHelper.showToast(this.context, "avatar enity clone error..");
		}
	}

	/**
	 * Flags 1, 2 and 3 share one path. Any other value ends at once, clearing the busy state and
	 * reporting the shot as complete.
	 */
	private void dispatchByFlag(UAvatarEntity copy) {
		switch (flag) {
			case 1:
			case 2:
			case 3:
				fillTextureLists(copy);
				scheduleUserDataSave(copy);
				return;
			default:
				DebugHelper.showToast(context, "can not recognize from flag: " + flag);
				CallStateManager.getInstance().markIdle();
				view.onShotComplete();
		}
	}

	/**
	 * Missing lists are created on the copy so that every edit can be added. Feature entries with
	 * an empty path are skipped, while stickers are merged whatever their path.
	 */
	private void fillTextureLists(UAvatarEntity copy) {
		if (null != copy) {
			List<StickerEntity> stickers = copy.getStickers();
			if (stickers == null) {
				stickers = new ArrayList<>();
				copy.setStickers((ArrayList<StickerEntity>) stickers);
			}

			List<FeatureEntity> features = copy.getFeatures();
			if (features == null) {
				features = new ArrayList<>();
				copy.setFeatures((ArrayList<FeatureEntity>) features);
			}
			Iterator<Map.Entry<String, AdapterTextureEntity>> iterator = textureMap.entrySet().iterator();
			while (iterator.hasNext()) {
				final Map.Entry<String, AdapterTextureEntity> entry = iterator.next();
				final AdapterTextureEntity entity = entry.getValue();
				if (null == entity) {
					continue;
				}
				switch (entity.getKind()) {
					case 1:
						String localPath = entity.getPath();
						if (!TextUtils.isEmpty(localPath)) {
							applyFeatureTexture(features, entity);
						}
						break;
					case 2:
						applyStickerTexture(stickers, entity);
						break;
				}
			}
		}
	}

	/**
	 * Updates the first non-null feature whose id equals the texture id, otherwise appends a new
	 * one. With ids [5, 7], textureId 7 rewrites the second entry and textureId 9 appends a third;
	 * null entries are logged and skipped.
	 */
	private void applyFeatureTexture(List<FeatureEntity> featureList, AdapterTextureEntity entity) {
		boolean isFeatureExist = false;
		for (int i = 0, size = featureList.size(); i < size; i++) {
			FeatureEntity featureEntity = featureList.get(i);
			if (featureEntity == null) {
				FileLogger.error(TAG, "\u8bf7\u6392\u67e5UAvatarEntity\u4e2d\u4e94\u5b98\u7d20\u6750\u4e3a\u7a7a\u7684\u5f02\u5e38");
				continue;
			}

			if (featureEntity.getId() == entity.getTextureId()) {
				isFeatureExist = true;
				copyToFeature(entity, featureEntity);
				break;
			}
		}

		if (!isFeatureExist) {
			FeatureEntity addEntity = new FeatureEntity();
			copyToFeature(entity, addEntity);
			featureList.add(addEntity);
		}
	}

	/**
	 * Uses the same rule as applyFeatureTexture (match on id or append), but skips null entries
	 * without logging.
	 */
	private void applyStickerTexture(List<StickerEntity> stickerList, AdapterTextureEntity entity) {
		boolean exist = false;
		for (int i = 0, size = stickerList.size(); i < size; i++) {
			StickerEntity stickerEntity = stickerList.get(i);

			if (stickerEntity == null) {
				continue;
			}

			if (stickerEntity.getId() == entity.getTextureId()) {
				exist = true;
				copyToSticker(entity, stickerEntity);
				break;
			}
		}
		if (!exist) {
			StickerEntity addEntity = new StickerEntity();
			copyToSticker(entity, addEntity);
			stickerList.add(addEntity);
		}
	}

	/**
	 * The type field receives the local dir, which is the same string textureMap is keyed by.
	 */
	private void copyToSticker(@NonNull AdapterTextureEntity entity, @NonNull StickerEntity addEntity) {
		addEntity.setType(entity.getLocalDir());
		addEntity.setName(entity.getName());
		addEntity.setAndroidPackageUrl(entity.getDownloadUrl());
		addEntity.setIosPackageUrl(entity.getPreviewUrl());
		addEntity.setWeight(entity.getWeight());

		addEntity.setId(entity.getTextureId());
		addEntity.setLocalUrl(entity.getPath());

		addEntity.setColor(entity.getColor());
	}

	private void copyToFeature(@NonNull AdapterTextureEntity entity, @NonNull FeatureEntity addEntity) {
		addEntity.setType(entity.getLocalDir());
		// Every kind 1 entry must be a FeatureTextureEntity, or this cast throws
		// ClassCastException.
		addEntity.setPriority(((FeatureTextureEntity) entity).getRank());
		addEntity.setName(entity.getName());
		addEntity.setAndroidPackageUrl(entity.getDownloadUrl());
		addEntity.setIosPackageUrl(entity.getPreviewUrl());
		addEntity.setId(entity.getTextureId());
		addEntity.setLocalUrl(entity.getPath());
	}

	@Override
	public void onBackPressed() {
		// Ignored while textureLoader is applying a texture. Otherwise, recorded edits bring up a
		// confirmation dialog, and with none the screen clears and closes directly.
		if (!textureLoader.isApplying()) {
			if (textureMap.size() > 0) {
				view.showCancelDialog(fromFlagTwo);
			} else {
				view.clearSceneAndFinish(fromFlagTwo);
			}
		}
	}

	@Override
	public void saveAvatar(final Context context, @Nullable Bitmap bitmap) {
		if (bitmap == null) {
			view.hideLoading();
			view.setPendingRebuild(false);
			view.showShotError();
		} else {
			int width = bitmap.getWidth();
			// Crops a centred square as wide as the image. For 1080x1920, top = 960 - 540 = 420,
			// keeping rows 420 to 1499. The height must be at least the width, or the top offset
			// goes negative and createBitmap throws.
			Bitmap cropped = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - width / 2, width, width);
			// createBitmap may hand back the source itself
			if (cropped != bitmap) {
				bitmap.recycle();
			}
			bitmap = cropped;
			String filePath = FileUtils.getCacheSubDir(context, "uavatar");
			FileUtils.makeDirs(filePath);
			String thumbName = "uavatar_image";
			saveBitmap(bitmap, filePath, thumbName);
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
			// The saved file is passed on as though the user had picked it, so it goes through
			// onImagePicked's flag handling.
			onImagePicked(context, filePath + File.separator + thumbName);
		}
	}

	private void saveBitmap(Bitmap bitmap, String folder, String fileName) {
		BitmapUtils3.saveBitmap(folder, fileName, bitmap, 100);
	}


	/**
	 * Each nested callback holds the presenter through a WeakReference, so a pending request does
	 * not keep it alive and results that arrive after it is collected are dropped.
	 */
	static class ModelingUserListener implements UploadCallback2 {
		private WeakReference<UAvatarModelingPresenter> presenterRef;

		private ModelingUserListener(UAvatarModelingPresenter presenter) {
			this.presenterRef = new WeakReference<>(presenter);
		}

		@Override
		public void onSuccess(UserEntity userEntity) {
			UAvatarModelingPresenter presenter = presenterRef.get();
			if (presenter != null) {
				presenter.postUserEvent(userEntity);
			}
		}

		@Override
		public void onFailure(String msg) {
			UAvatarModelingPresenter presenter = presenterRef.get();
			if (presenter != null) {
				presenter.showToast(msg);
				presenter.view.setPendingRebuild(false);
			}
		}
	}

	/**
	 * Second-stage result from startUnityBuild. On success it only re-applies categories, unlike
	 * CategoryLoadCallback, which also triggers the build.
	 */
	static class CategoryLoadListener implements ModelingDataProvider.Callback<TextureCategoryEntity> {
		private WeakReference<UAvatarModelingPresenter> presenterRef;

		private CategoryLoadListener(UAvatarModelingPresenter presenter) {
			this.presenterRef = new WeakReference<>(presenter);
		}

		@Override
		public void onSuccess(List<TextureCategoryEntity> list) {
			UAvatarModelingPresenter presenter = presenterRef.get();
			if (presenter != null) {
				presenter.applyTextureCategories(list);
			}
		}

		@Override
		public void onError(String msg) {
			UAvatarModelingPresenter presenter = presenterRef.get();
			if (presenter != null) {
				presenter.showError(msg);
			}
		}
	}

	/**
	 * Carries the avatar copy and the zipped source files from saveUserHead to copyUserFiles. On
	 * failure the busy state is cleared even when the presenter is gone.
	 */
	static class AvatarUploadCallback extends AbstractUploadListener {
		private final UAvatarEntity uAvatar;
		private final List<File> files;
		private WeakReference<UAvatarModelingPresenter> presenterRef;

		private AvatarUploadCallback(UAvatarModelingPresenter presenter, UAvatarEntity uAvatar, List<File> files) {
			this.presenterRef = new WeakReference<>(presenter);
			this.uAvatar = uAvatar;
			this.files = files;
		}

		@Override
		public void onSuccess(String requestId, String url) {
			super.onSuccess(requestId, url);
			UAvatarModelingPresenter presenter = presenterRef.get();
			if (presenter != null) {
				presenter.copyUserFiles(uAvatar, files, url);
				presenter.view.deleteAvatarFile(requestId);
			}
		}

		@Override
		public void onFailure(String requestId, String error) {
			super.onFailure(requestId, error);
			UAvatarModelingPresenter presenter = presenterRef.get();
			CallStateManager.getInstance().markIdle();
			if (presenter != null) {
				presenter.resetView();
				presenter.view.setPendingRebuild(false);
			}
		}
	}

	static class SaveUserDataTask extends ThreadPoolTaskExecutor.PriorityTask {
		private final UAvatarEntity uAvatar;
		private WeakReference<UAvatarModelingPresenter> presenterRef;

		private SaveUserDataTask(UAvatarModelingPresenter presenter, UAvatarEntity uAvatar) {
			this.presenterRef = new WeakReference<>(presenter);
			this.uAvatar = uAvatar;
		}

		@Override
		public void doWork() {
			UAvatarModelingPresenter presenter = presenterRef.get();
			if (presenter != null) {
				presenter.saveUserHead(uAvatar);
			}
		}
	}

	static class CategoryLoadCallback extends ModelingDataProvider.SimpleCallback<TextureCategoryEntity> {
		private WeakReference<UAvatarModelingPresenter> presenterRef;

		private CategoryLoadCallback(UAvatarModelingPresenter presenter) {
			this.presenterRef = new WeakReference<>(presenter);
		}

		@Override
		public void onSuccess(List<TextureCategoryEntity> list) {
			super.onSuccess(list);
			UAvatarModelingPresenter presenter = presenterRef.get();
			if (presenter != null) {
				presenter.onCategoriesLoaded(list);
			}
		}
	}

	/**
	 * Clears the busy state before checking the presenter, so it is reset even when the presenter
	 * is gone. The JSON file is moved on success and deleted on failure.
	 */
	static class UserAvatarSaveListener implements UploadCallback2 {
		private WeakReference<UAvatarModelingPresenter> presenterRef;
		private UAvatarEntity uAvatar;
		private File file;

		private UserAvatarSaveListener(UAvatarModelingPresenter presenter, UAvatarEntity uAvatar, File file) {
			this.presenterRef = new WeakReference<>(presenter);
			this.uAvatar = uAvatar;
			this.file = file;
		}

		@Override
		public void onSuccess(UserEntity userEntity) {
			UAvatarModelingPresenter presenter = presenterRef.get();
			CallStateManager.getInstance().markIdle();
			if (presenter != null) {
				presenter.saveDownloadedAvatar(userEntity, file, uAvatar);
			}
		}

		@Override
		public void onFailure(String msg) {
			UAvatarModelingPresenter presenter = presenterRef.get();
			CallStateManager.getInstance().markIdle();
			if (presenter != null) {
				presenter.discardFile(file);
			}
		}
	}
}
