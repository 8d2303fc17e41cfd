/*
 * Passes a date chosen in a web page to the listener's onDateSelected, reading it only through
 * fetchParams into Model.date. A null activity refuses the call with false before the static
 * handlerValue is touched.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.AccountJsFunction;
import unnamed.AccountWebScript;

public class AccountSdkJsFunSelectDate extends AccountJsFunction {
    public static String handlerKey = "handler";
    public static String handlerValue;

    @Override
    public boolean execute(Uri uri, Activity activity, CommonWebView commonWebView) {
        if (activity == null) {
            return false;
        }
        // The field is static, so a later call overwrites the value seen by every instance.
        handlerValue = getQueryParam(uri, handlerKey);
        AccountWebScript script = new AccountWebScript(activity, commonWebView, uri);
        script.fetchParams(script.new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(Model model) {
                if (model != null) {
                    Listener listener = AccountSdkJsFunSelectDate.this.getListener();
                    if (listener != null) {
                        // The date string is passed on as received; its format is not checked
                        // here.
                        listener.onDateSelected(model.date);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void beforeExecute(Uri uri) {
    }

    @Override
    public void afterExecute(Uri uri) {
    }

    public static class Model implements UnProguard {
        public String date;
    }
}
