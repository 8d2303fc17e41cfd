/*
 * Sends a broadcast addressed by component to ToolsProcessReceiver. It carries the
 * kill-tools-process code as an extra rather than as the Intent action, so the receiver must read
 * that extra.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renvozo.uue.app.remote.RemoteReceivers;

/**
 * 关闭工具箱进程广播
 */
public class ToolsProcessKiller {

    public static void killToolsProcess(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, RemoteReceivers.ToolsProcessReceiver.class));
        intent.putExtra("extra_action_code", "com.renvozo.uue.intent.ACTION_KILL_TOOLS_PROCESS");
        context.sendBroadcast(intent);
    }
}
