/*
 * Routes every uncaught exception through DebugHelper logging, dumps the heap when it is an OOM,
 * then hands it to the previous default handler; init must run once to install the singleton.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 错误捕获类
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context appContext;
    /**
     * Captured when INSTANCE is built, before init installs this object, so it holds the earlier
     * handler and delegating to it never loops back here.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    private static final CrashHandler INSTANCE = new CrashHandler();

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 对未捕获异常进行处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        DebugHelper.logThrowable(ex);

        if (DebugHelper.isOutOfMemoryError(ex)) {
            String logDir = FileLogger.getLogDir();

            String timeTag = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
            String hprofPath = logDir + timeTag + ".hprof";

            DebugHelper.dumpHprof(hprofPath);
        }

        defaultHandler.uncaughtException(thread, ex);
    }


}
