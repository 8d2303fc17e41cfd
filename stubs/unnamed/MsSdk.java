// Stand-in for the maker's debug-only SDK started by MainApplication (not served); it does nothing.
package unnamed;

import android.content.Context;

public class MsSdk {
    public static void init(Context context) {
    }
}
