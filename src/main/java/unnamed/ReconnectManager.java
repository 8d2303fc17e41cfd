/*
 * Drives socket reconnection after connection loss. onPrepared registers with EventBus and a
 * receiver for two private broadcasts, then sets the state to SUCCESS; reset undoes both and
 * returns to NONE, which makes the network-available branch of tryReconnect return early. A
 * LOGIN_INTERNAL_FAILED event, retryIfDisconnected, or a connectivity broadcast that finds the
 * network up all post a debounced message to a main-looper Handler, which runs tryReconnect 1.5 s
 * later. With network, tryReconnect asks SocketManager to reconnect after a random 1 to 10 second
 * delay. Without network it arms a one-shot wakeup alarm and doubles the interval up to 60 s. The
 * alarm's broadcast runs onScheduleReconnect, which either calls LoginManager.reLogin or
 * reconnects the socket.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 重连、重登管理类
 */
public class ReconnectManager extends BaseManager {

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built object.
     */
    private static volatile ReconnectManager instance = null;

    /**
     * NONE until onPrepared and again after reset; isStarted and isReconnectSucceeded read it, and
     * tryReconnect skips reconnecting while it is NONE.
     */
    private volatile ReconnectState reconnectState = ReconnectState.NONE;

    /**
     * Created on the first schedule and reused, so cancelScheduleReconnect cancels the same alarm
     * that scheduleReconnect set.
     */
    private PendingIntent reconnectIntent;
    /**
     * Non-null exactly while registered, which lets onPrepared avoid registering twice and reset
     * avoid unregistering twice.
     */
    private ReconnectReceiver networkReceiver;

    private final int initialReconnectInterval = 5 * 1000;// 初始化重连时间间隔(豪秒)
    /**
     * The delay for the next offline alarm; it grows 5000, 10000, 20000, 40000, 60000 and then
     * stays at 60000 until cancelScheduleReconnect resets it.
     */
    private int reconnectInterval = initialReconnectInterval;
    private final int backoffFactor = 2;// 每次重新连接时间间隔倍数
    private final int maxReconnectInterval = 60 * 1000;// 最大重连时间间隔(豪秒)
    private final int maxRetryCount = 3;
    /**
     * onScheduleReconnect compares reconnectInterval against this value to choose between reLogin
     * and a plain socket reconnect.
     */
    private final int reLoginThreshold = 3 * 60 * 1000;// 发起reLogin请求里程碑,超过3分组发起login请求(豪秒)

    /**
     * Message codes for the handler; removeMessages uses them to drop a pending run before posting
     * a new one.
     */
    private final int networkChangedWhat = 1002;
    private final int reconnectWhat = 1003;

    /**
     * Bound to the main looper, so tryReconnect and onNetworkStateChanged run one at a time on the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // appContext is assumed to be set by BaseManager before any message arrives.
            super.handleMessage(msg);
            switch (msg.what) {
                case networkChangedWhat:
                    onNetworkStateChanged(appContext);
                    break;
                case reconnectWhat:
                    tryReconnect();
                    break;
                default:
                    break;
            }
        }
    };

    private ReconnectManager() {
    }

    /**
     * Double-checked locking: the second check inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static ReconnectManager getInstance() {
        if (instance == null) {
            synchronized (ReconnectManager.class) {
                if (instance == null) {
                    instance = new ReconnectManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onInit() {

    }

    /**
     * Through cancelScheduleReconnect, this also resets the interval to 5 seconds.
     */
    public void stopReconnect() {
        cancelScheduleReconnect();
    }

    /**
     * An IllegalArgumentException from unregistering is printed and ignored, and networkReceiver
     * is still nulled so a later onPrepared registers a fresh receiver.
     */
    public void reset() {
        BootLog.info("ReconnectManager", "reset# ");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (networkReceiver != null) {
            try {
                appContext.unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            networkReceiver = null;
        }
        reconnectState = ReconnectState.NONE;
    }

    /**
     * Safe to call repeatedly: both the EventBus and the receiver registration are guarded, while
     * the state is set to SUCCESS every time.
     */
    public void onPrepared() {
        BootLog.info("ReconnectManager", "onPrepared");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (networkReceiver == null) {
            networkReceiver = new ReconnectReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.renvozo.uue.android.wms.action.RECONNECT_SCHEDULE");
            intentFilter.addAction("com.renvozo.uue.android.wms.action.CONNECTIVITY_CHANGE_INTERNAL");
            appContext.registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        reconnectState = ReconnectState.SUCCESS;
    }

    public boolean isStarted() {
        return reconnectState != ReconnectState.NONE;
    }

    public void cancelReconnect() {
        cancelScheduleReconnect();
    }

    /**
     * 未被踢下线时，延迟尝试重连
     */
    public void retryIfDisconnected() {
        // A kicked-out session is not retried, so the user is not silently logged back in.
        if (!LoginManager.getInstance().isKickedOut()) {
            scheduleTryReconnect();
        }
    }

    /**
     * 重连是否成功
     *
     * @return true 成功 false 失败
     */
    public boolean isReconnectSucceeded() {
        return reconnectState == ReconnectState.SUCCESS;
    }

    /**
     * Delivered on the main thread. Only LOGIN_INTERNAL_FAILED, the failure that allows another
     * cycle, triggers a retry; all other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        BootLog.info("ReconnectManager", "onEventMainThread# LoginEvent " + event);
        switch (event) {
            case LOGIN_INTERNAL_FAILED:
                scheduleTryReconnect();
                break;
            default:
                break;
        }
    }

    /**
     * 自动登录还在发送或socket正在重连过程中
     */
    private boolean isConnectingOrLogging() {
        ServerState serverState = SocketManager.getInstance().getServerState();
        LoginEvent loginEvent = LoginManager.getInstance().getStatus();
        // True while the socket is connecting, or while login is fetching a server address or in
        // progress; the offline path then skips arming an alarm.
        if (serverState.equals(ServerState.CONNECTING_SERVER) || loginEvent.equals(LoginEvent.REQUESTING_SERVER_ADDRESS) || loginEvent.equals(LoginEvent.LOGIN_ING)) {
            return true;
        }
        return false;
    }

    /**
     * 1.5秒后异步重连
     */
    private void scheduleTryReconnect() {
        if (handler != null) {
            // Removing first debounces calls: requests at 0 ms and 1000 ms collapse into one
            // tryReconnect at 2500 ms.
            handler.removeMessages(reconnectWhat);
            handler.sendEmptyMessageDelayed(reconnectWhat, 1500);
        }
    }

    /**
     * 尝试重连：
     * 网络可用时，若满足重连条件且没有登录成功，随机延迟后重连一次socket，
     * 网络不可用时启动定时器下次再尝试连接，重连间隔会随着重连次数增加而增加
     */

    private void tryReconnect() {
        BootLog.info("ReconnectManager", "tryReconnect#");
        ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The offline path; a null NetworkInfo counts as no network.
        if (networkInfo == null || !networkInfo.isConnected()) {
            BootLog.info("ReconnectManager", "tryReconnect#网络不可用!! " + "定时器重连。。。");
            // The processing-login flag is cleared on every offline pass, before deciding whether
            // to arm an alarm.
            LoginManager.getInstance().setProcessingLogin(false);
            if (isConnectingOrLogging()) {
                BootLog.info("ReconnectManager", "tryReconnect#网络不可用!! " + "定时器重连。。。" + "isReconnecting, return!!");
            } else {
                // The alarm uses the current interval and then grows it, so successive offline
                // passes wait 5 s, 10 s, 20 s, 40 s, then 60 s each time.
                scheduleReconnect(reconnectInterval);
                increaseReconnectInterval();
            }
        } else {
            // Locks on this instance while the checks and the reconnect request run.
            synchronized (this) {
                BootLog.info("ReconnectManager", "tryReconnect# network is available");
                boolean isLoginInfoValid = LoginManager.getInstance().hasValidLoginInfo();
                boolean isKickedOut = LoginManager.getInstance().isKickedOut();
                boolean isSocketConnect = SocketManager.getInstance().isSocketConnected();
                // Reconnecting is skipped when the manager is not prepared, login info is invalid,
                // the user was kicked out, or the socket is already connected.
                if (reconnectState == ReconnectState.NONE || !isLoginInfoValid || isKickedOut || isSocketConnect) {

                    BootLog.info("ReconnectManager", "tryReconnect# 无需启动重连程序, return!! " + "isLoginInfoValid=" + isLoginInfoValid + ", isKickedOut=" + isKickedOut + ", isSocketConnect=:" + isSocketConnect + ", ReconnectEvent status=" + reconnectState);
                    LoginManager.getInstance().setProcessingLogin(false);
                } else {
                    boolean isLoginSucceeded = LoginManager.getInstance().isLoginSuccess();
                    // 网络可用，没有登录成功时重连
                    BootLog.info("ReconnectManager", "tryReconnect# isLoginSucceeded=" + isLoginSucceeded);
                    // If login already succeeded, nothing more is done here.
                    if (!isLoginSucceeded) {
                        BootLog.info("ReconnectManager", "tryReconnect# 正常重连，非定时器。。。");
                        // nextInt(10) gives 0 to 9, so the delay is 1 to 10 seconds; a draw of 2
                        // gives 3000 ms, spreading out reconnects.
                        int random = new Random().nextInt(10) + 1;
                        int delayMills = random * 1000;
                        SocketManager.getInstance().reconnectAfter(delayMills);
                    }
                }
            }
        }
    }

    /**
     * 定时器重连
     */
    private void onScheduleReconnect() {
        BootLog.info("ReconnectManager", "onScheduleReconnect# 定时任务触发");
        PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.prirara.msg.boot.ReconnectManager");
        // The partial wake lock keeps the CPU awake while the reconnect or reLogin is handed off,
        // and the finally block releases it.
        wakeLock.acquire();// 获取点儿时间
        try {
            // Compares the current interval against the three-minute threshold: above it, a full
            // reLogin; otherwise a socket reconnect after one second.
            boolean reconnect = reconnectInterval > reLoginThreshold;
            if (reconnect) {
                BootLog.info("ReconnectManager", "onScheduleReconnect# reLogin(秒) > " + reLoginThreshold / 1000);
                LoginManager.getInstance().reLogin();
            } else {
                BootLog.info("ReconnectManager", "onScheduleReconnect# reconnectToServerDelayed(秒) <= " + reLoginThreshold / 1000);
                SocketManager.getInstance().reconnectAfter(1000L);
            }
        } finally {
            wakeLock.release();
        }
    }

    /**
     * 设置定时器，在指定时间后触发重连
     *
     * @param msTime 间隔时间
     */
    private void scheduleReconnect(int msTime) {
        if (reconnectIntent == null) {
            Intent intent = new Intent("com.renvozo.uue.android.wms.action.RECONNECT_SCHEDULE");
            // FLAG_CANCEL_CURRENT applies only when the intent is first created; later calls reuse
            // the stored object.
            reconnectIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (reconnectIntent == null) {
                return;
            }
        }

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        // One-shot alarm; after it fires, another is armed only when tryReconnect next finds the
        // network down. Setting it again with the same PendingIntent replaces any pending one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + msTime, reconnectIntent);
    }

    /**
     * 取消设置定时器重连
     */
    private void cancelScheduleReconnect() {
        BootLog.info("ReconnectManager", "cancelScheduleReconnect");
        // The interval is reset even when no alarm was ever set, so backoff restarts at 5 seconds.
        resetReconnectInterval();
        if (reconnectIntent != null) {
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(reconnectIntent);
        }
    }

    private void increaseReconnectInterval() {
        // 达到最大间隔后不再继续翻倍
        if (reconnectInterval >= maxReconnectInterval) {
            reconnectInterval = maxReconnectInterval;
        } else {
            // Example: 40000 * 2 = 80000, capped by min to 60000; a value already at 60000 takes
            // the branch above and stays.
            reconnectInterval = Math.min(reconnectInterval * backoffFactor, maxReconnectInterval);
        }
        BootLog.info("ReconnectManager", "increaseReconnectInterval# 下次重连时间间隔(秒):" + reconnectInterval / 1000);
    }

    /**
     * 重置重连间隔
     */
    private void resetReconnectInterval() {
        BootLog.info("ReconnectManager", "resetReconnectTime");
        reconnectInterval = initialReconnectInterval;
    }

    /**
     * Actions other than the two private ones are ignored.
     */
    private void handleAction(String action) {
        if (action.equals("com.renvozo.uue.android.wms.action.CONNECTIVITY_CHANGE_INTERNAL")) {
            BootLog.info("ReconnectManager", "onAction# ACTION_CONNECTIVITY_CHANGE_INTERNAL " + "网络状态发生变化!!");
            scheduleNetworkCheck();
        } else if (action.equals("com.renvozo.uue.android.wms.action.RECONNECT_SCHEDULE")) {
            BootLog.info("ReconnectManager", "onAction# " + "定时器周期发送重连尝试!!");
            onScheduleReconnect();
        }
    }

    private void scheduleNetworkCheck() {
        if (handler != null) {
            handler.removeMessages(networkChangedWhat);
            // Same 1.5 s debounce as scheduleTryReconnect, so a burst of connectivity broadcasts
            // leads to one network check.
            handler.sendEmptyMessageDelayed(networkChangedWhat, 1500);
        }
    }

    private void onNetworkStateChanged(Context context) {
        BootLog.info("ReconnectManager", "onNetworkStateChanged#");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isNetworkConnected = (networkInfo != null) && networkInfo.isConnected();
        if (isNetworkConnected) {
            int networkType = networkInfo.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                BootLog.info("ReconnectManager", "onNetworkStateChanged# network is TYPE_WIFI!");
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                BootLog.info("ReconnectManager", "onNetworkStateChanged# network is TYPE_MOBILE!");
            } else {
                BootLog.info("ReconnectManager", "onNetworkStateChanged# network is " + networkType);
            }

            // 网络可用，取消定时器并尝试重连
            cancelScheduleReconnect();
            scheduleTryReconnect();
        } else {
            BootLog.info("ReconnectManager", "onNetworkStateChanged# networkInfo is null!");
            boolean isSocketConnect = SocketManager.getInstance().isSocketConnected();
            // The network is gone but the socket still reports connected, so it is closed here
            // instead of waiting for it to fail.
            if (isSocketConnect) {
                BootLog.info("ReconnectManager", "onNetworkStateChanged# isSocketConnect is true! close socket manually!");
                SocketManager.getInstance().closeSocket();
            } else {
                BootLog.info("ReconnectManager", "onNetworkStateChanged# isSocketConnect is false!");
            }
        }
    }

    /**
     * A non-static inner class, so onReceive can hand the action to the outer instance's
     * handleAction.
     */
    class ReconnectReceiver extends BroadcastReceiver {

        private ReconnectReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            handleAction(action);
        }

    }
}
