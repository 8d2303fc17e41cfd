/*
 * Sets a web page title by passing a text value to the listener's onWebViewTitle. The text comes
 * from a Model filled by fetchParams when the script has a handler, or from the text query
 * parameter otherwise. Both paths end in applyTitle, which filters out empty text.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.AccountJsFunction;
import unnamed.AccountWebScript;

public class AccountSdkJsFunWebViewTitle extends AccountJsFunction {
    /**
     * The query path reads the literal "text" key instead of this field, so changing one does not
     * change the other.
     */
    private final String textKey = "text";

    @Override
    public boolean execute(Uri uri, Activity activity, CommonWebView commonWebView) {
        AccountWebScript script = new AccountWebScript(activity, commonWebView, uri);
        if (script.hasHandler()) {
            script.fetchParams(script.new ModelCallback<Model>(Model.class) {
                @Override
                public void onModel(Model model) {
                    if (model != null) {
                        applyTitle(model.text);
                    }
                }
            });
        } else {
            applyTitle(getQueryParam(uri, "text"));
        }
        return true;
    }

    @Override
    public void beforeExecute(Uri uri) {
    }

    @Override
    public void afterExecute(Uri uri) {
    }

    private void applyTitle(String text) {
        // Empty or null text is dropped, so a page cannot clear the title through this call.
        if (!TextUtils.isEmpty(text)) {
            Listener listener = getListener();
            if (listener != null) {
                listener.onWebViewTitle(text);
            }
        }
    }

    public static class Model implements UnProguard {
        public String text;
    }
}
