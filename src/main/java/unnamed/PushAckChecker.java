/*
 * Sends an internal push-login-status broadcast and, when the app's main process is not running,
 * waits for an acknowledgement broadcast. In that case a receiver is registered and a 6-second
 * AckTimer is started. An ack cancels the timer, unregisters the receiver and posts
 * ValueHolder.of(2) on EventBus. Expiry unregisters the receiver and posts ValueHolder.of(1). When
 * the main process is alive the broadcast goes out with no waiting.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.List;

import com.prirara.msg.boot.remote.NotifyReceiver;
import org.greenrobot.eventbus.EventBus;

public abstract class PushAckChecker {
    private static final String TAG = PushAckChecker.class.getSimpleName();

    private AckTimer ackTimer;
    private AckReceiver ackReceiver;
    protected String loginStatusAction = "com.renvozo.uue.android.wms.action.ACTION_INTERNAL_PUSH_LOGIN_STATUS";
    protected Context context;

    public PushAckChecker(Context context) {
        this.context = context;
    }

    /**
     * 广播
     */
    private void sendBroadcast() {
        BootLog.info(TAG, "sendBroadcast# action = " + loginStatusAction);
        Intent intent = new Intent(loginStatusAction);
        // From Android O most implicit broadcasts no longer reach manifest receivers, so the
        // intent is made explicit for NotifyReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ComponentName name = new ComponentName(context, NotifyReceiver.class);
            intent.setComponent(name);
        }
        
        intent.putExtra("EXTRA_KEY_PUSH_TYPE", 1);
        context.sendBroadcast(intent);
    }

    protected void sendAndAwaitAck() {
        if (!isMainProcessAlive(context)) {
            BootLog.info(TAG, "Main Process is not alive!");
            // The checker is armed before sending, so an ack that arrives at once already finds
            // the receiver registered.
            startAckChecker();
        }
        sendBroadcast();
    }

    private boolean isMainProcessAlive(Context context) {
        // The main process is the one named exactly like the package; processes with suffixed
        // names do not match.
        String processName = context.getPackageName();
        boolean isMainProcessAlive = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            if (processInfo.processName.equals(processName)) {
                isMainProcessAlive = true;
                break;
            }
        }
        return isMainProcessAlive;
    }

    private void startAckChecker() {
        BootLog.info(TAG, "startAckChecker");
        registerAckReceiver(context);
        if (ackTimer == null) {
            // 6000 ms in total with a 3000 ms interval; onTick is empty, so only the finish
            // matters. A timer left over after a timeout is not nulled, so it is reused and
            // restarted.
            ackTimer = new AckTimer(6 * 1000L, 3 * 1000L);
        }
        ackTimer.start();
    }

    private void onAckTimeout() {
        BootLog.info(TAG, "onAckTimeout");
        unregisterAckReceiver(context);
        EventBus.getDefault().post(ValueHolder.of(1));
    }

    private void onAck() {
        BootLog.info(TAG, "onAck");
        resetAckChecker();
        EventBus.getDefault().post(ValueHolder.of(2));
    }

    private void resetAckChecker() {
        BootLog.info(TAG, "resetAckChecker");
        if (ackTimer != null) {
            ackTimer.cancel();
            ackTimer = null;
        }
        unregisterAckReceiver(context);
    }

    private void registerAckReceiver(Context context) {
        // The null check keeps a second start from registering another receiver while one is
        // active.
        if (ackReceiver == null) {
            ackReceiver = new AckReceiver();
            IntentFilter filter = new IntentFilter("com.renvozo.uue.android.wms.action.INTERNAL_PUSH_MESSAGE_ACK");
            context.registerReceiver(ackReceiver, filter);
        }
    }

    private void unregisterAckReceiver(Context context) {
        if (ackReceiver != null) {
            context.unregisterReceiver(ackReceiver);
            ackReceiver = null;
        }
    }

    class AckReceiver extends BroadcastReceiver {
        private AckReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the ack action counts; the intent contents are not read.
            PushAckChecker.this.onAck();
        }
    }

    class AckTimer extends CountdownTimer {
        public AckTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            PushAckChecker.this.onAckTimeout();
        }
    }
}
