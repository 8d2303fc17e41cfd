package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * 关闭核心服务进程 (the app's ":core" process), used at logout.
 */
public class CoreProcessKiller {

    public static void killCoreProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        String coreName = context.getPackageName() + ":core";
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (coreName.equals(info.processName)) {
                Process.killProcess(info.pid);
            }
        }
    }
}
