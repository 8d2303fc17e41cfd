// Stand-in for the X5 web view SDK (com.tencent.smtt, not served): the core download listener.
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int progress);

    void onInstallFinish(int progress);

    void onDownloadProgress(int progress);
}
