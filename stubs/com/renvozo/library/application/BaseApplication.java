// Stand-in for the maker's application base library: hands back the running Application, the one
// set through a(Application) or else the process's current one.
package com.renvozo.library.application;

import android.app.Application;

public class BaseApplication {

    private static Application application;

    public static void a(Application app) {
        application = app;
    }

    public static Application a() {
        return getApplication();
    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
