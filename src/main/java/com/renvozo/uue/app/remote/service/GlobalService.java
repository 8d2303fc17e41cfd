/*
 * Bound service that keeps two RemoteCallbackList registries, one for application callbacks and
 * one for component callbacks, which other processes fill through the GlobalService2 stub. It
 * listens on EventBus for ServiceEvent and, by event type, broadcasts onComponentStarted or
 * onComponentStopped to every registered component. isSubProcessRunningForeground asks the
 * application callbacks whether any of them is in the foreground. onBind gives remote clients the
 * stub and in-process callers a LocalBinder, and onDestroy unregisters from EventBus and kills
 * both registries.
 */
package com.renvozo.uue.app.remote.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApplicationCallback;
import unnamed.BootLog;
import unnamed.ComponentCallback;
import org.greenrobot.eventbus.EventBus;
import unnamed.FileLogger;
import unnamed.GlobalService2;
import unnamed.GlobalServiceBinder;
import unnamed.ServiceEvent;
import org.greenrobot.eventbus.Subscribe;
import unnamed.UserManager;

/**
 * 全局服务
 */
public class GlobalService extends Service {
    private static final String TAG = GlobalService.class.getSimpleName();
    /**
     * RemoteCallbackList drops the callback of a process that dies and then calls onCallbackDied.
     * Here that only logs the callback and its cookie, which is the tag passed to
     * registerAppCallbackWithTag, or null for the untagged registerAppCallback.
     */
    private final RemoteCallbackList<ApplicationCallback> appCallbacks = new RemoteCallbackList<ApplicationCallback>() {
        @Override
        public void onCallbackDied(ApplicationCallback callback, Object cookie) {
            logCallbackDied(callback, cookie);
        }

        public void logCallbackDied(ApplicationCallback callback, Object cookie) {
            FileLogger.warn(TAG, "onCallbackDied# callback = " + callback + ", token = " + cookie);
        }
    };
    private final RemoteCallbackList<ComponentCallback> componentCallbacks = new RemoteCallbackList<>();

    private final IBinder binder = new LocalBinder();
    /**
     * Each register and unregister call ignores null callbacks. RemoteCallbackList keys its
     * entries by the callback's binder, so registering the same callback twice keeps a single
     * entry.
     */
    private final GlobalService2.Stub stub = new GlobalService2.Stub() {
        @Override
        public void registerAppCallbackWithTag(ApplicationCallback cb, String tag) throws RemoteException {
            if (cb != null) {
                appCallbacks.register(cb, tag);
            }
        }

        @Override
        public void registerAppCallback(ApplicationCallback cb) throws RemoteException {
            if (cb != null) {
                appCallbacks.register(cb);
            }
        }

        @Override
        public void registerComponentCallback(ComponentCallback cb) throws RemoteException {
            if (cb != null) {
                componentCallbacks.register(cb);
            }
        }

        @Override
        public void unregisterComponentCallback(ComponentCallback cb) throws RemoteException {
            if (cb != null) {
                componentCallbacks.unregister(cb);
            }
        }

        @Override
        public String getServiceVersion() throws RemoteException {
            return UserManager.getInstance().getAccessToken();
        }

        @Override
        public String getServiceTag() throws RemoteException {
            return UserManager.getInstance().getScreenName();
        }
    };

    /**
     * After kill, both lists are emptied and later register calls return false, so this runs only
     * from onDestroy.
     */
    private void killCallbacks() {
        appCallbacks.kill();
        componentCallbacks.kill();
    }

    /**
     * Handle service event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ServiceEvent event) {
        switch (event.getType()) {
            case 1:
                finishAllSubProcessActivities();
                break;
            case 2:
                finishPreemptiveActivities();
                break;
            default:
                break;
        }
    }

    public void finishAllSubProcessActivities() {
        FileLogger.warn(TAG, "finishAllSubProcessActivities ");
        // beginBroadcast and finishBroadcast must be paired. A RemoteException from one callback
        // is swallowed, so the loop still reaches finishBroadcast.
        int count = componentCallbacks.beginBroadcast();
        for (int i = 0; i < count; ++i) {
            try {
                componentCallbacks.getBroadcastItem(i).onComponentStarted();
            } catch (RemoteException e) {
                // do nothing
            }
        }
        componentCallbacks.finishBroadcast();
    }

    public void finishPreemptiveActivities() {
        FileLogger.warn(TAG, "finishPreemptiveActivities");
        int count;
        // beginBroadcast throws IllegalStateException while another broadcast on this list is
        // still open. The method then returns without notifying any callback.
        try {
            count = componentCallbacks.beginBroadcast();
            BootLog.info(TAG, "finishPreemptiveActivities# mComponentCallbacks beginBroadcast, count = " + count);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        for (int i = 0; i < count; ++i) {
            try {
                componentCallbacks.getBroadcastItem(i).onComponentStopped();
            } catch (RemoteException e) {
                // do nothing
            }
        }
        try {
            componentCallbacks.finishBroadcast();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first callback that reports it is in the foreground, and a callback that throws
     * RemoteException counts as not in the foreground. With no callbacks registered, count is 0
     * and the answer is false.
     */
    public boolean isSubProcessRunningForeground() {
        boolean result = false;
        int count;
        try {
            count = appCallbacks.beginBroadcast();
            BootLog.info(TAG, "isSubProcessRunningForeground# mApplicationCallback beginBroadcast, count = " + count);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // When the list is already mid-broadcast, no callback can be asked, and the method
            // answers true.
            return true;
        }
        for (int i = 0; i < count; ++i) {
            try {
                if (appCallbacks.getBroadcastItem(i).isInForeground()) {
                    result = true;
                    break;
                }
            } catch (RemoteException e) {
                // do nothing
            }
        }
        // This step is still reached after the early break, so the list is not left open for the
        // next broadcast.
        try {
            appCallbacks.finishBroadcast();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        FileLogger.warn(TAG, "isSubProcessRunningForeground " + result);
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        FileLogger.warn(TAG, "onBind " + intent);
        // LOCAL_BINDER_ACTION gets the LocalBinder. Every other action, including a null one, gets
        // the remote stub.
        String action = intent.getAction();
        if (GlobalServiceBinder.SERVICE_ACTION.equals(action)) {
            return this.stub;
        } else if (GlobalServiceBinder.LOCAL_BINDER_ACTION.equals(action)) {
            return this.binder;
        } else {
            return this.stub;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        FileLogger.warn(TAG, "onUnbind " + intent);
        // Returning true makes the system call onRebind when clients bind again after all of them
        // had unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        FileLogger.warn(TAG, "onRebind " + intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FileLogger.warn(TAG, "onCreate");
        // EventBus throws when the same subscriber registers twice, so each lifecycle call checks
        // registration first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileLogger.warn(TAG, "onDestroy");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        killCallbacks();
    }

    /**
     * Gives callers in the same process direct access to this service instance, for example to
     * call isSubProcessRunningForeground.
     */
    public class LocalBinder extends Binder {
        public GlobalService getService(){
            return GlobalService.this;
        }
    }
}
