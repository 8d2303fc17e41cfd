// Stand-in for the push SDK's logger (the maker's push kit, which cannot be had): lines go to
// logcat under the given tag.
package unnamed;

import android.util.Log;

public class PushLogger {
    private String tag = "PushKit";

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void logDebug(String msg) {
        Log.d(tag, msg);
    }

    public void logDebug(String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public void logError(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public void logException(Throwable t) {
        Log.e(tag, "exception", t);
    }
}
