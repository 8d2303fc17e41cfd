package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App install checks.
 */
public class AppInstallUtils {

    /**
     * @return true if the package is installed on this device
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
