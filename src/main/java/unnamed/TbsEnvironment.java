package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * What the X5 loader and its crash handler share: the application context, the config and a
 * background executor. Set up by TbsLoader.init.
 */
public class TbsEnvironment {
    private static Context context;
    private static TbsConfig config;
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static synchronized void init(Context appContext) {
        context = appContext.getApplicationContext();
        config = new TbsConfig(context);
    }

    public static Context getContext() {
        return context;
    }

    public static TbsConfig getConfig() {
        return config;
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
