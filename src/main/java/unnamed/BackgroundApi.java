/*
 * Sends background data between the app and the server. fetchBackgroundList performs an
 * authenticated GET of the background catalog. uploadBackground attaches a chosen background to
 * the signed-in user's avatar, writes the avatar as JSON to a file and uploads that file, then
 * updates the account with the uploaded path. The JSON file is removed on every outcome of the
 * upload, and on success the final callback receives the user entity that UserManager has just
 * stored.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.uue.app.common.user.entity.MyUserEntity;
import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BackgroundApi {
	/**
	 * The URL is built once, when the class loads, from the host AppConfig2 returns at that
	 * moment.
	 */
	private static final String BACKGROUND_LIST_URL = AppConfig2.getApiHost() + "/v1/resource/background_lists.json";

	public static void fetchBackgroundList(String accessToken, String buildVersion, SuccessCallback<String> successCallback, ErrorCallback errorCallback) {
		Map<String, String> headerMap = new HashMap<>(1);
		headerMap.put("Access-Token", accessToken);
		Map<String, String> params = new HashMap<>(1);
		params.put("unity_sdk_version",buildVersion);
		ApiClient.getInstance().get(BACKGROUND_LIST_URL, headerMap, params, successCallback, errorCallback);
	}

	public static void uploadBackground(BackgroundEntity entity, final ResultCallback callback) {
		long userId = UserManager.getInstance().getUserId();
		String idStr = UserManager.getInstance().getAvatarUrl();
		// The avatar is loaded by the signed-in user's id and avatar URL, and the background is
		// set on that loaded entity before the whole entity is uploaded.
		UAvatarEntity avatarEntity = UserManager.getInstance().loadAvatar(userId, idStr);
		avatarEntity.setBackground(entity);
		uploadEntity(avatarEntity, callback);
	}

	public static void uploadEntity(UAvatarEntity avatarEntity, final ResultCallback callback) {
		String content = UAvatarJson.toJson(avatarEntity);
		// The name is the current time in milliseconds followed by the suffix from
		// AvatarPathUtils, and the file lives in the avatar directory.
		String fileName = System.currentTimeMillis() + AvatarPathUtils.getUniqueSuffix();
		final File file = new File(AvatarPathUtils.getAvatarDir(), fileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileUtils.writeFile(content, AvatarPathUtils.getAvatarDir(), fileName);
		final String localPath = AvatarPathUtils.getAvatarDir() + File.separator + fileName;
		final String token = UserManager.getInstance().getAccessToken();
		// Without an access token nothing is uploaded: the file just written is removed and the
		// caller gets an error.
		if (TextUtils.isEmpty(token)) {
			FileUtils.deleteFile(file);
			callback.onError("Token is null.");
		} else {
			UploadManager3.getInstance().uploadJson(token, localPath, new AbstractUploadListener() {
				@Override
				public void onSuccess(String origin, String path) {
					// The path reported for the upload becomes the avatar URL in the account
					// update. The file is deleted right after that request starts, not after it
					// finishes.
					fetchUserAfterUpload(token, path, callback);
					// 上传完成,删除文件
					FileUtils.deleteFile(file);
				}

				@Override
				public void onCancel(String uniqueToken, String error) {
					FileUtils.deleteFile(file);
					callback.onError(error);
				}

				@Override
				public void onFailure(String uniqueToken, String error) {
					FileUtils.deleteFile(file);
					callback.onError(error);
				}
			});
		}
	}

	/**
	 * Updates the account with only the avatar URL set. It stores the returned user locally before
	 * passing it on, and forwards errors unchanged.
	 */
	private static void fetchUserAfterUpload(String token, String url, final ResultCallback callback) {
		UserManager.updateAccount(token, null, null, null, url, 0L, new ResultCallback<MyUserEntity>() {
			@Override
			public void onSuccess(MyUserEntity data) {
				UserManager.getInstance().saveUserEntity(data);
				callback.onSuccess(data);
			}

			@Override
			public void onError(String errorMessage) {
				callback.onError(errorMessage);
			}
		});
	}
}
