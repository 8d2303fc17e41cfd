// Stand-in for the camera SDK's per-device camera store (SDK internals): what was learned about
// each camera, kept in shared preferences.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

public class CameraSettingsStore {
    private static final String NAME = "mtcamera_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Keeps the picture sizes of this camera. */
    public static void saveOrientation(Context context, MTCamera.g facing, List<MTCamera.s> pictureSizes) {
        prefs(context).edit().putString(facing + "_picture_sizes", String.valueOf(pictureSizes)).apply();
    }

    /** Keeps the preview sizes of this camera. */
    public static void saveDeviceInfo(Context context, MTCamera.g facing, List<MTCamera.u> previewSizes) {
        prefs(context).edit().putString(facing + "_preview_sizes", String.valueOf(previewSizes)).apply();
    }

    /** A correction of this camera's picture rotation (0..3 quarter turns, or degrees); 0 if none. */
    public static int getOrientation(Context context, MTCamera.g facing) {
        return context == null ? 0 : prefs(context).getInt(facing + "_orientation", 0);
    }
}
