package unnamed;

import org.json.JSONObject;

/**
 * Stand-in for the maker's APM reporter (an outside SDK that can't be had). The IM engine is
 * always built with a null reporter, so only the types are needed.
 */
public interface ApmCallbacks {

    void report(String name, JSONObject extra, Object attachments, ResultCallback callback);

    interface ResultCallback {
        void onResult(boolean success, ApmResult result);
    }
}
