/*
 * Receives a connected-login payload from a web page and hands it, with a numeric type, to
 * LoginConnectHelper.handleLoginConnect. The payload, type and toggle come from raw JSON through
 * fetchParams when a handler exists, or from URI query parameters otherwise. With a null activity
 * the call is refused by returning false. When a value is missing or not an integer, type defaults
 * to 1 and toggle to 0.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONObject;

import unnamed.AccountJsFunction;
import unnamed.AccountWebScript;
import unnamed.LoginConnectHelper;

public class AccountSdkJsFunLoginConnected extends AccountJsFunction {
    @Override
    public boolean execute(Uri uri, final Activity activity, final CommonWebView commonWebView) {
        if (activity != null) {
            AccountWebScript script = new AccountWebScript(activity, commonWebView, uri);
            if (script.hasHandler()) {
                script.fetchParams(script.new ModelCallback<Model>(Model.class) {
                    @Override
                    protected void parseAndDeliver(String data) {
                        String loginConnect = null;
                        // One try block covers all three reads. If type fails to parse, for
                        // example on the empty string optString returns for a missing key, toggle
                        // is never read and stays 0, while data keeps whatever was already read.
                        int type = 1;
                        int toggle = 0;
                        try {
                            JSONObject json = new JSONObject(data);
                            loginConnect = json.optString("data");
                            type = Integer.parseInt(json.optString("type"));
                            toggle = Integer.parseInt(json.optString("toggle"));
                        } catch (Exception e) {
                            AccountSdkLog.error(e.getMessage());
                        }
                        handleConnected(activity, loginConnect, type, toggle);
                    }

                    @Override
                    public void onModel(Model model) {
                    }
                });
            } else {
                String decrypt = getQueryParam(uri, "data");
                String typeStr = getQueryParam(uri, "type");
                // Here type and toggle each have their own try block, so a bad type does not stop
                // toggle from being parsed. A null or non-numeric string leaves the default.
                int type = 1;
                try {
                    type = Integer.parseInt(typeStr);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                String strToggle = getQueryParam(uri, "toggle");
                int toggle = 0;
                try {
                    toggle = Integer.parseInt(strToggle);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                handleConnected(activity, decrypt, type, toggle);
            }
            return true;
        }
        return false;
    }

    @Override
    public void beforeExecute(Uri uri) {
    }

    @Override
    public void afterExecute(Uri uri) {
    }

    final void handleConnected(Activity activity, String loginConnect, int type, int toggle) {
        // The payload carries login tokens, so only its presence is logged
        AccountSdkLog.debug("loginConnected:" + !TextUtils.isEmpty(loginConnect));
        // An empty payload is dropped. A non-empty one reaches the helper, always with 0 and an
        // empty string as the second and third arguments.
        if (!TextUtils.isEmpty(loginConnect)) {
            LoginConnectHelper.handleLoginConnect(activity, 0, "", loginConnect, type);
        }
    }

    public static class Model implements UnProguard {
    }
}
