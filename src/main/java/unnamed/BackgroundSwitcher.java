/*
 * Cycles the avatar through its available backgrounds and saves the choice to the server. The
 * constructor collects the avatar's preset backgrounds plus those cached in the background
 * database. switchBackground moves to the next entry, asks Unity to show that entry's local file
 * and, on success, restarts a five-second Timer. When the timer fires, or when
 * saveCurrentBackground is called directly, the entry at currentIndex is uploaded through
 * BackgroundApi, so several quick switches lead to one upload of the last choice.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.uue.app.common.user.uavatar.UAvatarEntity;
import com.renvozo.uue.app.uavatar.background.BackgroundEntity;
import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.sdk.UnityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 替换
 */
public class BackgroundSwitcher {
	private List<BackgroundEntity> backgrounds = new ArrayList<>();
	/**
	 * Starts at 0, so the first switch on a list of three entries shows index 1.
	 */
	private int                    currentIndex;
	private Timer                  timer;

	public BackgroundSwitcher(@NonNull Context context, UAvatarEntity avatar) {
		super();
		PresetModel presetModel = PresetMaterialManager.getPresetModel(avatar.getId());
		List<BackgroundEntity> backgroundEntities = presetModel.getBackgrounds();
		if (backgroundEntities != null) {
			backgrounds.addAll(backgroundEntities);
		}
		BackgroundDaoHelper dbHelper = BackgroundDaoHelper.getInstance(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		List<BackgroundEntity> cachedBackgrounds = dbHelper.cancelCloseTimer();
		int size = cachedBackgrounds == null ? 0 : cachedBackgrounds.size();
		for (int i = 0; i < size; i++) {
			BackgroundEntity entity = cachedBackgrounds.get(i);
			if (entity != null) {
				// Each recommended row is inserted at index 0, so recommended rows end up ahead of
				// the presets, in reverse of their stored order. With presets [P] and cached rows
				// [A recommended, B, C recommended], the list becomes [C, A, P, B].
				if (entity.isRecommend()) {
					backgrounds.add(0, entity);
				} else {
					backgrounds.add(entity);
				}
			}
		}
	}

	/**
	 * 切换背景
	 */
	public void switchBackground(final OnSwitchListener listener) {
		if (backgrounds.size() == 0) {
			return;
		}
		// The index advances before the file check. When the file is missing nothing is shown, but
		// the next call still moves past that entry.
		currentIndex = nextIndex();
		if (currentIndex < 0 || currentIndex > backgrounds.size() - 1) {
			return;
		}
		final BackgroundEntity entity = backgrounds.get(currentIndex);
		String path = getEntityPath(entity);
		if (!TextureDataUtil.isFileExists(path)) {
			FileLogger.info("ChangeBackgroundHelper", "当前素材路径不可用");
			return;
		}
		UnityManager.getInstance().changeBackground(path, new UnityMethodInvokeCallback() {
			@Override
			public void onInvokeSuccess(Object data) {
				FileLogger.debug("ChangeBackgroundHelper", "调用Unity更换背景成功 = " + data.toString());
				startRequestTimer();
				if (listener != null) {
					listener.onSwitched(entity);
				}
			}

			@Override
			public void onInvokeFailure(int errorCode, String errorMessage) {
				FileLogger.debug("ChangeBackgroundHelper", "调用Unity更换背景失败 = " + errorMessage);
			}
		});
	}

	private String getEntityPath(BackgroundEntity entity) {
		if (entity == null) {
			return null;
		}
		String url = entity.getThumbnailUrl();
		// A thumbnail URL is mapped to its local path; the entity's resource path is used only
		// when the URL is empty.
		return TextUtils.isEmpty(url) ? entity.getResourcePath() : AvatarPathUtils.toLocalPath(url);
	}

	private void startRequestTimer() {
		if (timer != null) {
			timer.cancel();
		}
		// A new Timer is made each time because a cancelled java.util.Timer cannot schedule again;
		// the task runs on the Timer's own thread.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				FileLogger.debug("ChangeBackgroundHelper", "开始请求");
				saveCurrentBackground();
			}
		}, 5000);
	}

	public void saveCurrentBackground() {
		if (timer != null) {
			// Cancelling here stops a pending delayed save, so a direct call does not cause a
			// second upload of the same entry.
			timer.cancel();
		}
		BackgroundApi.uploadBackground(backgrounds.get(currentIndex), new ResultCallback<Object>() {
			@Override
			public void onSuccess(Object data) {
				FileLogger.debug("ChangeBackgroundHelper", "保存背景数据成功 " + data.toString());
			}

			@Override
			public void onError(String errorMessage) {
				FileLogger.debug("ChangeBackgroundHelper", "保存背景数据失败 " + errorMessage);
			}
		});
	}

	private int nextIndex() {
		int size = backgrounds.size();
		return size == 0 ? -1 : ((currentIndex + 1) % size);
	}

	public interface OnSwitchListener {
		void onSwitched(BackgroundEntity entity);
	}
}
