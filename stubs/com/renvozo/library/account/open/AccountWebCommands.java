// Stand-in for the account SDK's command routing (not served): a command URL loaded by one of the
// SDK's web pages ("accountsdk://<command>?...") goes to the app's handler for that command.
package com.renvozo.library.account.open;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.protocol.AccountSdkJsFunAccountUpdate;
import com.renvozo.library.account.protocol.AccountSdkJsFunLoginAuth;
import com.renvozo.library.account.protocol.AccountSdkJsFunLoginConnected;
import com.renvozo.library.account.protocol.AccountSdkJsFunRefreshToken;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectCountryCodes;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectDate;
import com.renvozo.library.account.protocol.AccountSdkJsFunSelectRegion;
import com.renvozo.library.account.protocol.AccountSdkJsFunWebViewTitle;
import com.renvozo.library.account.protocol.AccountSdkJsOpenZMCert;
import com.renvozo.library.account.protocol.AccountSdkJsSafetyVerified;
import com.renvozo.webview.core.CommonWebView;

import unnamed.AccountJsFunction;

public class AccountWebCommands {
    public static final String SCHEME = "accountsdk";

    /** Runs the command the URL names; false when it is not an account command. */
    public static boolean handle(Activity activity, CommonWebView webView, Uri uri, AccountJsFunction.Listener listener) {
        if (uri == null || !SCHEME.equals(uri.getScheme()) || uri.getHost() == null) {
            return false;
        }
        AccountJsFunction function = create(uri.getHost());
        if (function == null) {
            return false;
        }
        function.setListener(listener);
        function.beforeExecute(uri);
        boolean handled = function.execute(uri, activity, webView);
        function.afterExecute(uri);
        return handled;
    }

    private static AccountJsFunction create(String command) {
        switch (command) {
            case "loginauth":
                return new AccountSdkJsFunLoginAuth();
            case "loginconnected":
                return new AccountSdkJsFunLoginConnected();
            case "refreshtoken":
                return new AccountSdkJsFunRefreshToken();
            case "accountupdate":
                return new AccountSdkJsFunAccountUpdate();
            case "selectdate":
                return new AccountSdkJsFunSelectDate();
            case "selectregion":
                return new AccountSdkJsFunSelectRegion();
            case "selectcountrycodes":
                return new AccountSdkJsFunSelectCountryCodes();
            case "webviewtitle":
                return new AccountSdkJsFunWebViewTitle();
            case "openzmcert":
                return new AccountSdkJsOpenZMCert();
            case "safetyverified":
                return new AccountSdkJsSafetyVerified();
            default:
                return null;
        }
    }
}
