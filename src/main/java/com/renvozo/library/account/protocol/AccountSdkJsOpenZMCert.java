/*
 * Forwards a certification request from a web page as an OpenZmCertEvent on the default EventBus.
 * The event carries the activity, the web view and a biz_no value. That value comes from raw
 * handler JSON via fetchParams, or from the biz_no query parameter. A null activity is refused
 * with false, and the handler query value is stored in a private static field.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

import unnamed.AccountJsFunction;
import unnamed.AccountWebScript;
import unnamed.OpenZmCertEvent;
import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsOpenZMCert extends AccountJsFunction {
    private static String handlerKey = "handler";
    private static String handlerValue;

    @Override
    public void beforeExecute(Uri uri) {
    }

    @Override
    public boolean execute(Uri uri, final Activity activity, final CommonWebView commonWebView) {
        if (activity == null) {
            return false;
        }
        AccountWebScript script = new AccountWebScript(activity, commonWebView, uri);
        // hasHandler is read before handlerValue is stored. The static field is written on every
        // call that gets past the activity check.
        boolean hasHandler = script.hasHandler();
        handlerValue = getQueryParam(uri, handlerKey);
        if (hasHandler) {
            script.fetchParams(script.new ModelCallback<Model>(Model.class) {
                @Override
                protected void parseAndDeliver(String json) {
                    String bizNo = null;
                    try {
                        // optString gives an empty string for a missing key, while a parse error
                        // leaves bizNo null.
                        bizNo = new JSONObject(json).optString("biz_no");
                    } catch (Exception e2) {
                        AccountSdkLog.error(e2.getMessage());
                    } finally {
                        // The event is posted even when the params cannot be parsed
                        AccountSdkLog.debug("post AccountSdkOpenZMCertEvent1");
                        EventBus.getDefault().post(new OpenZmCertEvent(activity, commonWebView, bizNo));
                    }
                }

                @Override
                protected void onModel(Model model) {
                }
            });
        } else {
            String bizNo = getQueryParam(uri, "biz_no");
            AccountSdkLog.debug("post AccountSdkOpenZMCertEvent2");
            // This is posted whether or not biz_no is present, so subscribers must handle a null
            // value.
            EventBus.getDefault().post(new OpenZmCertEvent(activity, commonWebView, bizNo));
        }
        return true;
    }

    @Override
    public void afterExecute(Uri uri) {
    }

    public static class Model implements UnProguard {
    }
}
