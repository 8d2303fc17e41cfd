/*
 * Runs the analytics pipeline inside the current process and wires its components together at
 * construction. Public API calls go straight to the component that handles them. Activity events,
 * from the registered platform callbacks or the dispatch methods, go to ActivityLifecycleTracker,
 * which turns them into transitions for its observers. The executor is started before any callback
 * that could post work to it is registered, and every component exists before it is linked to the
 * others.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import com.renvozo.library.analytics.EventType;
import com.renvozo.library.analytics.data.gid.GidInfo;

import java.util.Map;

/**
 * Runs the whole pipeline in this process. Every component shares the one AnalyticsConfig created
 * from the builder.
 */
public class MainProcessAnalyticsEngine extends AnalyticsEngine {
    private static final String TAG = MainProcessAnalyticsEngine.class.getSimpleName();
    private String channel;
    private StatusReporter statusReporter;
    private AnalyticsConfig userSession;
    private AnalyticsEventDispatcher dispatcher;
    private EventRecorder recorder;
    private final DataCache dataCache;
    private final EventSender eventSender;
    private final MetricsCollector metricsCollector;
    private ActivityLifecycleTracker lifecycleTracker;
    private AnalyticsSessionManager sessionManager;
    private AnalyticsUploader uploader;

    public MainProcessAnalyticsEngine(Builder builder) {
        super(builder);
        this.channel = builder.getChannel();
        // Started first; tracker methods post their counting to this executor.
        TaskExecutor.getInstance().start();
        DataManager.init(builder.getApplication());
        this.userSession = AnalyticsConfig.create(builder);
        this.lifecycleTracker = new ActivityLifecycleTracker();
        this.dispatcher = new AnalyticsEventDispatcher(this.userSession);
        this.recorder = new EventRecorder(this.userSession);
        this.sessionManager = new AnalyticsSessionManager(this.userSession);
        this.eventSender = new EventSender(this.userSession);
        this.metricsCollector = new MetricsCollector(this.userSession);
        this.dataCache = new DataCache(this.userSession);
        this.statusReporter = new StatusReporter(this.userSession);
        // The uploader and status reporter refer to each other: the uploader gets the reporter
        // here, and the reporter gets the uploader once the observers are added.
        this.uploader = new AnalyticsUploader(this.userSession, this.statusReporter);
        // Components joined to the dispatcher, which is itself added as a tracker observer below.
        this.dispatcher.addComponent(this.sessionManager);
        this.dispatcher.addComponent(this.recorder);
        this.dispatcher.addComponent(this.eventSender);
        this.dispatcher.addComponent(this.metricsCollector);
        this.dispatcher.addComponent(this.uploader);
        this.dispatcher.addComponent(this.dataCache);
        // Four components are given the same uploader instance.
        this.sessionManager.setUploader(this.uploader);
        this.recorder.setUploader(this.uploader);
        this.eventSender.setUploader(this.uploader);
        this.metricsCollector.setUploader(this.uploader);
        // Observers are notified in the order added here, since StateObservable walks its list in
        // insertion order; the session tracker therefore sees each transition first, and an
        // instance added twice would be kept once.
        this.lifecycleTracker.addObserver(new SessionTracker(this.userSession));
        this.lifecycleTracker.addObserver(this.dispatcher);
        this.lifecycleTracker.addObserver(this.eventSender);
        this.lifecycleTracker.addObserver(this.metricsCollector);
        this.lifecycleTracker.addObserver(this.dataCache);
        this.lifecycleTracker.addObserver(this.recorder);
        this.lifecycleTracker.addObserver(this.uploader);
        this.statusReporter.setUploader(this.uploader);
        // Platform activity callbacks are registered only after all wiring is done, so the first
        // event finds every observer in place.
        registerActivityCallbacks(builder.getApplication());
        registerTrimMemoryCallback(builder.getApplication());
        // Replaces the process-wide default handler; the crash handler gets the config and the
        // tracker.
        Thread.setDefaultUncaughtExceptionHandler(new AnalyticsCrashHandler(this.userSession, this.lifecycleTracker));
    }

    @Override
    public void onAppForeground() {
        this.metricsCollector.onAppForeground();
    }

    @Override
    public void onUserChanged(String userId) {
        if (this.userSession != null) {
            // Writes the id to the shared config, whereas setUid hands it to the metrics collector
            // only.
            this.userSession.setUid(userId);
        }
    }

    @Override
    public void logEvent(String eventId, EventType eventType, Map<String, String> params) {
        // Events pass through the session manager.
        if (this.sessionManager != null) {
            this.sessionManager.logEvent(eventId, eventType, params);
        }
    }

    @Override
    protected String getGid() {
        // A new GidInfo is built from the config's stored value on every call; nothing is cached.
        return new GidInfo(this.userSession.getGidInfo()).a();
    }

    @Override
    public void onPageStart(String pageId) {
        this.eventSender.onPageStart(pageId);
    }

    @Override
    protected void dispatchActivityCreated() {
        // The dispatch methods reach the same tracker counters as the platform callbacks
        // registered below.
        this.lifecycleTracker.onActivityCreated();
    }

    @Override
    public void onPageEnd(String pageId) {
        this.eventSender.onPageEnd(pageId);
    }

    @Override
    protected void dispatchActivityStarted() {
        this.lifecycleTracker.onActivityStarted();
    }

    @Override
    public void setSessionId(String sessionId) {
        this.metricsCollector.setSessionId(sessionId);
    }

    @Override
    protected void dispatchActivityStopped() {
        this.lifecycleTracker.onActivityStopped();
    }

    @Override
    public void setUid(String uid) {
        this.metricsCollector.setUid(uid);
    }

    @Override
    protected void dispatchActivityDestroyed() {
        this.lifecycleTracker.onActivityDestroyed();
    }

    /**
     * Paused, resumed and save-state are ignored; only the four events the tracker counts are
     * forwarded.
     */
    private void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                MainProcessAnalyticsEngine.this.lifecycleTracker.onActivityStopped();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                MainProcessAnalyticsEngine.this.lifecycleTracker.onActivityStarted();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MainProcessAnalyticsEngine.this.lifecycleTracker.onActivityDestroyed();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MainProcessAnalyticsEngine.this.lifecycleTracker.onActivityCreated();
            }
        });
    }

    private void registerTrimMemoryCallback(Application application) {
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onLowMemory() {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onTrimMemory(int level) {
                // The level is passed on unfiltered; the tracker decides whether it matters.
                MainProcessAnalyticsEngine.this.lifecycleTracker.onTrimMemory(level);
            }
        });
    }
}
