/*
 * Keeps a periodic heartbeat going after login. startHeartbeat sends one packet at once, registers
 * a receiver for the private heartbeat broadcast, and arms an inexact repeating wakeup alarm that
 * fires that broadcast about every 270 seconds; each firing sends another packet. A second
 * receiver listens for clock and time zone changes and, while loginSucceeded is set, sends a
 * packet and rearms the alarm so the schedule follows the new clock. Each packet is an AuthRequest
 * carrying the current time and the foreground flag kept by onForegroundChanged. A successful
 * reply passes server and local time to LoginStatusNotifier, and a failed one closes the socket
 * through SocketManager.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.prirara.msg.boot.login.status.LoginStatusNotifier;

/**
 * 心跳管理类
 */
public class HeartbeatManager extends BaseManager {

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built object.
     */
    private static volatile HeartbeatManager instance = null;
    private final BroadcastReceiver timeChangedReceiver;
    /**
     * Used both for the PendingIntent the alarm fires and for the receiver's filter, so the two
     * always match.
     */
    private final String heartbeatAction = "com.renvozo.uue.android.wms.action.Heartbeat";
    /**
     * Created on the first schedule and reused afterwards, so cancel targets the same intent;
     * while still null, cancelHeartbeatAlarm does nothing.
     */
    private PendingIntent heartbeatIntent;
    private BroadcastReceiver heartbeatReceiver;
    /**
     * Set by startHeartbeat and cleared by reset; onTimeChanged only resends and rearms while it
     * is true.
     */
    private boolean loginSucceeded = false;
    /**
     * Sent with every heartbeat packet; only onForegroundChanged changes it.
     */
    private boolean runningForeground = false;

    public HeartbeatManager() {
        timeChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_TIME_CHANGED)
                        || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    BootLog.info("HeartbeatManager", "TimeChangedReceiver# " + action);
                    onTimeChanged();
                }
            }
        };

        heartbeatReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(heartbeatAction)) {
                    sendHeartbeatPacket();
                }
            }
        };
    }

    /**
     * The second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static HeartbeatManager getInstance() {
        if (instance == null) {
            synchronized (HeartbeatManager.class) {
                if (instance == null) {
                    instance = new HeartbeatManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onInit() {

    }

    public void start() {
        startHeartbeat();
    }

    public void reset() {
        BootLog.info("HeartbeatManager", "reset# ");
        // Cleared before the receivers are torn down, so a time change arriving in between finds
        // the flag false and does not rearm the alarm.
        loginSucceeded = false;
        try {
            appContext.unregisterReceiver(heartbeatReceiver);
            cancelHeartbeatAlarm();
        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterTimeReceiver();
    }

    public void startHeartbeat() {
        loginSucceeded = true;

        // The first packet goes out at once; the alarm only covers the ones after it.
        sendHeartbeatPacket();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(heartbeatAction);

        // Registered before the alarm is armed, so the receiver is in place when the first
        // broadcast fires.
        appContext.registerReceiver(heartbeatReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        // 270000 ms is 270 seconds, so the first alarm fires about 4.5 minutes after this
        // immediate packet.
        scheduleHeartbeatAlarm(270000);
        registerTimeReceiver();
    }

    public void onStop() {

    }

    /**
     * 暂停心跳定时器
     */
    public void pauseHeartbeat() {
        // Only the alarm is cancelled; both receivers stay registered and loginSucceeded stays
        // true, so a later time change rearms it.
        cancelHeartbeatAlarm();
    }

    /**
     * 系统时间被修改，取消心跳，重新发送heartbeat并且启动新的heartbeat
     */
    private void onTimeChanged() {
        BootLog.info("HeartbeatManager", "onTimeChanged# " + "isLoginSuccess:" + loginSucceeded);
        if (loginSucceeded) {
            sendHeartbeatPacket();
            // Cancelling before rescheduling recomputes the first trigger from the new clock: now
            // plus 270000 ms.
            cancelHeartbeatAlarm();
            scheduleHeartbeatAlarm(270000);
        }
    }

    private void registerTimeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        appContext.registerReceiver(timeChangedReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterTimeReceiver() {
        try {
            appContext.unregisterReceiver(timeChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelHeartbeatAlarm() {
        if (heartbeatIntent != null) {
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(heartbeatIntent);
        }
    }

    /**
     * 设置定时器，定时发送心跳
     *
     * @param msTime 时间间隔（ms）
     */
    private void scheduleHeartbeatAlarm(int msTime) {
        if (heartbeatIntent == null) {
            Intent intent = new Intent(heartbeatAction);
            // Request code 0 and an immutable intent; the same object is kept in heartbeatIntent
            // for later cancels.
            heartbeatIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            if (heartbeatIntent == null)
                return;
        }

        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP can wake the device, and inexact repeating lets the system batch firings;
        // with msTime 270000 the first is near now + 270 s, then roughly every 270 s.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + msTime, msTime,
                heartbeatIntent);
    }

    public void sendHeartbeatPacket() {
        BootLog.info("HeartbeatManager", "sendHeartBeatPacket# " + "isRunningForeground: " + runningForeground);
        PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the request is built and enqueued; the
        // finally block releases it even if enqueue throws.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.prirara.msg.boot.Heartbeat");

        wakeLock.acquire();
        try {
            AuthRequest authRequest = new AuthRequest(System.currentTimeMillis(), runningForeground);
            // A 50 second timeout, well under the 270 second heartbeat interval.
            authRequest.setTimeout(50 * 1000L);
            authRequest.enqueue(new ResponseCallback2<AuthRequest, AuthResponse>() {
                @Override
                public void onResult(boolean success, AuthRequest request, AuthResponse response) {
                    if (success) {
                        long serverTime = response.serverTime;
                        long localTime = System.currentTimeMillis();
                        BootLog.info("HeartbeatManager", "Heartbeat received, ServerTime: " + serverTime
                                + ", LocalTime: " + localTime);

                        // Only positive timestamps are reported to LoginStatusNotifier.
                        if (serverTime > 0 && localTime > 0) {
                            LoginStatusNotifier.sendStatusWithIds(appContext, serverTime, localTime);
                        }
                    } else {
                        BootLog.info("HeartbeatManager", "Heartbeat onFailed!");
                        // A failed heartbeat is treated as a dead connection, and the socket is
                        // closed.
                        SocketManager.getInstance().closeSocket();
                    }
                }
            });
        } finally {
            wakeLock.release();
        }
    }

    /**
     * 512 clears the foreground flag and 256 sets it; any other value leaves it unchanged.
     */
    public void onForegroundChanged(int flag) {
        if (flag == 512) {
            runningForeground = false;
        } else if (flag == 256) {
            runningForeground = true;
        }
    }
}
