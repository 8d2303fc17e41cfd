package com.renvozo.webview.utils;

/**
 * Marks the bridge's parameter models, which are filled from the page's JSON by field name.
 */
public interface UnProguard {
}
