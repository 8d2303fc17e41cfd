// Stand-in for the Baidu location SDK's obfuscated context holder com.baidu.location.f: b()
// gives the application context, here the one the base library holds.
package com.baidu.location;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;

public class f {
    public static Context b() {
        return BaseApplication.getApplication();
    }
}
