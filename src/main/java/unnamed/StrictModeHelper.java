/*
 * Package-private wrapper that turns on StrictMode's default thread and VM policies.
 */
package unnamed;

import android.os.StrictMode;

class StrictModeHelper {

    public static void enableStrictMode() {
        StrictMode.enableDefaults();
    }
}
