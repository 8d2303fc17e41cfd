/*
 * Static entry point that forwards each call to one shared AnalyticsEngine. Until an engine is set
 * every call does nothing and getGid returns null, which is also the state when build returned
 * null for a process that does not report.
 */
package unnamed;

import android.support.annotation.RestrictTo;

import com.renvozo.library.analytics.EventType;

import java.util.Map;

public class AnalyticsFacade {
    /**
     * Written once by setInstance and read by every forwarding method.
     */
    private static AnalyticsEngine instance = null;
    private static final String TAG = AnalyticsFacade.class.getSimpleName();

    /**
     * Only the first non-null engine is kept; later calls are ignored, and passing null leaves the
     * slot open for a later engine.
     */
    public static void setInstance(AnalyticsEngine engine) {
        if (instance == null) {
            instance = engine;
        }
    }

    /**
     * The library-scoped dispatch methods feed activity events into the engine's lifecycle
     * handling.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void dispatchActivityStopped() {
        if (instance != null) {
            instance.dispatchActivityStopped();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void dispatchActivityDestroyed() {
        if (instance != null) {
            instance.dispatchActivityDestroyed();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void dispatchActivityCreated() {
        if (instance != null) {
            instance.dispatchActivityCreated();
        }
    }

    public static void onPageEnd(String pageId) {
        if (instance != null) {
            instance.onPageEnd(pageId);
        }
    }

    public static void setSessionId(String sessionId) {
        if (instance != null) {
            instance.setSessionId(sessionId);
        }
    }

    public static void setUid(String uid) {
        if (instance != null) {
            instance.setUid(uid);
        }
    }

    public static void onUserChanged(String userId) {
        if (instance != null) {
            instance.onUserChanged(userId);
        }
    }

    public static void onPageStart(String pageId) {
        if (instance != null) {
            instance.onPageStart(pageId);
        }
    }

    /**
     * Same as logEvent with null params.
     */
    public static void logEventType(String eventId, EventType eventType) {
        if (instance != null) {
            instance.logEvent(eventId, eventType, null);
        }
    }

    public static void logEvent(String eventId, EventType eventType, Map<String, String> params) {
        if (instance != null) {
            instance.logEvent(eventId, eventType, params);
        }
    }

    public static void onAppForeground() {
        if (instance != null) {
            instance.onAppForeground();
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static void dispatchActivityStarted() {
        if (instance != null) {
            instance.dispatchActivityStarted();
        }
    }

    public static String getGid() {
        // A ServiceAnalyticsEngine also returns null here, so null does not by itself mean no
        // engine is set.
        return instance != null ? instance.getGid() : null;
    }
}
