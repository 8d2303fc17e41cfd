/*
 * Tests Build.MANUFACTURER against two vendor strings: a case-sensitive prefix match for one and a
 * case-insensitive exact match for the other.
 */
package unnamed;

import android.os.Build;

public class DeviceUtils {
    public static boolean isMeituDevice() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer.startsWith("Meitu");
    }

    public static boolean isOppoDevice() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer.equalsIgnoreCase("Oppo");
    }
}
