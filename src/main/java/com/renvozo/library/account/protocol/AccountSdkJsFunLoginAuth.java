/*
 * Turns a login request from a web page into a call on the listener for one of five social
 * platforms, along with a numeric login action. The type and action come either from a Model
 * filled by fetchParams, when the script has a handler, or from the URI query. dispatchLogin
 * parses the action, maps the platform name to an index, and calls the matching listener method.
 * Nothing happens for an empty or unknown type, or when there is no listener.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import unnamed.AccountJsFunction;
import unnamed.AccountWebScript;

public class AccountSdkJsFunLoginAuth extends AccountJsFunction {
    @Override
    public boolean execute(Uri uri, Activity activity, CommonWebView commonWebView) {
        AccountWebScript script = new AccountWebScript(activity, commonWebView, uri);
        if (script.hasHandler()) {
            script.fetchParams(script.new ModelCallback<Model>(Model.class) {
                @Override
                public void onModel(Model model) {
                    if (model != null) {
                        // A null model means nothing is dispatched.
                        dispatchLogin(model.type, model.action);
                    }
                }
            });
        } else {
            dispatchLogin(getQueryParam(uri, "type"), getQueryParam(uri, "action"));
        }
        return true;
    }

    @Override
    public void beforeExecute(Uri uri) {
    }

    @Override
    public void afterExecute(Uri uri) {
    }

    private void dispatchLogin(String loginType, String loginAction) {
        // This stays 0 when the action is empty or not an integer. For example, action "abc" gives
        // 0 and action "2" gives 2.
        int loginActionInt = 0;
        // An empty or null type ends the method without logging or calling anything.
        if (!TextUtils.isEmpty(loginType)) {
            if (!TextUtils.isEmpty(loginAction)) {
                try {
                    loginActionInt = Integer.valueOf(loginAction).intValue();
                } catch (NumberFormatException e) {
                }
            }
            AccountSdkLog.debug("loginAction:" + loginActionInt);
            Listener listener = getListener();
            // Maps the platform name to the index used by the second switch
            int platform;
            // Names are matched case-sensitively, so "Google" falls to default and is dropped.
            // Example: type "qq" with action "2" gives platform 2 and then onQqLogin(2).
            switch (loginType) {
                case "google":
                    platform = 4;
                    break;
                case "wechat":
                    platform = 0;
                    break;
                case "qq":
                    platform = 2;
                    break;
                case "weibo":
                    platform = 1;
                    break;
                case "facebook":
                    platform = 3;
                    break;
                default:
                    platform = -1;
                    break;
            }
            // Every case returns whether or not a listener exists, so at most one listener method
            // runs per call.
            switch (platform) {
                case 0:
                    if (listener != null) {
                        listener.onWechatLogin(loginActionInt);
                        return;
                    }
                    return;
                case 1:
                    if (listener != null) {
                        listener.onWeiboLogin(loginActionInt);
                        return;
                    }
                    return;
                case 2:
                    if (listener != null) {
                        listener.onQqLogin(loginActionInt);
                        return;
                    }
                    return;
                case 3:
                    if (listener != null) {
                        listener.onFacebookLogin(loginActionInt);
                        return;
                    }
                    return;
                case 4:
                    if (listener != null) {
                        listener.onGoogleLogin(loginActionInt);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Both fields hold raw strings filled by fetchParams; action becomes an int only inside
     * dispatchLogin.
     */
    public static class Model implements UnProguard {
        public String action;
        public String type;
    }
}
