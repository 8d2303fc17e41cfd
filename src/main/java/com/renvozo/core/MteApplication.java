/*
 * Keeps one process-wide MteApplication that supplies an Android Context. Class initialization
 * loads the mttypes library, using NativeLibLoader when a Context can already be found and
 * System.loadLibrary otherwise. The Context is found lazily by reflectively calling a static
 * getApplication on BaseApplication, or it is set directly through init.
 */
package com.renvozo.core;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.renvozo.core.types.NDebug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.NativeLibLoader;

@Keep
public class MteApplication {
    private Context context  = null;
    private static MteApplication application = null;
    /**
     * Its initializer runs before the static block, so the lookup made during class initialization
     * logs nothing. Setting it true afterwards makes later failed lookups log an error.
     */
    private static boolean needPrintfError = false;

    /**
     * Created together with the singleton in newInstance, so it is non-null whenever an instance
     * exists. It guards writes to context.
     */
    static private Object mSyncLock;

    static {
        if (getInstance().getContext() != null) {
            NativeLibLoader.loadLibrary(getInstance().getContext(), "mttypes");
        } else {
            System.loadLibrary("mttypes");
        }
        needPrintfError = true;
    }

    /***
     * 初始化appliction的实例，会提供Context的获取
     */
    static private synchronized MteApplication newInstance(){
        if( application == null ){
            application = new MteApplication();
            mSyncLock = new Object();
        }
        return application;
    }

    /**
     * Checks application without a lock and calls the synchronized newInstance only when it is
     * null, where the check is repeated. Any Throwable is printed and null is returned.
     */
    static public MteApplication getInstance(){
        MteApplication utils = null ;
        try{
            if( application == null ){
                newInstance();
            }
            utils = application;
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        return utils;
    }


    /***
     * 获取上下文
     */
    public Context getContext(){
        // Repeats the reflective lookup on every call while context is null. A missing class or
        // method, or a failed invocation, is swallowed and leaves context null.
        if( context == null ){
            try {
                Class<?> clazz = Class.forName("com.renvozo.library.application.BaseApplication");
                if(clazz != null){
                    try {
                        Method methodInvoker = clazz.getMethod("getApplication");
                        if(methodInvoker != null){
                            Application out = null;
                            try {
                                out = (Application)methodInvoker.invoke(null);
                                if (out != null) {
                                    synchronized (mSyncLock){
                                        // Keeps the Application's base context, not the
                                        // Application itself.
                                        context = out.getBaseContext();
                                    }
                                }
                            } catch (IllegalAccessException e) {
                            } catch (InvocationTargetException e) {
                            }
                        }
                    }catch (NoSuchMethodException error){}
                }
            }catch (ClassNotFoundException error){}

            if( context == null ){
                if( needPrintfError ){
                    NDebug.e("ERROR: please setContext for MteApplication.");
                }
            }
        }
        return context;
    }

    /***
     * 如果内部没有提供获取Context的入口 ，可以使用次方法进行初始化
     * @param aContext
     */
    public void init(Context aContext){
        // Overrides any context found by reflection, so later getContext calls return it without
        // reflection.
        synchronized (mSyncLock) { application.context = aContext; }
    }

}
