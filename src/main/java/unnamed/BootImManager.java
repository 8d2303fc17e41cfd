/*
 * Relays IM engine events to SocketCallback clients held in a RemoteCallbackList. init builds a
 * SocketPackageSender and a DefaultDispatchInterceptor and installs both in the ImManager
 * singleton. This object is the interceptor's new-package listener and also the sender's
 * seq-number listener. init then starts the server-list, login, heartbeat and reconnect managers.
 * A socket connection change reaches SocketManager first and then every client, as state 1 or 2.
 * The three broadcast methods are synchronized because RemoteCallbackList allows only one
 * beginBroadcast pass at a time.
 */
package unnamed;

import android.content.Context;
import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;

/**
 * Bridges the IM engine to callbacks registered from other processes. New-package, send-result and
 * socket-state events are relayed to every SocketCallback in the list.
 */
public class BootImManager implements NewPackageListener, SeqNumListener {
    /**
     * RemoteCallbackList already unregisters a callback when its process dies. This override only
     * logs the death, after calling the default hook.
     */
    private final RemoteCallbackList<SocketCallback> callbacks = new RemoteCallbackList() {
        public void handleDeath(SocketCallback callback) {
            super.onCallbackDied(callback);
            FileLogger.debug("BootIM", "host process death");
        }

        @Override
        public void onCallbackDied(IInterface callback) {
            handleDeath((SocketCallback) callback);
        }
    };
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile BootImManager instance = null;

    /**
     * Only logs the event's ext field.
     */
    private GroupListener accountPushListener = new GroupListener() {
        @Override
        public void onMessage(GroupEvent event) {
            BootLog.info("BootIM", "accountPushListener# kickout = " + event.ext);
        }
    };

    /**
     * socket连接事件监听
     */
    private ConnectionCallback socketListener = new ConnectionCallback() {
        @Override
        public void onConnected() {
            BootLog.info("BootIM", "onSocketConnected# ");
            // SocketManager is updated before any remote client hears of the change.
            SocketManager.getInstance().onConnected();
            notifySocketConnectionState(true);
        }

        @Override
        public void onDisconnected(@Nullable Throwable th) {
            BootLog.info("BootIM", "onSocketDisconnected# ");
            SocketManager.getInstance().onDisconnected();
            notifySocketConnectionState(false);
        }
    };

    private BootImManager() {
    }

    public static BootImManager getInstance() {
        if (instance == null) {
            synchronized (BootImManager.class) {
                if (instance == null) {
                    instance = new BootImManager();
                }
            }
        }
        return instance;
    }


    /**
     * This must run before register can deliver send results, because it installs this object as
     * the sender's listener. retryThreshold and isDebug go into the sender, and appIsOpened goes
     * into ImManager. The DispatchCallback sends a PushAckSender ack for a received package when
     * no client was notified and GroupEvent.isValid rejects the package.
     */
    public void init(final Context context, int retryThreshold, boolean isDebug, boolean appIsOpened) {
        DefaultDispatchInterceptor dispatchInterceptor = new DefaultDispatchInterceptor(this);
        dispatchInterceptor.setCallback(new DefaultDispatchInterceptor.DispatchCallback() {
            @Override
            public void onDispatched() {
                new PushAckSender(context).send();
            }
        });
        ImManager.getInstance()
                // 设置消息发送引擎
                .setImEngine(new SocketPackageSender(context.getApplicationContext())
                .setReceiveDispatcher(new PackageRouter()) // 设置服务器返回包分发器
                .setRetryCount(retryThreshold)
                .setDebug(isDebug))
                .setAppForeground(appIsOpened)
                .setSendInterceptor(dispatchInterceptor)
                .setConnectionCallback(socketListener) // 监听Socket状态
                .setGroupListener(accountPushListener)
                .setRequestInterceptor(LoginManager.getInstance().getVerifyListener());

        ((SocketPackageSender) ImManager.getInstance().getImEngine()).setListener(this);

        // The core's managers and its server list, which CoreService drives.
        MsgServerList.getInstance().init(context);
        LoginManager.getInstance().init(context);
        HeartbeatManager.getInstance().init(context);
        ReconnectManager.getInstance().init(context);
    }

    /**
     * A null callback is ignored. A successful register is followed by a broadcast of onNewPackage
     * with Long.MAX_VALUE as the time, and that broadcast reaches every registered client, not
     * only the new one.
     */
    public void register(SocketCallback callback) throws RemoteException {
        if (callback != null) {
            callbacks.register(callback);
            // 注册后立即通知一次新报文
            onNewPackage(Long.MAX_VALUE);
        }
    }

    public void unregister(SocketCallback callback) throws RemoteException {
        if (callback != null) {
            callbacks.unregister(callback);
        }
    }

    /**
     * 通知所有回调当前socket连接状态 (1: 已连接, 2: 已断开).
     *
     * @param isAlive 是否已连接
     */
    private synchronized void notifySocketConnectionState(boolean isAlive) {
        BootLog.info("BootIM", "callbackSocketConnectionState# isConnected = " + isAlive);
        int N;
        // beginBroadcast throws IllegalStateException while another broadcast is running. In that
        // case this state change is dropped for all clients, not queued.
        try {
            N = callbacks.beginBroadcast();
            BootLog.info("BootIM", "callbackSocketConnectionState# mSoPackageCallbacks beginBroadcast, count = " + N);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        // A RemoteException from one client is ignored, so the loop still reaches the rest.
        for (int i = 0; i < N; i++) {
            try {
                callbacks.getBroadcastItem(i).onSocketState(isAlive ? 1 : 2);
            } catch (RemoteException ignore) {
            }
        }
        // This pairs with the beginBroadcast above; without it, the next broadcast would throw.
        try {
            callbacks.finishBroadcast();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean onNewPackage(long time) {
        int N = callbacks.beginBroadcast();
        BootLog.info("BootIM", "socketService notifyNewPackage N=" + N + " time=" + time);
        for (int i = 0; i < N; i++) {
            try {
                callbacks.getBroadcastItem(i).onNewPackage(time);
            } catch (RemoteException ignore) {
            }
        }
        callbacks.finishBroadcast();
        return N > 0;
    }

    @Override
    public synchronized boolean onSeqNum(boolean isSendOk, int seqNum) {
        int N = callbacks.beginBroadcast();
        FileLogger.debug("socketService callbackSeqNum N=" + N + " seqNum=" + seqNum);
        for (int i = 0; i < N; i++) {
            try {
                callbacks.getBroadcastItem(i).onSeqNum(isSendOk, seqNum);
            } catch (RemoteException e) {
                FileLogger.error("BootIM", e);
            }
        }
        callbacks.finishBroadcast();
        return N > 0;
    }
}
