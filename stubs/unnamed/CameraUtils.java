// Stand-in for the camera SDK's camera helpers (SDK internals): rotations and support checks.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Surface;

import com.renvozo.library.camera.MTCamera;

import java.util.List;

public class CameraUtils {

    /** The platform's display orientation for this camera on the activity's current rotation. */
    public static int calculateDisplayRotation(CameraInfo info, Activity activity) {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.getFacing() == MTCamera.g.FRONT) {
            int result = (info.b() + degrees) % 360;
            return (360 - result) % 360;
        }
        return (info.b() - degrees + 360) % 360;
    }

    /** The JPEG rotation for a device held at orientation degrees. */
    public static int calculatePictureRotation(CameraInfo info, int orientation) {
        if (info.getFacing() == MTCamera.g.FRONT) {
            return (info.b() - orientation + 360) % 360;
        }
        return (info.b() + orientation) % 360;
    }

    public static <T> boolean isSupported(T value, List<T> supported) {
        return value != null && supported != null && supported.contains(value);
    }

    public static boolean containsFocusMode(MTCamera.i mode, List<MTCamera.i> supported) {
        return isSupported(mode, supported);
    }

    public static boolean containsFlashMode(MTCamera.h mode, List<MTCamera.h> supported) {
        return isSupported(mode, supported);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
