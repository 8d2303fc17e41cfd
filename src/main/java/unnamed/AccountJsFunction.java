package unnamed;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * One command of the account web pages (a command URL the page loads, such as
 * "accountsdk://selectdate?handler=1"). The page's host hands the answers that need the app to its
 * Listener.
 */
public abstract class AccountJsFunction {
    private Listener listener;

    public abstract boolean execute(Uri uri, Activity activity, CommonWebView commonWebView);

    public abstract void beforeExecute(Uri uri);

    public abstract void afterExecute(Uri uri);

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getQueryParam(Uri uri, String key) {
        return uri == null ? null : uri.getQueryParameter(key);
    }

    /**
     * What the account pages ask of the app.
     */
    public interface Listener {
        void onWechatLogin(int action);

        void onWeiboLogin(int action);

        void onQqLogin(int action);

        void onFacebookLogin(int action);

        void onGoogleLogin(int action);

        void onDateSelected(String date);

        void onRegionSelected(String country, String province, String city);

        void onCountryCodeSelected(String country);

        void onWebViewTitle(String title);

        void onAccountUpdate(String type, String index, String data);
    }
}
