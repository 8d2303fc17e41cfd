// Stand-in for the push SDK's init options (the maker's push kit, which cannot be had).
package com.renvozo.pushkit.sdk;

import com.renvozo.pushkit.sdk.info.PushChannel;

import java.util.ArrayList;
import java.util.List;

public class InitOptions {
    boolean showLog;
    boolean openTest;
    final List<PushChannel> lazyInit = new ArrayList<>();

    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    public void setOpenTest(boolean openTest) {
        this.openTest = openTest;
    }

    public void addLazyInit(PushChannel channel) {
        lazyInit.add(channel);
    }
}
