// Stand-in for the X5 web view SDK (com.tencent.smtt, not served): hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
