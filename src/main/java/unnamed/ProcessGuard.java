package unnamed;

import android.content.Context;

/**
 * Main process: the core process died, so the requests waiting for its answers will never get
 * one. They fail at once (code 10) instead of waiting for their timeout.
 */
public class ProcessGuard {

    public static void clear(Context context) {
        FileLogger.debug("ProcessGuard", "core process died, failing pending requests");
        ImManager.getInstance().getCoreClient().failAll();
    }
}
