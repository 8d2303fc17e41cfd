package com.prirara.msg.boot.remote;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.prirara.msg.boot.CoreService;
import com.prirara.msg.boot.ICoreService;
import com.renvozo.library.im.protobuf.base.PackageEntity;

import java.util.List;

import unnamed.BootLog;
import unnamed.CoreServiceBinder;
import unnamed.FileLogger;
import unnamed.ImManager;
import unnamed.ProcessGuard;
import unnamed.ServiceLauncher;
import unnamed.SocketCallback;

public class CoreServiceProxy implements ICoreService {
    private static volatile CoreServiceProxy sInstance;

    private ICoreService service;
    private Context appContext;
    private SocketCallback callback = new SocketCallback.Stub() {
        @Override
        public void onSeqNum(boolean success, int mode) throws RemoteException {
            FileLogger.debug("callbackSeqNum:" + mode + " " + success+ Thread.currentThread().getName());
            ImManager.getInstance().getCoreClient().completeRequest(success, mode, "socketServiceCallback");
        }

        @Override
        public void onSocketState(int state) throws RemoteException {
            FileLogger.debug("callback socket connection state=" + state+ Thread.currentThread().getName());

            ServiceLauncher.start(appContext, NotifyService.buildSocketStateIntent(appContext, state));
        }

        @Override
        public void onNewPackage(long seqNum) {
            boolean isNew = seqNum > latestSeqNum;
            FileLogger.debug("receive: notifyNewPackage " + isNew + " new=" + seqNum + " latest=" + latestSeqNum+ Thread.currentThread().getName());
            if (isNew) {
                ServiceLauncher.start(appContext, NotifyService.buildPollIntent(appContext));
            }
        }
    };
    private CoreServiceBinder serviceConnection = new CoreServiceBinder() {
        @Override
        public void onServiceReady(ICoreService service) {
            CoreServiceProxy.this.service = service;
			
			try {
				CoreServiceProxy.this.service.registerCallback(callback);
			} catch (RemoteException e) {
				FileLogger.logException("onServiceConnected", e);
			}
			
            BootLog.warn(TAG, "onServiceConnected");
        }

        @Override
        public void onDisconnected() {
            BootLog.warn(TAG, "onServiceDisconnected");
            CoreServiceProxy.this.service = null;
        }

        @Override
        public void onBinderConnected(IBinder binder) {
            BootLog.warn(TAG, "onServiceDied " + binder);

            ProcessGuard.clear(CoreServiceProxy.this.appContext);
            instance().bindService();
        }
    };
    private long latestSeqNum;
	private static final String TAG = "CoreServiceProxy";

    private CoreServiceProxy() {
    }

    public void pollAllPackagesIMEngine() {
        FileLogger.debug("pollPackages req.size=" + 20);
        List<PackageEntity> polledList = null;
        do {
            try {
                long start = System.currentTimeMillis();
                polledList = service.pollPackages(20);
                long end = System.currentTimeMillis();
                FileLogger.debug(TAG, "time cost " + (end - start));
            } catch (RemoteException e) {
                FileLogger.logException("pollPackages", e);
            }
            FileLogger.debug("pollPackages resp.size=" + (polledList == null ? "null" : Integer.toString(polledList.size())));

            if (polledList != null) {
                for (PackageEntity pkg : polledList) {
                    if (latestSeqNum < pkg.timestamp) {
                        latestSeqNum = pkg.timestamp;
                    }

                    ImManager.getInstance().getImEngine().onReceive(pkg);
                }
            }
        } while (polledList != null && polledList.size() == 20);
    }

    public boolean isServiceConnected() {
        if (service == null) {
            Exception e = new IllegalStateException("Service not bound");
            e.printStackTrace();
            BootLog.warn(TAG, e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    public static CoreServiceProxy instance() {
        if (sInstance == null) {
            synchronized (CoreServiceProxy.class) {
                if (sInstance == null) {
                    sInstance = new CoreServiceProxy();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void startServiceNotifyRunningForeground(Context context){
        BootLog.warn(TAG, "startServiceNotifyRunningForeground");

        Intent intent = new Intent();
        intent.setClass(context, CoreService.class);
        intent.putExtra("EXTRA_RUNNING_FOREGROUND_STATUS", 256);
        ServiceLauncher.start(context, intent);
    }

    public static void startServiceNotifyRunningBackground(Context context){
        BootLog.warn(TAG, "startServiceNotifyRunningBackground");

        Intent intent = new Intent();
        intent.setClass(context, CoreService.class);
        intent.putExtra("EXTRA_RUNNING_FOREGROUND_STATUS", 512);
        ServiceLauncher.start(context, intent);
    }

    public boolean bindService() {
        BootLog.warn(TAG, "bindService");
        return serviceConnection.bind(appContext.getApplicationContext());
    }

    public void unbindService() {
        BootLog.warn(TAG, "unbindService");
        serviceConnection.unbind(appContext.getApplicationContext());
    }

    @Override
    public void registerCallback(SocketCallback callback) {
        if (isServiceConnected()) {
            try {
                service.registerCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService();
        }
    }

    @Override
    public void unregisterCallback(SocketCallback callback) {
        if (isServiceConnected()) {
            try {
                service.unregisterCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService();
        }
    }

    @Override
    public void login(String account,long timestamp, String sig) throws RemoteException {
        if (isServiceConnected()) {
            service.login(account,timestamp, sig);
        } else {
            bindService();
        }
    }

    @Override
    public void autoLogin(String account,long timestamp, String sig) throws RemoteException {
        if (isServiceConnected()) {
            service.autoLogin(account,timestamp, sig);
        } else {
            bindService();
        }
    }

    @Override
    public void updateLoginInfoAndLogin(long timestamp, String sig) throws RemoteException {
        if (isServiceConnected()) {
            service.updateLoginInfoAndLogin(timestamp, sig);
        } else {
            bindService();
        }
    }

    @Override
    public void logout() {
        if (isServiceConnected()) {
            try {
                service.logout();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService();
        }
    }

    @Override
    public void kickOut() {
        if (isServiceConnected()) {
            try {
                service.kickOut();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService();
        }
    }

    @Override
    public void cleanLoginInfo() {
        if (isServiceConnected()) {
            try {
                service.cleanLoginInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService();
        }
    }

    @Override
    public void sendPackage(PackageEntity packageEntity) throws RemoteException {
        if (isServiceConnected()) {
            service.sendPackage(packageEntity);
        } else {
            bindService();
        }
    }

    @Override
    public void checkHeartbeat() {
        if (isServiceConnected()) {
            try {
                service.checkHeartbeat();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService();
        }
    }

    @Override
    public PackageEntity pollPackage() {
        if (isServiceConnected()) {
            try {
                return service.pollPackage();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService();
        }
        return null;
    }

    @Override
    public List<PackageEntity> pollPackages(int count) throws RemoteException {
        if (isServiceConnected()) {
            try {
                return service.pollPackages(count);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService();
        }
        return null;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public List<PackageEntity> pollAllPackages() {
        if (isServiceConnected()) {
            try {
                return service.pollAllPackages();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            bindService();
        }
        return null;
    }
}
