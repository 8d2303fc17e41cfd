/*
 * Runs a repeating ping cycle on the system alarm service. startHeartbeat builds the PendingIntent
 * and a non-exported receiver once, then arms the alarm with no delay. Each matching broadcast
 * enqueues a timestamped AuthRequest, passing this object, asks the engine to check its
 * statistics, and re-arms the alarm 45 s later. onRequest turns requests with sessionType 61 into
 * a Receipt proto and sends it through the engine. onResult ends the cycle and reports a
 * disconnect when a ping fails.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class HeartbeatClient extends ImClient2 implements ResponseCallback2<AuthRequest, AuthResponse> {
    /**
     * Scoped by package name so the filter matches only this app's action; it is built at class
     * load, so ImManager must already hold an engine or getContext throws.
     */
    private static final String HEARTBEAT_ACTION = ("action." + ImManager.getInstance().getContext().getPackageName() + ".heartbeat");
    /**
     * Refreshed from ImManager's SocketClient on every onRequest and used by onResult to signal a
     * disconnect.
     */
    private SocketClient engineRef;
    private BroadcastReceiver receiver;
    private PendingIntent heartbeatIntent;

    /**
     * Stamped into every ping; changed only through setAppIsForeground, which login request
     * handling in ImEngine sets to true.
     */
    private boolean appIsForeground;

    public void refreshForeground() {
        engineRef = ImManager.getInstance().getAuthClient();
    }

    public void startHeartbeat() {
        // Both the PendingIntent and the receiver are created once and reused, so repeated starts
        // only re-arm the alarm; stopHeartbeat nulls them so the next start rebuilds them.
        if (heartbeatIntent == null) {
            Intent i = new Intent(HEARTBEAT_ACTION);
            heartbeatIntent = PendingIntent.getBroadcast(ImManager.getInstance().getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        if (receiver == null) {
            receiver = new HeartbeatReceiver();
            IntentFilter f = new IntentFilter(HEARTBEAT_ACTION);
            ImManager.getInstance().getContext().registerReceiver(receiver, f, Context.RECEIVER_NOT_EXPORTED);
        }

        AlarmHelper.setAlarm(ImManager.getInstance().getContext(), heartbeatIntent, 0L);
    }

    public void stopHeartbeat() {
        FileLogger.info("stop heartbeat schedule.");
        // The alarm is cancelled with the same PendingIntent it was armed with before the
        // reference is dropped.
        if (heartbeatIntent != null) {
            AlarmHelper.cancelAlarm(ImManager.getInstance().getContext(), heartbeatIntent);
            heartbeatIntent = null;
        }

        if (receiver != null) {
            ImManager.getInstance().getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    class HeartbeatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            context = context.getApplicationContext();
            String action = intent.getAction();
            FileLogger.info("heartbeatReceiver : " + action);
            if (HEARTBEAT_ACTION.equals(action)) {
                AuthRequest ping = new AuthRequest(System.currentTimeMillis(), appIsForeground);
                ping.enqueue(HeartbeatClient.this);

                ImManager.getInstance().getImEngine().startHeartbeat();
                // Re-arming on each delivery is what makes the one-shot alarm repeat;
                // stopHeartbeat breaks the loop by cancelling it.
                AlarmHelper.setAlarm(context, heartbeatIntent, 45000L);// 45秒后再发送一次心跳
            }
        }
    }

    @Override
    public void onResult(boolean success, AuthRequest request, AuthResponse response) {
        FileLogger.info("heartbeat resp:" + success + " error=" + response.errorCode + (TextUtils.isEmpty(response.errorMsg) ? "" : (" errorMsg=" + response.errorMsg)));
        // A failed ping stops the cycle, tells the socket client it disconnected and reports an
        // error stat of type 2 through reportLoginTime.
        if (!success) {
            stopHeartbeat();
            engineRef.onDisconnected(null);
            ImManager.getInstance().getImEngine().reportLoginTime();
        }
    }

    @Override
    public void onRequest(@NonNull Request request) {
        refreshForeground();
        // Requests with any other sessionType are ignored here.
        if (request.sessionType == 61) {
            sendHeartbeat((AuthRequest) request);
        }
    }

    public void sendHeartbeat(AuthRequest request) {
        // The request's userId2 and forceLogin are carried as the Receipt's sequence and read
        // fields.
        ChatProtos.Receipt proto = ChatProtos.Receipt.createBuilder().setSequence(request.userId2).setRead(request.forceLogin).build();
        ImManager.getInstance().getImEngine().send(request, proto);
    }

    public void setAppIsForeground(boolean isForeground) {
        FileLogger.info("heartbeatClient.setAppIsForeground=" + isForeground);
        appIsForeground = isForeground;
    }
}
