/*
 * Accepts a refreshed login token payload from a web page, stores it and announces it. The JSON
 * string arrives under the data key, either from raw handler JSON via fetchParams or from the URI
 * query. handleRefreshToken parses it twice: with Gson into an AccountSdkLoginConnectBean, and
 * into a JSONObject for the module clients. It saves the bean through LoginDataStore under the SDK
 * client id, then posts a RefreshTokenEvent on the default EventBus.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountJsFunction;
import unnamed.AccountWebScript;
import unnamed.GsonHolder;
import unnamed.LoginConnectHelper;
import unnamed.LoginDataStore;
import unnamed.RefreshTokenEvent;
import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsFunRefreshToken extends AccountJsFunction {
    @Override
    public boolean execute(Uri uri, Activity activity, CommonWebView commonWebView) {
        // Without an activity nothing is read and false is returned.
        if (activity == null) {
            return false;
        }
        AccountWebScript script = new AccountWebScript(activity, commonWebView, uri);
        if (script.hasHandler()) {
            script.fetchParams(script.new ModelCallback<Model>(Model.class) {
                @Override
                protected void parseAndDeliver(String data) {
                    String refreshToken = null;
                    try {
                        // A parse error leaves the token null, which handleRefreshToken then
                        // ignores.
                        refreshToken = new JSONObject(data).optString("data");
                    } catch (JSONException e2) {
                        AccountSdkLog.error(e2.getMessage());
                    }
                    handleRefreshToken(refreshToken);
                }

                @Override
                public void onModel(Model model) {
                }
            });
        } else {
            handleRefreshToken(getQueryParam(uri, "data"));
        }
        return true;
    }

    @Override
    public void beforeExecute(Uri uri) {
    }

    @Override
    public void afterExecute(Uri uri) {
    }

    private void handleRefreshToken(String refreshToken) {
        // The payload carries tokens, so only its presence is logged
        AccountSdkLog.debug("refreshToken:" + !TextUtils.isEmpty(refreshToken));
        if (!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(refreshToken)) {
            AccountSdkLoginConnectBean connectBean = null;
            JSONObject jsonObject = null;
            // Both parses share one try block. If the bean parses but the JSONObject constructor
            // throws, the bean is still saved and posted, only without module clients.
            try {
                connectBean = GsonHolder.fromJson2(refreshToken, AccountSdkLoginConnectBean.class);
                jsonObject = new JSONObject(refreshToken);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connectBean != null) {
                if (jsonObject != null) {
                    connectBean.setModuleClients(LoginConnectHelper.parseModuleClients(jsonObject));
                }
                // The save is called before the event is posted, and a null bean skips both.
                LoginDataStore.saveLoginData(connectBean, AccountSdk.getClientId());
                EventBus.getDefault().post(new RefreshTokenEvent(connectBean));
            }
        }
    }

    public static class Model implements UnProguard {
    }
}
