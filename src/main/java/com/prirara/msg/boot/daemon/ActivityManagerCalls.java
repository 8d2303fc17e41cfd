package com.prirara.msg.boot.daemon;

import java.lang.reflect.Method;

/**
 * Calls a hidden IActivityManager method in the form an older Android version declared it: the
 * method is found by name and argument count at run time, since the build's SDK declares only its
 * own form. A form the device lacks throws, which the caller logs.
 */
class ActivityManagerCalls {

    static Object invoke(Object activityManager, String name, Object... args) throws Exception {
        for (Method method : activityManager.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                return method.invoke(activityManager, args);
            }
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }
}
