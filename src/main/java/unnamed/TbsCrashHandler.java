/*
 * Default uncaught-exception handler that recognises crashes coming from TBS code and saves a JSON
 * report of them in TbsConfig before passing the crash on. install() wraps whatever default
 * handler is already set, so it has to run after any handler it should chain to.
 * TbsLoader.reportCrash later reads the saved report, sends it through the CrashReporter and
 * clears it.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * T-Bs crash handler.
 */
public class TbsCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String[] tbsPackagePrefixes = new String[]{
            "com.tencent.tbs",
            "com.tencent.smtt"
    };
    private Thread.UncaughtExceptionHandler previousHandler;

    public static void install() {
        // Each install call wraps the current default, so calling it twice chains two instances.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new TbsCrashHandler(previous));
    }

    public TbsCrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Throwable ex = e;
        // Only the deepest cause's frames are inspected, so a TBS frame that appears only in an
        // outer wrapper's trace is not detected.
        while (ex.getCause() != null) {
            ex = ex.getCause();
        }

        boolean isTbs = false;
        StackTraceElement[] stacks = ex.getStackTrace();
        // One matching frame anywhere in the root cause's trace marks the crash as TBS.
        for (StackTraceElement stack : stacks) {
            String stackClass = stack.getClassName();
            if (stackClass == null || stackClass.isEmpty()) {
                continue;
            }
            // 根据tbsPackagePrefixes中的包名前缀判断是否为tbs的异常
            for (String prefix : tbsPackagePrefixes) {
                if (stackClass.startsWith(prefix)) {
                    isTbs = true;
                    break;
                }
            }

            if (isTbs) {
                break;
            }
        }

        TbsLog.info("find error: tbs[%s],error[%s]", isTbs, ex.toString());

        if (isTbs) {
            Context context = TbsEnvironment.getContext();
            TbsConfig config = TbsEnvironment.getConfig();
            // When either of these is null, no report is saved.
            if (null != config && null != context) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("TBS_CORE_VERSION", String.valueOf(TbsLoader.getTbsCoreVersion(context)));
                    obj.put("TBS_ERROR_MESSAGE", ex.toString());
                    obj.put("TBS_SDK_VERSION", TbsLoader.getSdkVersionName(context));
                    obj.put("TBS_CORE_OWNER", TbsLoader.getCorePackageName(context));
                    // Any failure while building or saving the report is swallowed, so the
                    // previous handler still receives the crash.
                    config.saveCrashReport(obj.toString());
                } catch (Throwable ignore) {
                }
            }
        }

        if (previousHandler != null) {
            // The original throwable is passed on, not the root cause; with no previous handler,
            // nothing else is called.
            previousHandler.uncaughtException(t, e);
        }
    }
}
