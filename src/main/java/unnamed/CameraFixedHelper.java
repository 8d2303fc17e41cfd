/*
 * Asks Unity to apply a fixed camera transform sized to the full screen. Only types 1 and 2 are
 * acted on and any other value is ignored. Accepted calls are posted to ThreadPoolTaskExecutor
 * before the Unity call, and its result is only logged.
 */
package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.renvozo.uue.unity.callback.UnityMethodInvokeCallback;
import com.renvozo.uue.unity.sdk.UnityManager;

public class CameraFixedHelper {
	public static void fixCamera(final int type) {
		if (type == 2 || type == 1) {
			ThreadPoolTaskExecutor.getInstance().post(new Runnable() {
				@Override
				public void run() {
					applyCameraTransform(type);
				}
			});
		}
	}

	private static void applyCameraTransform(final int type) {
		// Resources.getSystem() gives the display metrics of the whole screen, independent of any
		// activity.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		UnityManager.getInstance().cameraFixedTransform(type, 1.0F, dm.widthPixels, dm.heightPixels, new UnityMethodInvokeCallback() {
			@Override
			public void onInvokeSuccess(Object data) {
				FileLogger.info("CameraFixedHelper", "success" + type);
			}

			@Override
			public void onInvokeFailure(int errorCode, String errorMessage) {
				FileLogger.info("CameraFixedHelper", "failure");
			}
		});
	}
}
