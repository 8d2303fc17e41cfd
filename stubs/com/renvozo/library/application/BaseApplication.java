// Stand-in for the maker's base library class com.renvozo.library.application.BaseApplication:
// holds the Application the program hands it (SdkInitializer) for the libraries that look it up.
package com.renvozo.library.application;

import android.app.Application;

public class BaseApplication {
    private static Application application;

    public static void a(Application app) {
        application = app;
    }

    public static Application a() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }
}
