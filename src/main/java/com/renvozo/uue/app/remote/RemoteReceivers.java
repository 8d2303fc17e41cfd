/*
 * Groups the broadcast receivers of the tools process. ToolsProcessReceiver reads an action code
 * from an extra and, for the kill code, ends the process it runs in. The start codes are only
 * logged.
 */
package com.renvozo.uue.app.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import unnamed.FileLogger;

/**
 * 全局工具类相关的广播
 */
public class RemoteReceivers {

    public static class ToolsProcessReceiver extends BroadcastReceiver {

        private static final String TAG = ToolsProcessReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            // The decision rests on this extra, not on the intent action. A null or unknown code
            // matches no branch and is only logged.
            String code = intent.getStringExtra("extra_action_code");
            FileLogger.warn(TAG, "onReceive " + intent + ", extra = " + code);
            if ("com.renvozo.uue.intent.ACTION_START_TOOLS_PROCESS".equals(code)
                    || "com.renvozo.uue.intent.ACTION_START_TOOLS_PROCESS_DO_NOTHING".equals(code)) {
                // nothing to do
            } else if ("com.renvozo.uue.intent.ACTION_KILL_TOOLS_PROCESS".equals(code)) {
                kill();
            } else if ("com.renvozo.uue.intent.ACTION_TOOLS_CLEAR_CACHE".equals(code)) {

            }
        }

        private void kill() {
            // killProcess on its own pid stops the whole process hosting the receiver, not just
            // this receiver.
            int selfPid = Process.myPid();
            Process.killProcess(selfPid);
        }

    }

}
