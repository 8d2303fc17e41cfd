/*
 * Reports from a secondary process by sending each call as a Message to AnalyticsService, reached
 * through a Messenger obtained by binding to it. Every call first ensures a bind is under way,
 * then queues a task on TaskExecutor that builds and sends the message. Binding pauses the
 * executor, and onServiceConnected resumes it after storing the messenger, so tasks queued
 * meanwhile wait and then run in order instead of finding no connection. After a disconnect the
 * next call binds again.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.renvozo.library.analytics.AnalyticsService;
import com.renvozo.library.analytics.EventType;

import java.util.Map;

public class ServiceAnalyticsEngine extends AnalyticsEngine implements ServiceConnection {
    /**
     * True from the bind request until the connection arrives, so repeated calls do not bind
     * twice.
     */
    private boolean binding;
    private Application application;
    /**
     * Set on connect, cleared on disconnect.
     */
    private Messenger messenger;

    /**
     * The four activity tasks carry no data and differ only in their what code: 0 created, 1
     * started, 2 stopped, 3 destroyed.
     */
    class ActivityCreatedTask implements Runnable {
        ActivityCreatedTask() {
        }

        @Override
        public void run() {
            send(Message.obtain(null, 0));
        }
    }

    class ActivityStartedTask implements Runnable {
        ActivityStartedTask() {
        }

        @Override
        public void run() {
            send(Message.obtain(null, 1));
        }
    }

    class ActivityDestroyedTask implements Runnable {
        ActivityDestroyedTask() {
        }

        @Override
        public void run() {
            send(Message.obtain(null, 3));
        }
    }

    /**
     * Page and user tasks put a single string into a Bundle under a fixed key; codes 5 and 6 share
     * key_page_id, and code 7 uses key_user_id.
     */
    class UserIdTask implements Runnable {
        final String userId;

        UserIdTask(String userId) {
            this.userId = userId;
        }

        @Override
        public void run() {
            Bundle data = new Bundle();
            data.putString("key_user_id", this.userId);
            Message message = Message.obtain();
            message.what = 7;
            message.setData(data);
            send(message);
        }
    }

    class PageStartTask implements Runnable {
        final String pageId;

        PageStartTask(String pageId) {
            this.pageId = pageId;
        }

        @Override
        public void run() {
            Bundle data = new Bundle();
            data.putString("key_page_id", this.pageId);
            Message message = Message.obtain();
            message.what = 5;
            message.setData(data);
            send(message);
        }
    }

    class PageEndTask implements Runnable {
        final String pageId;

        PageEndTask(String pageId) {
            this.pageId = pageId;
        }

        @Override
        public void run() {
            Bundle data = new Bundle();
            data.putString("key_page_id", this.pageId);
            Message message = Message.obtain();
            message.what = 6;
            message.setData(data);
            send(message);
        }
    }

    class ActivityStoppedTask implements Runnable {
        ActivityStoppedTask() {
        }

        @Override
        public void run() {
            send(Message.obtain(null, 2));
        }
    }

    /**
     * Registered in the constructor, so this process's own activity events reach the service
     * through the dispatch methods.
     */
    class ActivityCallbacks implements android.app.Application.ActivityLifecycleCallbacks {
        ActivityCallbacks() {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            ServiceAnalyticsEngine.this.dispatchActivityStopped();
        }

        @Override
        public void onActivityStarted(Activity activity) {
            ServiceAnalyticsEngine.this.dispatchActivityStarted();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ServiceAnalyticsEngine.this.dispatchActivityDestroyed();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            ServiceAnalyticsEngine.this.dispatchActivityCreated();
        }
    }

    class EventTask implements Runnable {
        final String eventId;
        final Map<String, String> params;
        final EventType type;

        EventTask(String eventId, EventType type, Map<String, String> params) {
            this.eventId = eventId;
            this.type = type;
            this.params = params;
        }

        @Override
        public void run() {
            // Packs id, type and params into an AnalyticsService.a, which goes into the Bundle as
            // a Parcelable under key_event with code 4.
            AnalyticsService.a event = new AnalyticsService.a();
            event.a = this.eventId;
            event.b = this.type;
            event.c = this.params;
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_event", event);
            message.what = 4;
            message.setData(bundle);
            send(message);
        }
    }

    public ServiceAnalyticsEngine(Builder builder) {
        super(builder);
        this.application = builder.getApplication();
        // Started before bindService, whose pause then holds any task queued before the
        // connection.
        TaskExecutor.getInstance().start();
        bindService();
        this.application.registerActivityLifecycleCallbacks(new ActivityCallbacks());
    }

    @Override
    public void onPageStart(String pageId) {
        bindService();
        TaskExecutor.getInstance().execute(new PageStartTask(pageId));
    }

    @Override
    public void onPageEnd(String pageId) {
        bindService();
        TaskExecutor.getInstance().execute(new PageEndTask(pageId));
    }

    @Override
    public void onUserChanged(String userId) {
        bindService();
        TaskExecutor.getInstance().execute(new UserIdTask(userId));
    }

    @Override
    public void logEvent(String eventId, EventType type, Map<String, String> params) {
        bindService();
        TaskExecutor.getInstance().execute(new EventTask(eventId, type, params));
    }

    @Override
    public void setSessionId(String sessionId) {
        // Unlike the task classes, these three put their value in message.obj rather than a
        // Bundle, using codes 31, 32 and 33.
        Message message = Message.obtain();
        message.what = 31;
        message.obj = sessionId;
        sendMessage(message);
    }

    @Override
    public void setUid(String uid) {
        Message message = Message.obtain();
        message.what = 32;
        message.obj = uid;
        sendMessage(message);
    }

    @Override
    public void onAppForeground() {
        Message message = Message.obtain();
        message.what = 33;
        sendMessage(message);
    }

    @Override
    protected String getGid() {
        // This engine returns no gid; callers get null.
        return null;
    }

    @Override
    protected void dispatchActivityCreated() {
        bindService();
        TaskExecutor.getInstance().execute(new ActivityCreatedTask());
    }

    @Override
    protected void dispatchActivityStarted() {
        bindService();
        TaskExecutor.getInstance().execute(new ActivityStartedTask());
    }

    @Override
    protected void dispatchActivityStopped() {
        bindService();
        TaskExecutor.getInstance().execute(new ActivityStoppedTask());
    }

    @Override
    protected void dispatchActivityDestroyed() {
        bindService();
        TaskExecutor.getInstance().execute(new ActivityDestroyedTask());
    }

    private void bindService() {
        // Guards against a second request while the first is pending; after a disconnect messenger
        // is null and binding false, so the next call binds again.
        if (this.messenger == null && !this.binding) {
            this.binding = true;
            // Paused before the request so every task queued after this call waits for the
            // connection.
            TaskExecutor.getInstance().pause();
            Application application = this.application;
            // 1 is Context.BIND_AUTO_CREATE
            application.bindService(new Intent(application, AnalyticsService.class), this, 1);
        }
    }

    private void sendMessage(final Message message) {
        // The Message is created on the caller's thread and sent later from the executor.
        bindService();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                send(message);
            }
        });
    }

    /**
     * The field is read once, so a disconnect between the null check and the send cannot null it
     * mid-use. A null messenger means no connection, and the message is dropped, not retried.
     */
    private void send(Message message) {
        Messenger messenger = this.messenger;
        if (messenger != null) {
            try {
                messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The messenger is stored before resume, so the tasks released next can send through it.
        this.messenger = new Messenger(iBinder);
        this.binding = false;
        TaskExecutor.getInstance().resume();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // binding is left false, so the next public call starts a new bind; messages sent before
        // then are dropped.
        this.messenger = null;
    }
}
