// Stand-in for the X5 web view SDK (com.tencent.smtt, not served): hands on to android.webkit.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
