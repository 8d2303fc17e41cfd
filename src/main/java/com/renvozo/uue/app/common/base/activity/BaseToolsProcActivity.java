/*
 * Base activity that keeps a binding to a global service for its lifetime: it binds in onCreate
 * and unbinds in onDestroy. Once connected, it registers a CallbackStub with the service and then
 * calls the onToolsServiceConnected hook. The service later drives the activity through that
 * callback: a started notification finishes the activity, and a stopped notification calls the
 * subclass's onVideoCall.
 */
package com.renvozo.uue.app.common.base.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import unnamed.ComponentCallback;
import unnamed.FileLogger;
import unnamed.GlobalService2;
import unnamed.GlobalServiceBinder;
import unnamed.WeakContextHolder;

public abstract class BaseToolsProcActivity extends BaseAppCompatActivity {

    /* 服务侧注册的回调 */
    private ComponentCallback callback = new CallbackStub(this);

    /* 服务侧返回的binder */
    private GlobalService2 toolsService;

    /* 服务连接回调 */
    private ServiceConnection serviceConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindToolsService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindToolsService();
    }

    /**
     * bind tools service
     */
    protected void bindToolsService() {

        // 连接回调
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // 工具进程Service已经启动
                FileLogger.warn("BaseToolsProcActivity", "onServiceConnected " + componentName);
                // asInterface wraps the raw binder in the typed AIDL proxy that subclasses receive
                // through onToolsServiceConnected.
                toolsService = GlobalService2.Stub.asInterface(iBinder);
                try {
                    // 注册监听
                    toolsService.registerComponentCallback(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // Runs even when registration threw, so subclasses still get the service without
                // the finish and video-call notifications.
                onToolsServiceConnected(toolsService);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // 工具进程Service已经断开
                FileLogger.warn("BaseToolsProcActivity", "onServiceDisconnected " + componentName);
            }
        };

        // 通过GlobalServiceBinder来绑定
        GlobalServiceBinder.bindGlobalService(this, serviceConnection);
    }

    /**
     * unbind tools service
     */
    protected void unbindToolsService() {
        // toolsService is null when the service never connected before destruction, and in that
        // case only the unbind step runs.
        if (toolsService != null) {
            try {
                toolsService.unregisterComponentCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (serviceConnection != null) {
            GlobalServiceBinder.unbindGlobalService(this, serviceConnection);
        }
    }

    /**
     * Subclass hook invoked after callback registration; the default does nothing.
     */
    protected void onToolsServiceConnected(@Nullable GlobalService2 service) {
    }

    /**
     * video call返回
     */
    public abstract void onVideoCall();

    /**
     * The service calls back into this stub; get() may return null, so each handler checks the
     * activity before using it.
     */
    static class CallbackStub extends WeakContextHolder<BaseToolsProcActivity> {

        CallbackStub(BaseToolsProcActivity activity) {
            super(activity);
        }

        /**
         * A start notification from the service closes this activity.
         */
        @Override
        public void onComponentStarted() throws RemoteException {
            /* 主动去finish自己 */
            BaseToolsProcActivity activity = get();
            FileLogger.warn("BaseToolsProcActivity", "IComponentCallback  onFinish activity = " + activity);
            if (activity != null) {
                activity.finish();
            }
        }

        /**
         * A stop notification is forwarded to the subclass's onVideoCall.
         */
        @Override
        public void onComponentStopped() throws RemoteException {
            FileLogger.debug("BaseToolsProcActivity", "onVideoCall");
            BaseToolsProcActivity activity = get();
            if (activity != null) {
                activity.onVideoCall();
            }
        }
    }
}
