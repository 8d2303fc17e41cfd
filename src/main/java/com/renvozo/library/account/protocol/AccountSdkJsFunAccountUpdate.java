/*
 * Handles an account-update call from a web page and passes its type, index and data strings to
 * the listener from getListener. When the AccountWebScript reports a handler, the values come
 * through fetchParams, and the overridden parseAndDeliver reads the raw JSON itself. Otherwise the
 * same three keys are read from the URI query. Both paths end in dispatchUpdate, which does
 * nothing when there is no listener.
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

public class AccountSdkJsFunAccountUpdate extends AccountJsFunction {
    /**
     * Both fields are static, so each execute overwrites handlerValue for every instance, and the
     * most recent call's handler is the one kept.
     */
    public static String handlerKey = "handler";
    public static String handlerValue;
    private final String typeKey = "type";
    private final String indexKey = "index";
    private final String dataKey = "data";

    @Override
    public boolean execute(Uri uri, Activity activity, CommonWebView commonWebView) {
        AccountWebScript script = new AccountWebScript(activity, commonWebView, uri);
        handlerValue = getQueryParam(uri, handlerKey);
        if (script.hasHandler()) {
            // The raw data is read here rather than in onModel, which is left empty because Model
            // has no fields to fill.
            script.fetchParams(script.new ModelCallback<Model>(Model.class) {
                @Override
                protected void parseAndDeliver(String data) {
                    String type = null;
                    String index = null;
                    String updateData = null;
                    // If the JSON cannot be parsed, all three values stay null. A key that is
                    // missing gives an empty string from optString instead, so the listener may
                    // see either null or an empty string.
                    try {
                        JSONObject json = new JSONObject(data);
                        type = json.optString(AccountSdkJsFunAccountUpdate.this.typeKey);
                        index = json.optString(AccountSdkJsFunAccountUpdate.this.indexKey);
                        updateData = json.optString(AccountSdkJsFunAccountUpdate.this.dataKey);
                    } catch (Exception e) {
                        AccountSdkLog.error(e.getMessage());
                    }
                    // This also runs after a parse error, in which case the listener gets three
                    // nulls.
                    AccountSdkJsFunAccountUpdate.this.dispatchUpdate(type, index, updateData);
                }

                @Override
                public void onModel(Model model) {
                }
            });
        } else {
            dispatchUpdate(getQueryParam(uri, this.typeKey), getQueryParam(uri, this.indexKey), getQueryParam(uri, this.dataKey));
        }
        return true;
    }

    @Override
    public void beforeExecute(Uri uri) {
    }

    @Override
    public void afterExecute(Uri uri) {
    }

    private void dispatchUpdate(String type, String index, String data) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onAccountUpdate(type, index, data);
        }
    }

    public static class Model implements UnProguard {
    }
}
