/*
 * Application subclass that sets up multidex and a ProfileManager delegate in attachBaseContext,
 * runs app-wide initializers in onCreate, and releases the delegate in onTerminate. The framework
 * calls attachBaseContext before onCreate, so onCreate relies on appDelegate having been created
 * there.
 */
package com.renvozo.uue.app.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import unnamed.ActivityStackManager;
import unnamed.AppInitializer;
import unnamed.AppNotifier;
import unnamed.MainApplication;
import unnamed.ProfileManager;

public class WheeApplication extends Application {

    private ProfileManager appDelegate;

    public WheeApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // appDelegate is non-null here only because attachBaseContext has already run; creating it
        // in onCreate instead would need to happen before this line.
        appDelegate.startProfile();

        AppInitializer.init(this);
        ActivityStackManager.getInstance().register(this);
        AppNotifier.getInstance().setContext(this);
        MainApplication.init3(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex must be installed before any class from a secondary dex file is loaded, so it
        // runs ahead of constructing ProfileManager.
        MultiDex.install(this);

        // create
        appDelegate = new ProfileManager(this, base.toString());

        // init2
        appDelegate.init2(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        appDelegate.release();
    }

}
