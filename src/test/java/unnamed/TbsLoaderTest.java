package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TbsLoaderTest {
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    /**
     * With a policy still in force the loader applies it and tells the callback which view is in
     * use: always the system's, since no X5 core is installed.
     */
    @Test
    public void cachedPolicyIsAppliedAndTheSystemViewReported() {
        Context context = RuntimeEnvironment.getApplication();
        TbsEnvironment.init(context);
        TbsEnvironment.getConfig().setTtl(3600);
        TbsEnvironment.getConfig().setCore("SYSTEM");
        final Boolean[] ready = {null};

        TbsLoader.init(context, new TbsCallback() {
            @Override
            public void onProgress(boolean finished, int progress) {
            }

            @Override
            public void onCoreReady(boolean success) {
                ready[0] = success;
            }
        });

        assertEquals(Boolean.FALSE, ready[0]);
    }

    /** A crash inside the X5 SDK is recorded for the next start; others are only passed on. */
    @Test
    public void crashInTheX5CoreIsRecordedAndPassedOn() throws Exception {
        TbsEnvironment.init(RuntimeEnvironment.getApplication());
        final Throwable[] passedOn = {null};
        TbsCrashHandler handler = new TbsCrashHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn[0] = e;
            }
        });

        RuntimeException other = new RuntimeException("app");
        handler.uncaughtException(Thread.currentThread(), other);
        assertSame(other, passedOn[0]);
        assertNull(TbsEnvironment.getConfig().getCrashReport());

        IllegalStateException cause = new IllegalStateException("core");
        cause.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("", "run", null, 1),
                new StackTraceElement("com.tencent.smtt.webkit.Core", "draw", "Core.java", 10)});
        RuntimeException crash = new RuntimeException(cause);
        handler.uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, passedOn[0]);
        JSONObject report = new JSONObject(TbsEnvironment.getConfig().getCrashReport());
        assertTrue(report.getString("TBS_ERROR_MESSAGE").contains("core"));
    }
}
